/*
 * Hosts ExampleFragment in a FragmentActivity to pin down AbstractFragment's life cycle. Views are
 * injected by name and by id. Detaching and attaching keeps the same view, with initView and
 * initData run once and refreshData run once by then. Destroying the host calls release.
 */
package com.sina.mgp.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calroza.dragonRun_test.R;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.sdk.ui.AbstractFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbstractFragmentTest {

	/**
	 * A short example of a fragment built on AbstractFragment, counting its calls.
	 */
	public static class ExampleFragment extends AbstractFragment {
		/**
		 * One field is found by layout name and the other by resource id; both must come from the
		 * inflated layout.
		 */
		@ViewInject(name = "sinasdk_title")
		TextView title;
		@ViewInject(id = R.id.sinasdk_btn_submit)
		Button submit;
		int views, inits, refreshes, releases;

		@Override
		protected View initView(LayoutInflater inflater) {
			views++;
			return inflater.inflate(getLayout("sinasdk_mgp_invite_friend"), null);
		}

		@Override
		protected void initData(Bundle bundle) {
			inits++;
		}

		@Override
		public void refreshData() {
			refreshes++;
		}

		@Override
		protected void release() {
			releases++;
		}
	}

	@Test
	public void theViewIsBuiltAndInjectedOnce_dataLoadsOnceThenRefreshes_andReleaseRunsOnDestroy() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentManager manager = host.get().getSupportFragmentManager();
		ExampleFragment fragment = new ExampleFragment();
		// commitNow runs the fragment's view creation and injection before the assertions below.
		manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertNotNull(fragment.title);
		// findView by name must return the same view that the id-based injection gave.
		assertSame(fragment.findView("sinasdk_btn_submit"), fragment.submit);
		View first = fragment.getView();

		// Detaching and then attaching passes through the view step again, and the counts show it
		// reuses the first view rather than inflating a new one.
		manager.beginTransaction().detach(fragment).commitNow();
		manager.beginTransaction().attach(fragment).commitNow();
		assertSame(first, fragment.getView());
		assertEquals(1, fragment.views);
		assertEquals(1, fragment.inits);
		assertEquals(1, fragment.refreshes);

		// Destroying the host destroys the fragment, which must call release once.
		host.pause().stop().destroy();
		assertEquals(1, fragment.releases);
	}
}
