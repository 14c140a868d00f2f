/*
 * Requests a payment order from ordURL and, when one comes back, shows a PayDialog for its order
 * id. pay fills the inherited parameter object from the stored account, signs it and runs it
 * through excute, with GetOrderAsyncListenerImpl receiving the outcome. That listener shows a
 * spinner while the request runs, then either reports an error or opens the dialog. payInActivity
 * takes another route: it starts PayUI with the amount, description and pt as extras and records
 * the listener in the static payListener set, which the error paths of any order request notify
 * and then empty.
 */
package com.sina.mgp.sdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.mgp.android.account.AccountManager;
import com.mgp.android.account.AccountParameter;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.api.parameter.PayParameter;
import com.sina.mgp.sdk.bean.Order;
import com.sina.mgp.sdk.ui.PayUI;
import com.sina.mgp.sdk.widget.PayDialog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class PayAPI extends AnnotationRequest<PayParameter, Order> {

  public static String ordURL = "https://i.game.weibo.cn/pay.php";
  /**
   * Loaded once per instance; if it is null, pay sets no source or uid and signs with an empty
   * secret.
   */
  private AccountParameter accountParameter = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
  /**
   * This set is static and shared by all instances. payInActivity adds to it; the outcome of any
   * order request notifies it and then empties it.
   */
  public static Set<PayListener> payListener = new HashSet<PayListener>();

  public PayAPI() {
    super(ordURL);
  }

  public void pay(Context mContext, String amount, String desc, PayListener listener) {
    pay(mContext, amount, desc, null, listener);
  }

  public void pay(Context mContext, String amount, String desc, String pt, PayListener listener) {
    String appSecret = "";
    if (accountParameter != null) {
      parameter.setSource(accountParameter.getAppKey());
      parameter.setUid(accountParameter.getUserId());
      appSecret = accountParameter.getAppSecret();
    }
    parameter.setMethod("order");
    parameter.setAmount(amount);
    parameter.setDesc(desc);
    // Signature and pt are cleared before being refilled, so a pt from an earlier call on this
    // instance is not resent when pt is now empty.
    parameter.setSignature(null);
    parameter.setPt(null);
    if (!TextUtils.isEmpty(pt)) {
      parameter.setPt(pt);
    }

    try {
      // Signed only after every field is set. If signing throws, the signature stays null and the
      // request is still sent.
      parameter.setSignature(PayParameter.getDefaultSignature(PayParameter.class, parameter, appSecret));
    } catch (Exception e) {
      e.printStackTrace();
    }
    excute(new GetOrderAsyncListenerImpl(mContext, listener));
  }

  @Override
  public HttpParameterApi<PayParameter, Order> createParser(PayParameter parameter) {
    return new HttpParameterApi<PayParameter, Order>(parameter, ordURL, "GET", false) {

      @Override
      protected Order parseJson(JSONObject json) {
        Order order = new Order();
        order.parse(json);
        return order;
      }
    };
  }

  static class GetOrderAsyncListenerImpl implements HttpAsyncListener<Order> {

    public PayListener listener;
    private PayDialog payDialog;
    private ProgressDialog mSpinner;
    private Context context;

    public GetOrderAsyncListenerImpl(Context context, PayListener listener) {
      this.listener = listener;
      this.context = context;
      mSpinner = new ProgressDialog(context);
      mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
      mSpinner.setMessage("加载中...");
    }
    
    private void showDialog(String chargeId){
      payDialog = new PayDialog(context, chargeId);
      payDialog.setListener(listener);
      // The dialog gets the activity only when the payment was started from PayUI.
      if (context instanceof PayUI) {
        payDialog.setPayUI((Activity) context);
      }
      payDialog.show();
    }

    @Override
    public void onFailure(Throwable e, String strMsg) {
      // Error order: dismiss spinner, toast the message, notify and clear every registered
      // listener, then the listener passed to pay.
      mSpinner.dismiss();
      Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();

      for (PayListener l : payListener) {
        l.onPayError(strMsg);
      }
      payListener.clear();
      if (listener != null) {
        listener.onPayError(strMsg);
      }
    }

    @Override
    public void onStart() {
      mSpinner.show();
    }

    @Override
    public void onSuccess(Order t) {
      mSpinner.dismiss();
      
      // With a null listener the order result is dropped: no error is reported and no dialog
      // opens.
      if (listener != null) {
        // A non-empty error_message in an otherwise successful response is handled as a failure,
        // with the same notify-then-clear of payListener.
        if (!TextUtils.isEmpty(t.getError_message())) {
          
          for (PayListener l : payListener) {
            l.onPayError(t.getError_message());
          }
          payListener.clear();
          listener.onPayError(t.getError_message());
        } else {
          showDialog(t.getOrder_id());
        } 
      }
    }

  }

  public void payInActivity(Activity mContext, String amount, String desc, PayListener listener){
    payInActivity(mContext, amount, desc, null, listener);
  }
  
  public void payInActivity(Activity mContext, String amount, String desc, String pt, PayListener listener){
    Intent intent = new Intent();  
    intent.putExtra("SNG_KEY_AMOUNT", amount);
    intent.putExtra("SNG_KEY_DESC", desc);
    if (!TextUtils.isEmpty(pt)) {
      intent.putExtra("SNG_KEY_PT", pt);
    }
    // payListener is a HashSet, so adding the same listener twice keeps a single entry.
    payListener.add(listener);
    intent.setClass(mContext, PayUI.class);
    mContext.startActivity(intent);  
  }
}
