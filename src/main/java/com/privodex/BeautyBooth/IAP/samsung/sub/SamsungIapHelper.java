/*
 * Connects the app to Samsung's IAP app: it checks that the IAP package is installed and enabled,
 * opens its account and payment screens for a result, and runs service calls through an
 * IAPConnector in AsyncTasks whose results come back on the UI thread to the set listeners or to
 * dialogs. The one instance lives in a static field that getInstance fills on its first call and
 * dispose clears. bindIapService must finish before safeInitIap, safeGetItemInboxTask or
 * verifyPurchaseResult, since each uses the connector it creates. The last task started is kept so
 * that stopRunningTask can cancel it.
 */
package com.privodex.BeautyBooth.IAP.samsung.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.R;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.sec.android.iap.IAPConnector;

import java.util.ArrayList;

/**
 * The app's helper between it and Samsung's IAP app: the package checks, the account and payment
 * screens, and the IAP service, whose calls (bind, init, inbox, verify) run off the UI thread and
 * report on it through the listeners that the callers set. One helper is shared.
 */
public class SamsungIapHelper {
	
	/**
	 * Also forms the Samsung Apps link in installIapPackage.
	 */
	public static final String IAP_PACKAGE_NAME = "com.sec.android.iap";
	private static final String ACCOUNT_ACTIVITY_NAME = "com.sec.android.iap.activity.AccountActivity";
	private static final String PAYMENT_ACTIVITY_NAME = "com.sec.android.iap.activity.PaymentMethodListActivity";
	
	/**
	 * The account screen's result comes back under this request code.
	 */
	public static final int REQUEST_CODE_IS_ACCOUNT_CERTIFICATION = 2;
	/**
	 * The status that init returns on success, and what bindIapService reports.
	 */
	public static final int IAP_ERROR_NONE = 0;
	
	private static SamsungIapHelper mInstance = null;
	
	/**
	 * Passed to the connector's init; set only when the instance is created.
	 */
	private int mMode;
	private IAPConnector mIapConnector = null;
	private OnInitIapListener mOnInitIapListener = null;
	private OnGetInboxListListener mOnGetInboxListListener = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Only the latest task; starting another replaces the reference without cancelling the one
	 * before.
	 */
	private AsyncTask<?, ?, ?> mRunningTask = null;
	
	private SamsungIapHelper(int mode) {
		mMode = mode;
	}
	
	public static SamsungIapHelper getInstance(Context context, int mode) {
		if (mInstance == null) {
			// The context is not used, and on later calls the mode is ignored.
			mInstance = new SamsungIapHelper(mode);
		}
		return mInstance;
	}
	
	public void setOnInitIapListener(OnInitIapListener listener) {
		mOnInitIapListener = listener;
	}
	
	public void setOnGetInboxListListener(OnGetInboxListListener listener) {
		mOnGetInboxListListener = listener;
	}
	
	public boolean isInstalledIapPackage(Context context) {
		try {
			context.getPackageManager().getApplicationInfo(IAP_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * An installed IAP package is valid while it is enabled.
	 */
	public boolean isValidIapPackage(Context context) {
		try {
			// An installed but disabled package, and a missing one, both give false.
			return context.getPackageManager().getApplicationInfo(IAP_PACKAGE_NAME, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Leads the user to the IAP package's page in Samsung Apps to install it.
	 */
	public void installIapPackage(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + IAP_PACKAGE_NAME)));
	}
	
	public void showProgressDialog(Activity activity, boolean cancelable) {
		// Dismissing first keeps at most one dialog held; it has no title or message.
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(activity, "", "", true, cancelable);
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing.
		mProgressDialog = null;
	}
	
	public void showIapDialog(Activity activity, String title, String message,
			DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener).setOnCancelListener(onCancelListener).show();
	}
	
	public void startAccountActivity(Activity activity) {
		// The account screen's result arrives in the activity's onActivityResult under request
		// code 2.
		activity.startActivityForResult(new Intent().setComponent(new ComponentName(IAP_PACKAGE_NAME, ACCOUNT_ACTIVITY_NAME)),
				REQUEST_CODE_IS_ACCOUNT_CERTIFICATION);
	}
	
	public void startPurchase(Activity activity, int requestCode, String itemGroupId, String itemId) {
		Intent intent = new Intent().setComponent(new ComponentName(IAP_PACKAGE_NAME, PAYMENT_ACTIVITY_NAME));
		// These extras name the seller and the item for the payment screen; its result returns
		// under the caller's requestCode.
		intent.putExtra("THIRD_PARTY_NAME", activity.getPackageName());
		intent.putExtra("ITEM_GROUP_ID", itemGroupId);
		intent.putExtra("ITEM_ID", itemId);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Reports IAP_ERROR_NONE once the service is bound.
	 */
	public void bindIapService(final OnIapBindListener listener) {
		mRunningTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Creating the connector is the whole bind step, so the result is always
				// IAP_ERROR_NONE.
				mIapConnector = new IAPConnector();
				return IAP_ERROR_NONE;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				listener.onBindIapFinished(result);
			}
		}.execute();
	}
	
	public void safeInitIap(final Activity activity) {
		mRunningTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Runs with the mode given at creation; a null connector here means the bind step
				// has not run.
				return mIapConnector.init(mMode);
			}
			
			@Override
			protected void onPostExecute(Integer statusCode) {
				if (statusCode == IAP_ERROR_NONE) {
					// On success the progress dialog is left showing for the listener to deal
					// with; on failure it is dismissed before the bind failed dialog.
					mOnInitIapListener.onSucceedInitIap();
				} else {
					dismissProgressDialog();
					showIapDialog(activity, activity.getString(R.string.in_app_purchase),
							activity.getString(R.string.msg_iap_service_bind_failed), null, null);
				}
			}
		}.execute();
	}
	
	/**
	 * Gets the purchases start to end (from 1) of itemGroupId made between startDate and endDate
	 * (yyyyMMdd).
	 */
	public void safeGetItemInboxTask(Activity activity, final String itemGroupId, final int start, final int end,
			final String startDate, final String endDate) {
		// Read on the UI thread before the task starts.
		final String packageName = activity.getPackageName();
		mRunningTask = new AsyncTask<Void, Void, ArrayList<InBoxVO>>() {
			@Override
			protected ArrayList<InBoxVO> doInBackground(Void... params) {
				ArrayList<InBoxVO> inboxList = new ArrayList<InBoxVO>();
				// One InBoxVO for each JSON string; a string that does not parse gives an item
				// with a null id.
				for (String json : mIapConnector.getItemsInbox(packageName, itemGroupId, start, end, startDate, endDate)) {
					inboxList.add(new InBoxVO(json));
				}
				return inboxList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<InBoxVO> inboxList) {
				// The listener gets the whole list, which may be empty.
				mOnGetInboxListListener.OnSucceedGetInboxList(inboxList);
			}
		}.execute();
	}
	
	/**
	 * A verified purchase is handed on with its default id and the payment activity finishes; a
	 * refused one shows the payment error dialog.
	 */
	public void verifyPurchaseResult(final Activity activity, final PurchaseVO purchaseVO) {
		mRunningTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return mIapConnector.verify(purchaseVO.getPurchaseId());
			}
			
			@Override
			protected void onPostExecute(Boolean verified) {
				if (verified) {
					// The market item id is turned back into its default id before the delegate
					// sees it, then the activity passed in finishes.
					IAPManager.purchaseFinishListener.purchaseFinish(Billing_sub.changeMarketPIDToDefaultPID(purchaseVO.getItemId()));
					activity.finish();
				} else {
					// On refusal the activity stays open behind the error dialog.
					showIapDialog(activity, activity.getString(R.string.dlg_title_payment_error),
							activity.getString(R.string.msg_payment_was_not_processed_successfully), null, null);
				}
			}
		}.execute();
	}
	
	public void stopRunningTask() {
		if (mRunningTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so its listener or dialog never fires.
			mRunningTask.cancel(true);
		}
	}
	
	/**
	 * Lets go of the service; the next getInstance makes a new helper.
	 */
	public void dispose() {
		// After this the connector must be bound again before any service call.
		mIapConnector = null;
		dismissProgressDialog();
		mInstance = null;
	}
	
	public interface OnInitIapListener {
		public void onSucceedInitIap();
	}
	
	public interface OnGetInboxListListener {
		public void OnSucceedGetInboxList(ArrayList<InBoxVO> inboxList);
	}
	
	public interface OnIapBindListener {
		public void onBindIapFinished(int result);
	}
}
