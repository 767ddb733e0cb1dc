package com.privodex.BeautyBooth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_decoshop_sub.ExpandableChildAdapter;
import com.privodex.BeautyBooth_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

import org.json.JSONArray;

/**
 * The launcher. Flipper child 0 is the edit page with the eye and FX panels, child 1 the stamp
 * shop. It applies what the market managers report as bought and saves the shop's group order.
 */
public class Activity_Main extends Activity implements IAPPurchaseFinishDelegate,
		ExpandableGroupAdapter.ChildClickListener, ExpandableGroupAdapter.EditButtonDelegate {
	
	public static SharedPreferences pref;
	public static IAPManager iapManager;
	/**
	 * Whether the free BUBBLE group blinks its "tap here" hint; it turns false once it is taken.
	 */
	public static boolean isTapOn_STAMP = true;
	
	private ViewFlipper flipper;
	private Sub_Menu_EYE subMenuEye;
	private Sub_Menu_FX subMenuFx;
	private ExpandableListView stampShop;
	private ExpandableGroupAdapter shopAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pref = getSharedPreferences("BeautyBooth", MODE_PRIVATE);
		BeautyBoothCommon.MAX_MEMORY = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
		BeautyBoothCommon.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		
		iapManager = new IAPManager();
		iapManager.setIAPFinishListener(this);
		iapManager.setIAPManager(this, true);
		
		setContentView(R.layout.activity_main);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		
		//edit page
		subMenuEye = new Sub_Menu_EYE(this);
		subMenuFx = new Sub_Menu_FX(this);
		subMenuEye.setViewVisible(false, false);
		subMenuFx.setViewVisible(false);
		LinearLayout subMenuLayout = (LinearLayout) findViewById(R.id.sub_menu_layout);
		subMenuLayout.addView(subMenuEye.getView());
		subMenuLayout.addView(subMenuFx.getView());
		
		((CompoundButton) findViewById(R.id.btn_eye)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				subMenuEye.setViewVisible(isChecked, true);
			}
		});
		((CompoundButton) findViewById(R.id.btn_fx)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				subMenuFx.setViewVisible(isChecked);
			}
		});
		findViewById(R.id.btn_compare).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					boolean isTouchDown = event.getAction() == MotionEvent.ACTION_DOWN;
					subMenuEye.setCompareAction(isTouchDown);
					subMenuFx.setCompareAction(isTouchDown);
				}
				return false;
			}
		});
		findViewById(R.id.btn_stamp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A purchased group's edit button clears the grids on its way back, so they are
				// built again each time the shop opens.
				setStampShop();
				flipper.setDisplayedChild(1);
			}
		});
		
		//stamp shop
		stampShop = (ExpandableListView) findViewById(R.id.stamp_shop);
		shopAdapter = new ExpandableGroupAdapter(this, flipper);
		shopAdapter.setChildClickListener(this);
		shopAdapter.setEditButtonDelegate(this);
		shopAdapter.setStampShopWidth(getResources().getDisplayMetrics().widthPixels);
		stampShop.setAdapter(shopAdapter);
		stampShop.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The trailing upgrade row buys the full upgrade.
				if (groupPosition >= DecoShopUtil.stampItemState.size()) {
					iapManager.buyIAPItem(Activity_Main.this, -1, IAPManager.ShopPage.Upgrade.ordinal());
					return true;
				}
				return false;
			}
		});
		stampShop.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				saveExpand(groupPosition, true);
			}
		});
		stampShop.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				saveExpand(groupPosition, false);
			}
		});
		setStampShop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		iapManager.onResumeAction();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iapManager.setOnActivityResult(requestCode, resultCode, data, this)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iapManager.removeIapHelper(this);
	}
	
	private void setStampShop() {
		shopAdapter.setDefaultGroupView();
		for (int i = 0; i < shopAdapter.getGroupCount(); i++) {
			if (i < DecoShopUtil.isExpand.size() && DecoShopUtil.isExpand.get(i).equals("true")) {
				stampShop.expandGroup(i);
			} else {
				stampShop.collapseGroup(i);
			}
		}
	}
	
	/**
	 * Only owned groups, the first group_order.size() shop positions, have an expand flag. It is
	 * saved when it changes, not when setStampShop expands a group to match it.
	 */
	private void saveExpand(int groupPosition, boolean expanded) {
		if (groupPosition < DecoShopUtil.isExpand.size() && !DecoShopUtil.isExpand.get(groupPosition).equals(expanded + "")) {
			DecoShopUtil.isExpand.set(groupPosition, expanded + "");
			savePref();
		}
	}
	
	private void savePref() {
		pref.edit().putString("Stamp Group List", new JSONArray(DecoShopUtil.group_order).toString())
				.putString("Stamp Group Expand", new JSONArray(DecoShopUtil.isExpand).toString()).apply();
	}
	
	/**
	 * A free group is taken without payment; any other is bought on the current market.
	 */
	@Override
	public void onEditButton(int group_idx) {
		String id = Billing_sub.INAPP_STAMP_ITEM[group_idx];
		if (id.startsWith("FREE")) {
			isTapOn_STAMP = false;
			purchaseFinish(id);
		} else {
			iapManager.buyIAPItem(this, group_idx, 0);
		}
	}
	
	/**
	 * Places the tapped stamp on the edit page and returns to it.
	 */
	@Override
	public void child_listener(int groupPos, int childPos) {
		int groupIndex = DecoShopUtil.stampItemState.get(groupPos).getGroupIndex();
		((ImageView) findViewById(R.id.edit_stamp)).setImageResource(new ExpandableChildAdapter(this, false, groupIndex).group_item[childPos]);
		flipper.setDisplayedChild(0);
	}
	
	/**
	 * Applies a bought default id as the market managers' checkPurchasedList do.
	 */
	@Override
	public void purchaseFinish(String receivedData) {
		if (receivedData.equals("FREE3")) {
			IAPManager.setFullItemUpdate();
		} else if (receivedData.equals("FREE4")) {
			IAPManager.filter_order = true;
		} else if (receivedData.equals("FREE5")) {
			IAPManager.eye_order = true;
		} else if (receivedData.equals("FREE6")) {
			IAPManager.border_order = true;
		} else if (Billing_sub.getAll().contains(receivedData) && IAPManager.compareIAPlist(receivedData)) {
			DecoShopUtil.group_order.add(receivedData);
			DecoShopUtil.isExpand.add(BeautyBoothCommon.MAX_MEMORY <= 256 ? "false" : "true");
		}
		IAPManager.checkPurchasedAllItemExceptUpgrade();
	}
	
	/**
	 * Saves the group order, then rebuilds the shop from it.
	 */
	@Override
	public void onSucceedIap() {
		savePref();
		DecoShopUtil.setStampItemInfo();
		setStampShop();
	}
}
