/*
 * Base for the Activity_Main tests. It resets static state before each test and starts the
 * activity through its full setup, then drains the main looper. Its helpers find, tap or answer a
 * stamp group's shop row or a started screen. Helpers take a Billing_sub group index and turn it
 * into a shop position through DecoShopUtil.stampItemState, whose order changes as groups become
 * owned.
 */
package com.privodex.BeautyBooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingService;
import com.kt.olleh.inapp.KTInAppActivity;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.sec.android.iap.IAPConnector;
import com.tstore.iap.IapPlugin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts Activity_Main as the app does, with the app's static state and the stand-ins reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	
	@Before
	public void resetApp() {
		// Background work such as IabHelper.queryInventoryAsync runs inline on the calling thread.
		// Its onPostExecute is still posted to the main looper, which start and the helpers drain.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MarketValues.curMarketType = MarketValues.MarketType.GOOGLE;
		// These flags and isTapOn_STAMP are static and outlive any activity, so each test sets
		// them back by hand.
		IAPManager.upgrade_order = IAPManager.filter_order = IAPManager.eye_order = IAPManager.border_order = false;
		Activity_Main.isTapOn_STAMP = true;
		InAppBillingService.reset();
		PurchasingManager.reset();
		IapPlugin.reset();
		IAPConnector.reset();
		KTInAppActivity.reset();
	}
	
	protected static ActivityController<Activity_Main> start(MarketValues.MarketType market) {
		// The market is set before setup() runs the activity's lifecycle, so creation already sees
		// the chosen market.
		MarketValues.curMarketType = market;
		ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
		// Drains posted work, such as query results, so the shop state is settled when start
		// returns.
		ShadowLooper.idleMainLooper();
		return controller;
	}
	
	/** The shop position of stamp group groupIndex. */
	protected static int position(int groupIndex) {
		// Linear scan; a group's position moves when it is bought or taken, because owned groups
		// are listed first.
		for (int i = 0; i < DecoShopUtil.stampItemState.size(); i++) {
			if (DecoShopUtil.stampItemState.get(i).getGroupIndex() == groupIndex) {
				return i;
			}
		}
		throw new AssertionError("no shop row for group " + groupIndex);
	}
	
	/** The shop row of stamp group groupIndex. */
	protected static View row(Activity activity, int groupIndex) {
		ExpandableListView shop = activity.findViewById(R.id.stamp_shop);
		// Builds a fresh row from the adapter instead of reading the on-screen one, so the row
		// reflects current state even before the list redraws.
		return shop.getExpandableListAdapter().getGroupView(position(groupIndex), false, null, shop);
	}
	
	/** Taps the edit, buy or free button of stamp group groupIndex. */
	protected static void tapEdit(Activity activity, int groupIndex) {
		row(activity, groupIndex).findViewById(R.id.child_edit).performClick();
		// Idling lets work posted by the click, such as a market reply, run before the test checks
		// state.
		ShadowLooper.idleMainLooper();
	}
	
	/** Builds the screen that activity started for a result, and hands its result back. */
	protected static <T extends Activity> T answer(Activity activity, Class<T> screen) {
		// Takes the latest start-for-result intent and runs the target screen through setup so it
		// sets its result. Then it feeds that result code and intent back to activity as its
		// activity result.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		T answered = Robolectric.buildActivity(screen, started.intent).setup().get();
		shadowOf(activity).receiveResult(started.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
		ShadowLooper.idleMainLooper();
		return answered;
	}
}
