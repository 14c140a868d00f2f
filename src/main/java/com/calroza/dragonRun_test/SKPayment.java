/*
 * Starts an SMS payment through the SkyPay SDK for a numbered pay point. A singleton holds the
 * MainActivity and Context set by Init. pay builds a signed order from fixed merchant settings and
 * the PAYINFO row for the pay point, then launches the SDK's payment activity. The result comes
 * back later to an SKPayHandle, which reads mActivity from this same singleton to notify the game.
 */
package com.calroza.dragonRun_test;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;

public class SKPayment {
	/**
	 * Created lazily by GetInstance; this shared instance is how SKPayHandle reaches the activity.
	 */
	private static SKPayment skPayment  = null;
	public MainActivity mActivity = null;
	public Context mContext = null;
	//************************************************************************
	//下面的参数请和斯凯网商务平台中的参数对应！
	private static final String	APPNAME 	    	= "暴走恐龙";// 应用名称	
	private static final String	MERCHANTID 		    = "YOUR_MERCHANT_ID";	// 商户ID
	private static final String SYSTEMID	            = "300024";
	private static final String APPID                   = "YOUR_APP_ID";
	private static final String MERCHANTPASSWD          = "YOUR_MERCHANT_PASSWORD";
	//************************************************************************
	
	//************************************************************************
	private static final String APPVERSION              = "1";
	private static final String PAYMETHOD 			    = "sms";
    private static final String GAMETYPE 			    = "0";
    private static final String ORDER_INFO_CHANNEL_ID 	= "channelId";    
    private static final String ORDER_INFO_GAME_TYPE 	= "gameType";
    private static final String ORDER_INFO_ORDER_DESC 	= "orderDesc";
    private static final String ORDER_INFO_PAY_METHOD 	= "payMethod";
    private static final String ORDER_INFO_PAY_POINT_NUM= "payPointNum";
    private static final String ORDER_INFO_PRODUCT_NAME = "productName";
    private static final String ORDER_INFO_SYSTEM_ID 	= "systemId";
    private static final String CHANNELID 			    = "daiji_001";// 渠道ID
  //************************************************************************
    
    private static String mOrderInfo = null;
    private static SKPayHandle mPayHandler = null;
    private static SkyPayServer mSkyPayServer = null;
    private static PackageManager packageManager = null;
    private static PackageInfo packInfo = null;
	
	//************************************************************************
	//每项：价格（分）、订单描述、付费类型；下标即计费点编号
	private static String[][] PAYINFO = {
		{},	
	    {"200", "您即将充值20贝壳，仅需2.00元。是否确认购买？",  "3" }, 
	    {"400", "您即将充值55贝壳，仅需4.00元。是否确认购买？",  "3" },
	    {"1000", "您即将充值120贝壳，仅需10.00元。是否确认购买？",  "3" },
		{"600", "解锁角龙，仅需6.00元。是否确认购买？",  "1" },
		{"1000", "解锁迅猛龙，仅需10.00元。是否确认购买？",  "1" },
		{"200", "恐龙一键满级，仅需2.00元。是否确认购买？",  "1" },
		{"400", "恐龙一键满级，仅需4.00元。是否确认购买？",  "1" },
		{"600", "恐龙一键满级，仅需6.00元。是否确认购买？",  "1" },
		{"800", "恐龙一键满级，仅需8.00元。是否确认购买？",  "1" },
		{"200", "角龙突破，仅需2.00元。是否确认购买？",  "1" },
		{"400", "角龙突破，仅需4.00元。是否确认购买？",  "1" },
		{"600", "角龙突破，仅需6.00元。是否确认购买？",  "1" },
		{"200", "迅猛龙突破，仅需2.00元。是否确认购买？",  "1" },
		{"400", "迅猛龙突破，仅需4.00元。是否确认购买？",  "1" },
		{"600", "迅猛龙突破，仅需6.00元。是否确认购买？",  "1" },	
		{"200", "复活，仅需2.00元。是否确认购买？",  "1" },	
		{"400", "复活，仅需4.00元。是否确认购买？",  "1" },	
		{"200", "补充火腿，仅需2.00元。是否确认购买？",  "1" },	
		{"200", "补充护盾，仅需2.00元。是否确认购买？",  "1" },	
		{"600", "首充大礼包，仅需6.00元。是否确认购买？",  "1" },	
		{"200", "获得双倍金币，仅需2.00元。是否确认购买？",  "1" },	
		{"600", "复活，仅需6.00元。是否确认购买？",  "1" },	
		
	};
	
	public static SKPayment GetInstance() 
	{
		if( skPayment == null )
		{
			skPayment = new SKPayment();
		}
		
		return skPayment;
	}
	
	/**
	 * Must be called before pay, since the payment launch and the result handler both read these
	 * fields; the Activity must be a MainActivity or the cast fails.
	 */
	public void Init( Activity activity, Context context )
	{
		this.mActivity = (MainActivity)activity;
		this.mContext  = context;
	}
	
	public void pay(String PAYPOINTNUM)
	{
		
		// The server is initialised with a new handler on every pay call, so pay does not depend
		// on an earlier call; the init result is only logged on success and otherwise ignored.
		mPayHandler = new SKPayHandle();
		mSkyPayServer = SkyPayServer.getInstance();
        int ret  = mSkyPayServer.init( mPayHandler );
        if ( ret == 0 )
        	Log.d("SK", "斯凯付费实例初始化成功");
        
        String merchantPasswd = MERCHANTPASSWD;
        String merchantId = MERCHANTID;
        if ( merchantId == null || merchantPasswd == null )
        {
            return;
        }
        
        String appId = APPID;
        String paymethod = PAYMETHOD;
        // Milliseconds since boot, as text, serve as the order id, so ids differ only between
        // calls made at different milliseconds and restart from low values after a reboot.
        String orderId = SystemClock.elapsedRealtime()+"";    //计费单号
        String appName = APPNAME;
        String appVersion = APPVERSION;
        String systemId = SYSTEMID;
        
        // The pay point number indexes PAYINFO directly: a non-numeric value throws
        // NumberFormatException, and 0 or anything outside 1..22 throws
        // ArrayIndexOutOfBoundsException.
        String price = PAYINFO[Integer.parseInt(PAYPOINTNUM)][0];
        String channelId = CHANNELID;
        String payType = PAYINFO[Integer.parseInt(PAYPOINTNUM)][2];
        SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();
        skyPaySignerInfo.setMerchantPasswd( merchantPasswd );
        skyPaySignerInfo.setMerchantId( merchantId );
        skyPaySignerInfo.setAppId( appId );
        skyPaySignerInfo.setAppName( appName );
        skyPaySignerInfo.setAppVersion( appVersion );
        skyPaySignerInfo.setPayType( payType );
        skyPaySignerInfo.setPrice(price);
        skyPaySignerInfo.setOrderId(orderId);
        
        String payPointNum = PAYPOINTNUM;    
        String gameType = GAMETYPE;
        String orderDesc = PAYINFO[Integer.parseInt(PAYPOINTNUM)][1];
        
        // The SDK builds the signed string from the price, order id and merchant fields set above,
        // and it is appended last to the order info.
        String signOrderInfo = mSkyPayServer.getSignOrderString(skyPaySignerInfo);
        
        // Order info is key=value pairs joined by &, e.g. "payMethod=sms&systemId=300024&..."
        // ending with orderDesc and then the signed string; the description is inserted as is.
        mOrderInfo = ORDER_INFO_PAY_METHOD + "=" + paymethod + "&" +
                     ORDER_INFO_SYSTEM_ID + "=" + systemId + "&" +
                     ORDER_INFO_CHANNEL_ID + "=" + channelId + "&" +
                     ORDER_INFO_PAY_POINT_NUM + "=" + payPointNum + "&" +
                     ORDER_INFO_GAME_TYPE + "=" + gameType + "&" +
                     ORDER_INFO_ORDER_DESC + "=" + orderDesc + "&" + 
                     signOrderInfo;
    
        int errno = mSkyPayServer.startActivityAndPay(mActivity, mOrderInfo);
        // A non-zero value is only shown in a long toast with the error number; payHandler gets no
        // failure message from this path.
        if( errno != 0 )
        {
        	Toast.makeText(mContext, "调用付费失败" + errno, Toast.LENGTH_LONG).show();
        }

	}
}
