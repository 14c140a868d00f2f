/*
 * Handles the payment result posted to it as message 1000 and forwards it to MainActivity's
 * payHandler as 10001 for success or 10002 for failure. The result arrives as a query-style string
 * that is split into a key/value map, then msg_code and pay_status choose the outcome. It reaches
 * the activity through the SKPayment singleton, so SKPayment.Init must have run first.
 */
package com.calroza.dragonRun_test;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class SKPayHandle extends Handler
{
	public static final String STRING_MSG_CODE = "msg_code";   //消息代码
    public static final String STRING_ERROR_CODE = "error_code"; //错误代码
    public static final String STRING_PAY_STATUS = "pay_status"; //支付状态
    public static final String STRING_PAY_PRICE = "pay_price"; //支付金额
    public static final String STRING_CHARGE_STATUS = "3rdpay_status"; //充值状态
	
    @Override
    public void handleMessage(Message msg) 
    {
        super.handleMessage(msg);
        //处理支付返回消息
        if(1000 == msg.what)
        {
            String retInfo = (String)msg.obj;
            
            Map<String, String> parMap=new HashMap<String, String>();
            // Splitting on both separators gives alternating keys and values, e.g.
            // "msg_code=100&pay_status=102&pay_price=200" yields six tokens and a three-entry map;
            // the string must have an even token count or temp[i+1] runs past the end.
            String [] temp=retInfo.split("&|=");

            for(int i=0; i<temp.length; i+=2)
            {
                parMap.put(temp[i], temp[i+1]);
            }

            Integer msgCode=Integer.parseInt(parMap.get(SKPayHandle.STRING_MSG_CODE));
            // Only msg_code 100 is examined for a pay status; any other code is reported as
            // failure.
            if(msgCode == 100)
            {
                String payStatus = parMap.get(SKPayHandle.STRING_PAY_STATUS);
                if(null != payStatus)
                {
                    int payStatusT = Integer.parseInt(payStatus);
                    int payPrice = Integer.parseInt(parMap.get(STRING_PAY_PRICE));
                    Integer errorCode = 0;
                    if(null != parMap.get(STRING_ERROR_CODE))
                    {
                        errorCode = Integer.parseInt(parMap.get(STRING_ERROR_CODE));
                    }
                    
                    // Status 101 sends 10002 and status 102 sends 10001; any other status sends
                    // nothing, and a missing pay_status also sends nothing.
                    switch (payStatusT) 
                    {
                        case 101:    //支付失败
                        {
                             SKPayment.GetInstance().mActivity.payHandler.sendEmptyMessage(10002);
                             
                        }
                        break;
                        case 102:    //支付成功
                        {
                             SKPayment.GetInstance().mActivity.payHandler.sendEmptyMessage(10001);
                        }
                        break;
                        default:
                        break;
                    }
                }
            }
            else
            {
                Integer errorCode=Integer.parseInt(parMap.get(SKPayHandle.STRING_ERROR_CODE));
            	SKPayment.GetInstance().mActivity.payHandler.sendEmptyMessage(10002);
            }
        }
    }
}
