package com.privodex.BeautyBooth.IAP.samsung;

import android.app.Activity;
import android.content.Intent;

import com.privodex.BeautyBooth.IAP.samsung.sub.SamsungIapHelper;

/**
 * IAP 관리 클래스.
 */
public class IAPSamsungManager {
	
	/**
	 * IAP 모드 설정.
	 */
	public static final int IAP_MODE = 0;
	/**
	 * Item group(판매 상품 그룹).
	 */
	public static final String ITEM_GROUP_ID = "YOUR_SAMSUNG_ITEM_GROUP_ID";
	
	/**
	 * IAP 도우미(핵심) 클래스.
	 */
	private SamsungIapHelper mSamsungIapHelper = null;
	
	ItemsInboxList itemList = new ItemsInboxList();
	
	
	/**
	 * SamsungIapHelper 초기화
	 * setDefaultIapValues().
	 * @param activity (현재 액티비티)
	 */
	public void setDefaultIapValues(Activity activity){
		itemList.setDefaultIapValues(activity);
	}
	
	/**
	 * SamsungAccount 액티비티의 반환값 처리.
	 * checkOnActivityResult().
	 * @param _requestCode (요청 액티비티 식별자)
	 * @param _resultCode (응답 결과)
	 * @param _intent (응답 결과 데이터)
	 * @param activity (현재 액티비티)
	 */
	public void checkOnActivityResult(int _requestCode, int _resultCode, Intent _intent, Activity activity){
		itemList.checkOnActivityResult(_requestCode, _resultCode, _intent, activity);
	}
	
	/**
	 * 상품 구매시 처리.
	 * @param activity (현재 액티비티)
	 * @param pID (구매할 상품의 ID)
	 */
	public void itemPurchaseClicked( Activity activity, String pID){
		Intent intent = new Intent(activity, PurchaseOneItem.class);
		intent.putExtra("ItemGroupId", ITEM_GROUP_ID);
		intent.putExtra("ItemId", pID);
		activity.startActivity(intent); // 결제화면 실행
	}
	
	public void removeSamsungIapHelper(Activity activity){
		mSamsungIapHelper = SamsungIapHelper.getInstance(activity, IAP_MODE);
		if(mSamsungIapHelper!=null){
			mSamsungIapHelper.stopRunningTask();
			mSamsungIapHelper.dispose();
		}
	}
	
}
