/*
 * A base fragment that builds its view once through the subclass's initView and runs annotation
 * view injection on it. It then returns the same cached view each time the fragment's view is
 * recreated. The first onActivityCreated calls initData, and later calls go to refreshData.
 * release runs from onDestroy. The name-to-id helpers use getIdentifier against the attached
 * activity's context, or against Session's context before onAttach has set one. Each helper
 * returns 0 when no resource has that name.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.mgp.framework.annotation.ViewInjectable;
import com.sina.mgp.framework.annotation.parser.AnnotationViewParser;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.sdk.Session;

public abstract class AbstractFragment extends Fragment implements ViewInjectable {
	/**
	 * Set once the first initData has run, so every later onActivityCreated on the same instance
	 * calls refreshData instead.
	 */
	protected boolean inited;
	/**
	 * Built once by initView and kept across view recreation; findView and findViewById
	 * dereference it, so they must only run after onCreateView has set it.
	 */
	protected View view;
	protected LayoutInflater inflater;
	protected Context context;

	public AbstractFragment() {
	}

	/**
	 * Stores the bundle as fragment arguments, which are read later through getArguments.
	 */
	public AbstractFragment(Bundle bundle) {
		setArguments(bundle);
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle bundle);

	protected abstract void release();

	@Override
	public View findView(int id) {
		return view.findViewById(id);
	}

	@Override
	public View findView(String id) {
		// The name is first resolved to an id with getId; an unknown name gives id 0, which is
		// then looked up in the cached view.
		return findViewById(getId(id));
	}

	protected <T> T findViewById(int id) {
		// Unchecked cast: a wrong T surfaces as a ClassCastException where the caller assigns the
		// result.
		return (T) view.findViewById(id);
	}

	/**
	 * Returns the resource id of the named color, not the color value itself.
	 */
	public int getColor(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "color", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "color", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	public int getDimen(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "dimen", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "dimen", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	public int getDrawable(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "drawable", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "drawable", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	public int getId(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "id", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "id", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	public LayoutInflater getInflater() {
		return this.inflater;
	}

	public int getLayout(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "layout", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "layout", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	public int getString(String resName) {
		int resId;
		if (null != context) {
			resId = context.getApplicationContext().getResources()
					.getIdentifier(resName, "string", context.getPackageName());
		} else {
			resId = Session.getInstance().getmContext().getResources()
					.getIdentifier(resName, "string", Session.getInstance().getmContext().getPackageName());
		}
		return resId;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		if (!inited) {
			initData(bundle);
			inited = true;
		} else {
			refreshData();
		}
		Log.i("onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only from here on do the resource helpers use the activity; before attach they fall back
		// to Session's context.
		this.context = getActivity();

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.i("****************");
		Log.i("onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		this.inflater = inflater;
		// Inflation and injection happen only for the first view; parse(this) comes after view is
		// assigned because injection reaches views through findView, which reads view.
		if (null == view) {
			view = initView(inflater);
			AnnotationViewParser viewParser = new AnnotationViewParser();
			viewParser.parse(this);
		} else {
			// the reused view may still be attached to its previous container
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				// A view that still has a parent cannot be added to a new container, so the cached
				// view is detached before it is returned again.
				viewGroup.removeView(view);
			}
		}
		Log.i("onCreateView");

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Subclass cleanup runs once per instance, at destroy, not when only the view is
		// destroyed.
		release();
		Log.i("onDestroy");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("****************");
		Log.i("onDestroyView");

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("onDetach");
	}

	/**
	 * No-op by default; subclasses override it to reload data when the activity is recreated after
	 * the first initData.
	 */
	public void refreshData() {

	}
}
