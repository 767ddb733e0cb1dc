/*
 * Builds the stamp shop's expandable list. There is one group row per entry in
 * DecoShopUtil.stampItemState and, unless the upgrade is bought or the package is not the free
 * one, one extra "Full upgrade pack" row at the end. setDefaultGroupView must run before children
 * are shown: it builds a GridView per entry into grid_child, a parallel flag list isLayoutSet, and
 * a null slot for the upgrade row. getChildView returns the prebuilt grid for a group and sizes
 * its height once. Taps on a grid item go to ChildClickListener. A row's edit button either
 * returns the ViewFlipper to child 0 or passes the group index to EditButtonDelegate.
 */
package com.privodex.BeautyBooth_decoshop_sub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.BeautyBooth.Activity_Main;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.R;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_sub.Util;

import java.util.ArrayList;

public class ExpandableGroupAdapter extends BaseExpandableListAdapter{
	private Context ctx;
	private ChildClickListener mChildListener;
	/**
	 * Indexed by group position. An unpurchased entry holds a grid with no adapter, and the final
	 * slot is null for the upgrade row.
	 */
	private ArrayList<GridView> grid_child = new ArrayList<GridView>();
	/**
	 * Parallel to grid_child. An entry becomes true once that grid's height has been set to a
	 * non-zero value.
	 */
	private ArrayList<Boolean> isLayoutSet = new ArrayList<Boolean>();
	private final int TEXT_SIZE_GROUP = 15;
	/**
	 * Not final: refitText may shrink it once, and later upgrade rows reuse the smaller size.
	 */
	private int TEXT_SIZE_UPGRADE = 30;
	public EditButtonDelegate edit_listener;
	private ViewFlipper flipper;
	/**
	 * Limits the fitting to one run per adapter. It is set only when a positive width was
	 * available.
	 */
	private boolean isSetUpgradeText = false;
	/**
	 * Stays 0 until setStampShopWidth is called. While it is 0, refitText does nothing and tries
	 * again on the next bind.
	 */
	private int availableWidth = 0;
	private Animation blinking;
	/**
	 * True for every package name except the free one. A true value removes the upgrade row from
	 * the group count.
	 */
	private boolean isNotFreeVersion = false;
	
	public ExpandableGroupAdapter(Context context, ViewFlipper flipper){
		ctx = context;
		this.flipper = flipper;
		blinking = AnimationUtils.loadAnimation( this.ctx, R.anim.shop_blink);
		if( !context.getPackageName().equals("com.privodex.BeautyBoothFree")){
			isNotFreeVersion = true;
		}
	}
	
	/**
	 * Detaches each grid's child adapter, then empties both lists together so their indices stay
	 * aligned.
	 */
	public void clearValues(){
		for(int i=0; i<grid_child.size(); i++){
			if( grid_child.get(i) != null){
				grid_child.get(i).setAdapter(null);
			}
		}
		if( !grid_child.isEmpty()){
			grid_child.clear();
			isLayoutSet.clear();
		}
	}
	
	public void setDefaultGroupView(){
		clearValues();
		for(int i=0; i<DecoShopUtil.stampItemState.size(); i++){
			// The click listener receives this list index, not the stamp group constant returned
			// by getGroupIndex.
			final int group = i;
			GridView gridview = new GridView(ctx);
			if( DecoShopUtil.stampItemState.get(i).getPurchaseState() ){
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT);
				gridview.setLayoutParams(lp);
				gridview.setAdapter(new ExpandableChildAdapter(ctx, false, DecoShopUtil.stampItemState.get(i).getGroupIndex() ));
				// The 4 columns and the 20 px spacing set below must match the height formula in
				// getChildView.
				gridview.setNumColumns(4);
				gridview.setSelector(android.R.color.transparent);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            	@Override
	            	public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
	            		mChildListener.child_listener( group, position);
	            	}
				});
				gridview.setVerticalSpacing(20);
			}
			gridview.setVerticalScrollBarEnabled(false);
			grid_child.add(gridview);
			isLayoutSet.add(false);
		}
		// trailing slot for the upgrade row, which has no grid
		grid_child.add(null);
		// True here, so getChildView never tries to size the empty upgrade slot.
		isLayoutSet.add(true);
		
		// Redraws the list so getChildView hands out the newly built grids.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each stamp group has exactly one child, its whole grid. The upgrade row has none.
		return (groupPosition >= DecoShopUtil.stampItemState.size()) ? 0 : 1;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	@Override
	public int getGroupCount() {
		int groupCount = 0;
		// With the upgrade row present, the last position equals INAPP_STAMP_ITEM.length.
		// getGroupView treats any position at or past stampItemState.size() as that row.
		if( IAPManager.upgrade_order || isNotFreeVersion ){
			groupCount = Billing_sub.INAPP_STAMP_ITEM.length;
		} else {
			groupCount = Billing_sub.INAPP_STAMP_ITEM.length+1;
		}
		return groupCount;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Inflates the layout only when there is no view to reuse.
	 */
	public View getConvertView(View v, int layout) {
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layout, null);
		}
		return v;
	}
	public void setStampShopWidth( int shopW){
		availableWidth = shopW;
	}
	private class ViewHolder
	{
		LinearLayout child_layout;
		ImageView child_icon;
		TextView child_name;
		ImageView child_edit;
		ImageView child_indicator;
		ImageView child_hot_icon;
		ImageView shop_tap_here;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getConvertView(convertView, R.layout.stamp_myshop_child_row);
			ViewHolder holder = new ViewHolder();
			holder.child_layout = (LinearLayout)convertView.findViewById(R.id.child_layout);
			holder.child_icon = (ImageView)convertView.findViewById(R.id.child_icon);
			holder.child_hot_icon = (ImageView)convertView.findViewById(R.id.child_hot_icon);
			holder.child_edit = (ImageView)convertView.findViewById(R.id.child_edit);
			holder.child_indicator = (ImageView)convertView.findViewById(R.id.child_indicator);
			holder.child_name = (TextView)convertView.findViewById(R.id.child_name);
			holder.shop_tap_here = (ImageView)convertView.findViewById(R.id.shop_tap_here);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		// Runs first because a recycled row may still carry the blinking tap hint from another
		// group.
		clearBlinkingAnimation( holder);
		if( !IAPManager.upgrade_order && groupPosition >= DecoShopUtil.stampItemState.size()){ // positions past the stamp list show the full upgrade pack
			holder.child_icon.setImageBitmap(null);
			holder.child_hot_icon.setVisibility(View.GONE);
			holder.child_edit.setVisibility(View.GONE);
			holder.child_indicator.setVisibility(View.GONE);
			holder.child_name.setVisibility(View.VISIBLE);
			holder.child_name.setTextColor(Color.WHITE);
			holder.child_name.setText("Full upgrade pack $5.99");
			holder.child_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UPGRADE);
			holder.child_name.setGravity(Gravity.CENTER);
			// Has to come after setText and setTextSize, because it measures the text as shown.
			refitText(holder.child_name, availableWidth);
			holder.child_name.setTextScaleX(1.05f);
			holder.child_layout.setBackgroundResource(R.drawable.stamp_shop_iap);
		} else {
			// Resets every property the upgrade branch changes, since a recycled row may have been
			// the upgrade row.
			holder.child_name.setVisibility(View.VISIBLE);
			holder.child_name.setTextColor(Color.parseColor("#737170"));
			holder.child_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_GROUP);
			holder.child_name.setTextScaleX(1.0f);
			holder.child_name.setBackgroundResource(0);
			holder.child_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.child_layout.setBackgroundResource(R.drawable.stamp_my_bar_switch);
			
			convertView.setPadding(0, 0, 0, 0);
			
			DecoShopUtil.setSmallGroupIcon( holder.child_icon, true, groupPosition);
			
			// Purchased groups show the edit icon and an expand indicator: the fold image when
			// expanded, the open image when not.
			if( DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState()){
				holder.child_hot_icon.setVisibility(View.GONE);
				holder.child_edit.setVisibility(View.VISIBLE);
				holder.child_edit.setBackgroundColor(0);
				setSubEditIcon( groupPosition, holder, true);
				holder.child_indicator.setVisibility(View.VISIBLE);
				if (isExpanded) {
					holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_fold);
				} else {
					holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_open);
				}
			} else {
				// Unpurchased MASQ, BLACK and WHITE sets show the hot badge. Every other set hides
				// it.
				if(DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_MASQ || 
						DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_BLACK ||
						DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_WHITE){
					holder.child_hot_icon.setVisibility(View.VISIBLE);
				} else {
					holder.child_hot_icon.setVisibility(View.GONE);
				}
				holder.child_edit.setVisibility(View.VISIBLE);
				holder.child_edit.setOnClickListener(null);
				setSubEditIcon( groupPosition, holder, false);
				holder.child_indicator.setVisibility(View.GONE);
			} 
			// Reads the purchase state when the button is clicked, not when the row was bound, so
			// a purchase made in between takes effect.
			holder.child_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editButtonAction( DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState(), groupPosition);
				}
			});
			holder.child_name.setText(DecoShopUtil.stampItemState.get(groupPosition).getGroupName());
		}
		return convertView;
	}
	
	/**
	 * For a purchased group, the grids are dropped and the flipper fades back to child 0.
	 * setDefaultGroupView has to run again before children can be shown. For an unpurchased group,
	 * the delegate receives the stamp group constant, not the list position.
	 */
	private void editButtonAction( boolean p_state, int groupPosition){
		if( p_state ){
			clearValues();
			flipper.setOutAnimation(AnimationUtils.loadAnimation( ctx, R.anim.fade_out));
			flipper.setInAnimation(AnimationUtils.loadAnimation( ctx, R.anim.fade_in));
			flipper.setDisplayedChild( 0);
		} else { 
			int groupIndex = DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex();
			edit_listener.onEditButton(groupIndex);	
		}
	}
	
	/**
	 * Shrinks the upgrade text so it fits in 75% of the width. Example: width 400 gives 300. If
	 * the text bounds are 360 px at size 30, the size becomes (int)(30 * 300 / 360) = 25.
	 */
	private void refitText(TextView tv, float availableWidth)
	{
		if( !isSetUpgradeText && availableWidth > 0 ){
			String text = tv.getText().toString();
			// Changes only this parameter, which hides the field. The stored availableWidth stays
			// the same.
			availableWidth = availableWidth * 0.75f;
			TextPaint tp = tv.getPaint();
			Rect rect = new Rect();
			tp.getTextBounds(text, 0, text.length(), rect);
			float textWidth = rect.width();
			
			if (textWidth > availableWidth) {
				TEXT_SIZE_UPGRADE = (int) (TEXT_SIZE_UPGRADE * (availableWidth / textWidth));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UPGRADE);
			}
			isSetUpgradeText = true;
		}
	}
	
	/**
	 * Purchased groups get the edit icon. An unpurchased BUBBLE set gets the free icon and, while
	 * Activity_Main.isTapOn_STAMP is true, a blinking tap hint. Other unpurchased sets get the buy
	 * icon.
	 */
	private void setSubEditIcon( int groupPosition,  ViewHolder holder, boolean state){
		if( state ){
			holder.child_edit.setImageResource( R.drawable.stamp_myshop_edit_switch);
		} else {
			if(DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_BUBBLE){
				holder.child_edit.setImageResource( R.drawable.stamp_shop_free_switch);
				if( Activity_Main.isTapOn_STAMP){
					holder.shop_tap_here.setVisibility( View.VISIBLE);
					holder.shop_tap_here.startAnimation(blinking);
				}
			} else {
				holder.child_edit.setImageResource( R.drawable.stamp_shop_buy_switch);
			}
		}
	}
	
	/**
	 * Stops the blink and hides the hint, so only setSubEditIcon can show it again.
	 */
	private void clearBlinkingAnimation(ViewHolder holder){
		holder.shop_tap_here.clearAnimation();
		holder.shop_tap_here.setVisibility( View.GONE);
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GridView gridview = null;
		// Returns null until setDefaultGroupView has filled the list.
		if( grid_child != null && !grid_child.isEmpty() ){
			gridview = grid_child.get(groupPosition);
			if( DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState() ){
				// The WHITE set gets the black background pattern. Every other purchased set gets
				// the white one.
				if( DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_WHITE){ // Change stamp cell background pattern.
					gridview.setBackgroundResource(R.drawable.stamp_group_pattern_black);
				} else {
					gridview.setBackgroundResource(R.drawable.stamp_group_pattern_white);
				}
				if( !isLayoutSet.get(groupPosition) && gridview.getAdapter() != null ){ 
					ExpandableChildAdapter adapter = (ExpandableChildAdapter) gridview.getAdapter();
					// Height = (60 dp in px + 20 gap) * rows, with a partial last row counted.
					// Example: at density 2.0 with 10 items, (120 + 20) * 3 = 420 px. The 20
					// matches setVerticalSpacing.
					float child_image_w_h = Util.changeDipToPixels(ctx, 60);
					int gap = 20;
					int item_count_horizontal = 4;
					float useableHeight = ( child_image_w_h + gap) * ( ( adapter.childCount + item_count_horizontal - 1) / item_count_horizontal );
					ViewGroup.LayoutParams lp = gridview.getLayoutParams();
					lp.height = ( int)useableHeight;
					// A zero height, with no items, leaves the flag false so sizing runs again on
					// the next bind.
					if( ( int)useableHeight != 0 ){
						isLayoutSet.set(groupPosition, true);
					}
				}
			}
		}
		return gridview;
	}
	
	@Override
	public boolean hasStableIds() {
		// IDs are the positions themselves, which is what getGroupId and getChildId return.
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Must be set before a grid item is tapped, because the item click handler calls it directly.
	 */
	public void setChildClickListener(ChildClickListener l) {
		mChildListener = l;
	}

	public static interface ChildClickListener {
		public void child_listener( int groupPos, int childPos);
	}
	
	/**
	 * Called for edit-button taps on unpurchased groups, with the stamp group constant.
	 */
	public void setEditButtonDelegate( EditButtonDelegate listener){
		edit_listener = listener;
	}
	
	public static interface EditButtonDelegate{
		public void onEditButton( int group_idx);
	}
}
