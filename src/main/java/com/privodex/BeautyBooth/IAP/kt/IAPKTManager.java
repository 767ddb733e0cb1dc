/*
 * An invisible activity that runs one KT in-app request chosen by its launch extras: buying a SKU,
 * fetching the sale list, or fetching the user's usable items. Listener callbacks convert market
 * item IDs to default IDs. They then either report a finished purchase through IAPManager's static
 * listener, or mark owned content in IAPManager flags and DecoShopUtil lists. Most callbacks close
 * the activity when they are done.
 */
package com.privodex.BeautyBooth.IAP.kt;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;

import java.util.Vector;

public class IAPKTManager extends KTInAppActivity{
	
	public static final String GetBuyDiList = "getBuyDiList";
	public static final String GetDiDetail = "getDiDetail";
	public static final String PurchaseDiItem = "purchaseItem"; //구매하기

	private final String App_ID = "YOUR_KT_APP_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		setContentView(layout);
		
      	// The listener is registered before any request below, so its callbacks receive the
      	// results.
      	init(mInAPInformationListener);
		if(getIntent().hasExtra(PurchaseDiItem)){//구매 요청
			String sku = getIntent().getExtras().getString(PurchaseDiItem);
			// The SKU "MO004" asks for the full sale list instead of buying an item.
			if(sku.equalsIgnoreCase("MO004")) getDIPurchaseList(App_ID); // 판매 모든 목록
			else purchase(App_ID , sku);//SKU 구매하기 
		
		}else if (getIntent().hasExtra(GetBuyDiList)) {//구매 가능목록 
			getDIUsableList(App_ID);
		}
	}
	
	OnInAppListener mInAPInformationListener = new OnInAppListener() {//콜백처리리스너
		
		@Override		
		public void OnResultPurchase(String tr_id, String app_id, String di_id) {//구매 완료 후처리 
			String pID = Billing_sub.changeMarketPIDToDefaultPID(di_id);			
			IAPManager.purchaseFinishListener.purchaseFinish(pID);
			// The activity ends as soon as the purchase has been reported.
			endIapManager();
		}
		
		@Override
		public void OnResultAPI(String api, Response data) {
			if (api.equalsIgnoreCase("getUseDiList")) {
				ResDIListExpand mResList = (ResDIListExpand)data;

				Vector<ResDIListExpandRecord> recordVector =  mResList.getRecord();
				int size = recordVector.size();
				if(size > 0){
					for(int i = 0; i < size; i++){
						String sku = recordVector.get(i).getDiID().toString();
						String pID = Billing_sub.changeMarketPIDToDefaultPID(sku);
						checkPurchasedList(pID);
					}
				}
				// Finishes even when no records came back, so an empty list still closes the
				// activity.
				endIapManager();
				
			}
		}
		

		@Override
		public void OnError(String errorCode, String msg) {
			Toast.makeText(IAPKTManager.this, msg, Toast.LENGTH_SHORT).show();
			endIapManager();
		}
		
		@Override
		public void OnResultOLDAPI(String code, String message) {
			// Unlike OnError, this only shows the message and leaves the activity open.
			Toast.makeText(IAPKTManager.this, code+" : "+message, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void OnResultFileURL(String code, String url) {
			
		}
	};
	
	private void endIapManager(){
		finish();
	}

	private void checkPurchasedList(String sku){

	
		
		// The upgrade SKU turns on the eye, filter and border lists at once, while each of the
		// next three SKUs turns on a single list.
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

					// FREE-prefixed entries never become stamp groups.
					if(Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")){

					}else{
						// Once the upgrade has been seen, every stamp that passes compareIAPlist
						// is added, not just the bought one. For example, with upgrade_order set,
						// one owned stamp SKU adds all qualifying stamps.
						if(IAPManager.upgrade_order || sku.equals(Billing_sub.INAPP_STAMP_ITEM[i])){//결제된것만 넣기 - 스탬프
							if(IAPManager.compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])){
								DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);

								// group_order and isExpand grow together, so the same index refers
								// to one group. With MAX_MEMORY of 256 or less, new groups start
								// collapsed.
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

		// Runs after every SKU, including the flag-only cases.
		IAPManager.checkPurchasedAllItemExceptUpgrade();
	}
}
