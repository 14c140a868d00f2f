/*
 * Shows a two-button AlertDialog. The positive button dismisses the dialog and calls onCompate;
 * the negative button dismisses it and calls onCancel.
 */
package com.sina.mgp.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {
		/**
		 * 对话框的事件监听器
		 */
	    public interface DialogCallBack {
	        public void onCompate();
	        public void onCancel();

	    }

	    public static void dialogBuilder(Activity activity, String title, String message, final DialogCallBack callBack){
	    	// Uses the default labels "确认" for the positive button and "取消" for the negative one.
	    	dialogBuilder(activity,title,message,"确认","取消",callBack);
	    }
	    
	    public static void dialogBuilder(Activity activity, String title, String message, String sureString , String cancle , final DialogCallBack callBack) {

	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setMessage(message);
	        builder.setTitle(title);

	        // callBack must be non-null, or a button click throws NullPointerException inside the
	        // listener. Dismissing with the back key runs neither callback, since no cancel
	        // listener is set.
	        builder.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                callBack.onCompate();
	            }
	        });

	        builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                callBack.onCancel();
	            }
	        });

	        builder.create().show();
	    }

	}
