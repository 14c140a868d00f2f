/*
 * Runs each screen's lifecycle in a fixed order: layout from preContentView, then initData, and on
 * destroy the loading dialog is hidden before release. Resource ids are looked up by name at run
 * time, and getIdentifier gives 0 for a missing name.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the SDK's screens. Resources are found by name, and the layout's title bar holds the
 * title (sinasdk_title) and the back button (sinasdk_btn_back).
 */
public abstract class BaseActivity extends Activity {

	private ProgressDialog loading;

	/**
	 * The layout to set before initData, or 0 when the screen sets its own.
	 */
	protected abstract int preContentView();

	protected abstract void initData();

	protected abstract void release();

	protected abstract void reLoad();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = preContentView();
		if (layoutId != 0) {
			// Set before initData so initData can find the layout's views.
			setContentView(layoutId);
		}
		// A screen that is already closing loads nothing.
		if (!isFinishing()) {
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes, so it does not outlive the screen.
		hideLoading();
		release();
		super.onDestroy();
	}

	public int getId(String resName) {
		return getResources().getIdentifier(resName, "id", getPackageName());
	}

	public int getLayout(String resName) {
		return getResources().getIdentifier(resName, "layout", getPackageName());
	}

	public int getDrawable(String resName) {
		return getResources().getIdentifier(resName, "drawable", getPackageName());
	}

	public void showLoading(String msg) {
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setCancelable(false);
		}
		// One dialog is reused; each call only changes its message.
		loading.setMessage(msg);
		loading.show();
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A String argument picks this overload, which sets the title bar's text view, not the window
	 * title.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(getId("sinasdk_title"))).setText(title);
	}

	public void setBackButtonListener(View.OnClickListener listener) {
		findViewById(getId("sinasdk_btn_back")).setOnClickListener(listener);
	}
}
