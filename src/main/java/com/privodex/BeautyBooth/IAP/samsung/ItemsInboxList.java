package com.privodex.BeautyBooth.IAP.samsung;

import android.app.Activity;
import android.content.Intent;

import com.privodex.BeautyBooth.Activity_Main;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.samsung.sub.InBoxVO;
import com.privodex.BeautyBooth.IAP.samsung.sub.SamsungIapHelper;
import com.privodex.BeautyBooth.R;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @brief 사용자의 삼성 인앱 구매 Inbox 조회 및 구매 내역 반영 클래스
 */
public class ItemsInboxList implements SamsungIapHelper.OnInitIapListener, SamsungIapHelper.OnGetInboxListListener {
	
	/**
	 * @brief 삼성 인앱 구매 도우미(핵심) 클래스
	 */
	private SamsungIapHelper mSamsungIapHelper = null; 
	
	/**
	 * @brief 사용자의 삼성 인앱 구매 Inbox 정보
	 */
	private ArrayList< InBoxVO > mInboxVOList = new ArrayList< InBoxVO >();
	private Activity activity = null;
	
	/**
     * @brief 삼성 인앱 구매 도우미(핵심) 객체 생성
     * @see SamsungIapHelper.OnInitIapListener
     * @see SamsungIapHelper.OnGetInboxListListener
     */
	public void setDefaultIapValues(Activity activity){
		this.activity = activity;
		mSamsungIapHelper = SamsungIapHelper.getInstance(activity, IAPSamsungManager.IAP_MODE);
				
		mSamsungIapHelper.setOnInitIapListener(this);
		mSamsungIapHelper.setOnGetInboxListListener(this);
		
		if (mSamsungIapHelper.isInstalledIapPackage(activity)) {
			if (mSamsungIapHelper.isValidIapPackage(activity)) {
				mSamsungIapHelper.showProgressDialog(activity, true);
				mSamsungIapHelper.startAccountActivity(activity);
			} else {
				mSamsungIapHelper.showIapDialog(activity, activity.getString(R.string.in_app_purchase),
						activity.getString(R.string.invalid_iap_package), null, null);
			}
		} else {
			mSamsungIapHelper.installIapPackage(activity);
		}
	}
	
	/**
	 * @brief 사용자의 삼성 인앱 구매 Inbox 정보를 구한다.
	 */
	public void getItemInboxListService(final Activity activity) {
		
		//! IAP Service 에 bind 한다.
		mSamsungIapHelper.bindIapService( new SamsungIapHelper.OnIapBindListener() {
			@Override
			public void onBindIapFinished(int result) {
				if (result == SamsungIapHelper.IAP_ERROR_NONE) {
					//! 인앱의 초기설정을 한다.
					mSamsungIapHelper.safeInitIap(activity);
				} else {
					//! 팝업창을 내린다.
					mSamsungIapHelper.dismissProgressDialog();
					
					mSamsungIapHelper.showIapDialog(activity, activity.getString(R.string.in_app_purchase),
							activity.getString(R.string.msg_iap_service_bind_failed), null, null);
				}
			}
		});
	}
	
	/**
	 * @brief 삼성 계정 확인 결과를 처리한다.
	 * @param _requestCode 확인하고자 하는 requestCode 값
	 * @param _resultCode 전달된 resultCode 값 
	 * @param _intent 넘어온 데이터가 담겨있는 intent 객체
	 */
	public void checkOnActivityResult( int _requestCode, int _resultCode, Intent _intent, final Activity activity){
		switch(_requestCode) {
		
			case SamsungIapHelper.REQUEST_CODE_IS_ACCOUNT_CERTIFICATION:{ // 삼성 계정 액티비티
				if( Activity.RESULT_OK == _resultCode ) {
					getItemInboxListService(activity);
				} else if( _resultCode == Activity.RESULT_CANCELED ) {
					//! 팝업창을 내린다.
					mSamsungIapHelper.dismissProgressDialog();
					
					mSamsungIapHelper.showIapDialog( activity, activity.getString(R.string.dlg_title_samsungaccount_authentication),
							activity.getString(R.string.msg_authentication_has_been_cancelled), null, null );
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
		
		//! 사용자의 구매 Inbox 정보를 첫 페이지부터 최대 15개까지 구한다.
		//! 구매 Inbox 리스트가 필요한 구간(시작일, 종료일)을 yyyyMMdd 형태로 입력 
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String today = sdf.format(d);
		
		mSamsungIapHelper.safeGetItemInboxTask(activity, IAPSamsungManager.ITEM_GROUP_ID, 1, 15, "20130101", today);
		
	}
	@Override
	public void OnSucceedGetInboxList( ArrayList< InBoxVO > inboxList ) {
		//! 팝업창을 내린다.
		mSamsungIapHelper.dismissProgressDialog();
		
		//! 이미 결제한 Item 리스트를 구한다. 
		mInboxVOList.addAll(inboxList);
		
		for(int i=0; i< mInboxVOList.size(); i++){
			String sku = Billing_sub.changeMarketPIDToDefaultPID(mInboxVOList.get(i).getItemId());
			checkPurchasedList(sku);
		}

		Activity_Main.iapManager.onSucceedIap();
	}
	
	private void checkPurchasedList(String sku){

		
		//1. 업그레이드 2. 눈 필터, 필터 필터 활성화
		if(sku != null && sku.equals("FREE3")){//업그레이드 체크
			IAPManager.upgrade_order = true;
			IAPManager.eye_order = true;//업그레이드 결제되었으면 눈 리스트 활성
			IAPManager.filter_order = true;//업그레이드 결제되었으면 필터 리스트 활성화
			IAPManager.border_order = true;
		}else if(sku != null && sku.equals("FREE5")){//눈 효과 리스트  구매
			IAPManager.eye_order = true;//리스트 활성화
		}else if(sku != null && sku.equals("FREE4")){//필터 리스트  구매
			IAPManager.filter_order = true;//리스트 활성화
		}else if(sku != null && sku.equals("FREE6")){
			IAPManager.border_order = true;
		}else{
			if(Billing_sub.getAll().contains(sku)){

				for(int i=0; i<Billing_sub.INAPP_STAMP_ITEM.length; i++){

					if(i == Billing_sub.STAMP_HEART || i == Billing_sub.STAMP_BUBBLE){

					}else{
						if(IAPManager.upgrade_order || sku.equals(Billing_sub.INAPP_STAMP_ITEM[i])){//결제된것만 넣기 - 스탬프
							if(IAPManager.compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])){
								DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);

								if(BeautyBoothCommon.MAX_MEMORY <= 256) {
									DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
								}
								else {
									DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
								}
							}
						}
					}
				}
			}
		}

		IAPManager.checkPurchasedAllItemExceptUpgrade();
		
	}
	
}
