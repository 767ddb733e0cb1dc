package com.privodex.BeautyBooth.IAP.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.samsung.sub.PurchaseVO;
import com.privodex.BeautyBooth.IAP.samsung.sub.SamsungIapHelper;
import com.privodex.BeautyBooth.R;

/**
 * @brief 아이템 구매 관련 페이지를 다루는 클래스 
 */
public class PurchaseOneItem extends Activity implements SamsungIapHelper.OnInitIapListener
{
	/**
	 * @brief 디버깅 시 사용될 TAG 값
	 */
	private static final String TAG = PurchaseOneItem.class.getSimpleName();
	
	/**
	 * @brief 아이템 그룹 ID
	 */
	private String mItemGroupId = null;	
	
	/**
	 * @brief 아이템 ID
	 */
	private String mItemId = null;
	
	/**
	 * @brief 삼성 인앱 구매 도우미(핵심) 클래스
	 */
	private SamsungIapHelper mSamsungIapHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//! 액티비티의 Intent 객체를 구한다.
		Intent intent = getIntent();

		if (intent == null || 
				intent.getExtras() == null || 
				intent.getExtras().containsKey("ItemGroupId") == false || 
				intent.getExtras().containsKey("ItemId") == false) {
			Toast.makeText(this, R.string.invalid_activity_params, Toast.LENGTH_LONG).show();
			finish();
		}else {
			Bundle bundle = intent.getExtras();
			mItemGroupId = bundle.getString("ItemGroupId");
			mItemId = bundle.getString("ItemId");
		}

		//! 삼성 인앱 구매 도우미(핵심) 객체 생성 
		mSamsungIapHelper = SamsungIapHelper.getInstance(this, IAPSamsungManager.IAP_MODE);
		
		//! 인앱의 초기설정에 성공했을 시 호출될 OnInitIapListener 의 구현체를 설정한다.
		//! 즉, 이 액티비티에서 OnInitIapListener 의 구현체는 onSucceedInitIap() 가 된다.
		mSamsungIapHelper.setOnInitIapListener( this );
		
		//! 인앱 결제를 사용하기에 앞서, 3가지를 반드시 확인해야 한다.
		//! 1. 삼성 인앱 결제 모듈이 설치되어 있는가? 
		//! 2. 현재 사용하는 모듈이 최신버전인가? 
		//! 3. 삼성 계정을 Setting 에서 설정하였는가?
		if (mSamsungIapHelper.isInstalledIapPackage(PurchaseOneItem.this)) {
			
			if (mSamsungIapHelper.isValidIapPackage(PurchaseOneItem.this)) {
				//! 팝업창을 올린다.
				mSamsungIapHelper.showProgressDialog(PurchaseOneItem.this, false);
				
				//! 3. 삼성 계정을 Setting 에서 설정하였는가?
				mSamsungIapHelper.startAccountActivity( PurchaseOneItem.this );
			} else { //! 2. 현재 사용하는 모듈이 최신버전인가? 
				mSamsungIapHelper.showIapDialog( PurchaseOneItem.this, getString(R.string.in_app_purchase), 
						getString(R.string.invalid_iap_package), null, null );
			}
		
		} else { //! 1. 삼성 인앱 결제 모듈이 설치되어 있는가? 
			mSamsungIapHelper.installIapPackage(PurchaseOneItem.this);
		}
	}
	
	/**
	 * @brief 인앱 결제 서비스에 Bind 한다.
	 */
	public void bindIapService() {

		mSamsungIapHelper.bindIapService( new SamsungIapHelper.OnIapBindListener() {
			@Override
			public void onBindIapFinished(int errorCode) {
				if (errorCode == SamsungIapHelper.IAP_ERROR_NONE) {
					//! Bind 성공 시 인앱 결제 초기설정을 함
					mSamsungIapHelper.safeInitIap( PurchaseOneItem.this );
				} else {
					//! Bind 실패 시 팝업창을 내린다.
					mSamsungIapHelper.dismissProgressDialog();
					
					mSamsungIapHelper.showIapDialog(PurchaseOneItem.this, getString(R.string.in_app_purchase),
							getString(R.string.msg_iap_service_bind_failed), null, null);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult( int _requestCode, int _resultCode, Intent _intent )
	{
		switch( _requestCode )
		{
			//! 구매 실행 결과에 대한 처리를 담당한다.
			//! 결제완료 또는 취소하고 돌아오면 
			case IAPManager.REQ_IAP_PURCHASE:
			{
				String errorString = "";
				int statusCode = 1;
				//! 결제에 성공하였을 시, 실패 시, 취소시 모두 호출되는 메시지를 확인한다.
				if( _intent != null ) {
					Bundle bundle = _intent.getExtras();
					if( bundle != null ) {
						String itemGroupId = bundle.getString("THIRD_PARTY_NAME");
						statusCode = bundle.getInt("STATUS_CODE");
						errorString = bundle.getString("ERROR_STRING");
						String itemId = bundle.getString("ITEM_ID");
						
						Log.i( TAG, "3rdParty Name : " + itemGroupId +
									"\nItemId        : " + itemId +
									"\nStatusCode    : " + statusCode +
									"\nerrorString   : " + errorString);
					
					} else {
						mSamsungIapHelper.showIapDialog( this, getString(R.string.dlg_title_payment_error), 
								getString(R.string.msg_payment_was_not_processed_successfully), null, null);
					}
					if (Activity.RESULT_OK == _resultCode) { //! 구매완료(성공 시)
						if (statusCode == 0) {
							
							String resultObject = bundle.getString("RESULT_OBJECT");
							//! 결제 결과를 검증한다.
							mSamsungIapHelper.verifyPurchaseResult( this, new PurchaseVO( resultObject ) );
						} else {
							mSamsungIapHelper.showIapDialog(PurchaseOneItem.this, getString(R.string.dlg_title_payment_error), 
															errorString, null, null);
						}

					} else if( _resultCode == Activity.RESULT_CANCELED ) { //! 결제 취소 시
						mSamsungIapHelper.showIapDialog( this, getString(R.string.dlg_title_payment_cancelled), 
								getString(R.string.dlg_msg_payment_cancelled), null, null );
					}
				}
				break;
			}
			
			//! 삼성 계정에 대한 처리 과정이 끝나면 돌아온다.
			case SamsungIapHelper.REQUEST_CODE_IS_ACCOUNT_CERTIFICATION: {
			//! 계정 확인에 성공했을 시
				if( Activity.RESULT_OK == _resultCode ) { 
					bindIapService();
			//! 계정 확인을 취소한 경우
				} else if( _resultCode == Activity.RESULT_CANCELED ) { 
					//! 팝업창을 내린다.
					mSamsungIapHelper.dismissProgressDialog();
					
					mSamsungIapHelper.showIapDialog( this, getString(R.string.dlg_title_samsungaccount_authentication),
						getString(R.string.msg_authentication_has_been_cancelled), null, null);
				}
				break;
			}
			default: {
				break;
			}
		}
	}
	
	/**
	 * @brief 인앱 초기설정의 성공 처리 담당
	 */
	@Override
	public void onSucceedInitIap() {
		//! 팝업창을 내린다.
		mSamsungIapHelper.dismissProgressDialog();
		mSamsungIapHelper.startPurchase(this, IAPManager.REQ_IAP_PURCHASE,
				 mItemGroupId, mItemId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( mSamsungIapHelper != null ) {
			mSamsungIapHelper.stopRunningTask();
		}
	}
}
