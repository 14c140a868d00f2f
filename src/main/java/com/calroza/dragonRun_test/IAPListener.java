/*
 * Receives purchase SDK callbacks and turns their status codes into outcomes for MainActivity.
 * Billing results go to the activity's payHandler as message 10001 when the code counts as success
 * and 10002 otherwise. Init results go to the IAPHandler as message 10000 carrying readable text.
 * Billing, query and unsubscribe callbacks each build a result string from the code or the
 * returned info map, print it and close the activity's progress dialog. The constructor casts its
 * Context to MainActivity, so it must be given that activity.
 */
package com.calroza.dragonRun_test;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	private final String TAG = "IAPListener";
	private MainActivity context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler){
		this.context=(MainActivity)context;
		this.iapHandler=iapHandler;
	}
	
	public void onAfterApply() {		
	}

	public void onAfterDownload() {		
	}

	public void onBeforeApply() {		
	}

	public void onBeforeDownload() {		
	}
	
	/**
	 * 初始化结束后的回调
	 * @param code 状态码
	 */
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// Message 10000 carries the init result text in obj; the IAPHandler decides what to do
		// with it.
		Message msg = iapHandler.obtainMessage(10000);
		String iapMSG="初始化结果："+Purchase.getReason(code);				
		msg.obj=iapMSG;
		msg.sendToTarget();	
	}

	/**
	 * 购买结束后的回调
	 * @param code 状态码
	 * @param arg1 相关信息
	 */
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String iapMSG="订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		// 102、104、1001 均视为订购成功
		if(code!=102 && code!=104 && code!=1001){
			iapMSG="订购结果："+Purchase.getReason(code);
			context.payHandler.sendEmptyMessage(10002);
		}else if(arg1!=null){
				 String leftday=(String)arg1.get("LeftDay");			 
				 if(leftday!=null){
					 if(leftday.trim().length()!=0)
						 iapMSG+=",剩余时间 ： "+leftday;
				 }				 					
				 String orderID=(String)arg1.get("OrderId");
				 if(orderID!=null){
					 if(orderID.trim().length()!=0)
						 iapMSG+=",OrderID ： "+orderID;
				 }								
				 String paycode=(String)arg1.get("Paycode");
				 if(paycode!=null){
					 if(paycode.trim().length()!=0)
						 iapMSG+=",Paycode:"+paycode;
				 }
				 
				 String trade	= (String)arg1.get("TradeID");
				 if(trade!=null){
					 if(trade.trim().length()!=0)
						 iapMSG+=",tradeID:"+trade;
				 }
				 
				 String ordertype = (String)arg1.get("OrderType");
				 if(ordertype!=null){
					 if(ordertype.trim().length()!=0)
						 iapMSG+=",ORDERTYPE:"+ordertype;
				 }
				 context.payHandler.sendEmptyMessage(10001);	 		
		}
	    
		// Runs for every outcome, so the dialog closes whether the order succeeded or failed.
		context.dismissProgressDialog();
		System.out.println(iapMSG);
	}

	/**
	 * 查询订购关系结束后的回调
	 * @param code 状态码
	 * @param info 相关信息
	 */
	public void onQueryFinish(int code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result="查询成功,该商品已购买";		
		// Code 101 means the item is already owned; info is read without a null check, so this
		// branch needs a non-null map.
		if(code==101){
          String leftday=(String)info.get("LeftDay");
					
		  if(leftday!=null){
			 if(leftday.trim().length()!=0)
				 result+=",剩余时间 ： "+leftday;
		   }
				 								
		 String orderID=(String)info.get("OrderId");
		 if(orderID!=null){
			 if(orderID.trim().length()!=0)
				 result+=",OrderID ： "+orderID;
		   }								
		 String paycode=(String)info.get("Paycode");
		 if(paycode!=null){
			 if(paycode.trim().length()!=0)
				 result+=",Paycode:"+paycode;
		   }						
		} else{			
			result="查询结果："+Purchase.getReason(code);
		}			
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * 取消订购关系结束后的回调
	 * @param code 状态码
	 */
	public void onUnsubscribeFinish(int code) {
		String result="退订结果：";
	    result+=Purchase.getReason(code);	
		System.out.println(result);
		context.dismissProgressDialog();
	}	
}
