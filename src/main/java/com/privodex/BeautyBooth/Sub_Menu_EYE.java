/*
 * Builds a one-slider panel from a tablet or phone layout, with the slider and its label held in a
 * ViewHolder that is tagged on the view. The slider runs 0–255 and starts at 165. setViewVisible
 * shows or hides the panel, optionally sliding it in or out, and records the state in isShown.
 * setCompareAction reads that flag to blank the panel while a compare touch is held and bring it
 * back on release, without changing isShown.
 */
package com.privodex.BeautyBooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

public class Sub_Menu_EYE {
	private boolean isShown;
	
	private Context context;
	
	private LayoutInflater mInflater;
	private View convertView;
	public ViewHolder holder;
	
	public Sub_Menu_EYE(Context cont) {
		context = cont;
		
		//init view
		mInflater = LayoutInflater.from(cont);
		if(BeautyBoothCommon.isTablet == true){
			convertView = mInflater.inflate(R.layout.sub_value_eye_tablet, null);
		}else{
			convertView = mInflater.inflate(R.layout.sub_value_eye, null);
		}
		
		holder = new ViewHolder();
		
		//map
		holder.seekbar_1 = (SeekBar)convertView.findViewById(R.id.seekbar_1);
		holder.seekbar_text_1 = (TextView)convertView.findViewById(R.id.seekbar_text_1);
		
		//set viewholder
		convertView.setTag(holder);
		
		holder.seekbar_1.setThumbOffset(0);
		holder.seekbar_1.setMax(255);
		// 165 of 255 starts the slider at about 65 percent.
		holder.seekbar_1.setProgress(165);
	}
	
	public View getView() {
		return convertView;
	}
	
	public void setViewVisible(final boolean turnOn, final boolean withAnimation) {
		if(turnOn == true) {
			// The slide-in is attached only when the view is not already on screen, so a repeated
			// turn-on does not replay it.
			if(withAnimation == true && convertView.isShown() == false) {
				convertView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
			}
			
			convertView.setVisibility(View.VISIBLE);
			
			isShown = true;
		} else {
			if(withAnimation == true && convertView.isShown() == true) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
				anim.setFillBefore(true);
				
				// The view is hidden only when the slide-out ends, so the animation stays visible;
				// isShown turns false at once, and a turn-on before the end keeps the view shown.
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						if(isShown == false) {
							convertView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}

					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
				});
				
				convertView.startAnimation(anim);
			} else {
				convertView.setVisibility(View.GONE);
			}
			
			isShown = false;
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the panel's layout space, so nearby views do not shift
	 * during compare. Only a panel marked as shown is hidden or restored.
	 */
	public void setCompareAction(final boolean isTouchDown) {
		if(isTouchDown == true) {
			if(isShown == true) {
				convertView.setVisibility(View.INVISIBLE);
			}
		} else {
			if(isShown == true) {
				convertView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	protected class ViewHolder {
		SeekBar seekbar_1;
		TextView seekbar_text_1;
	}
}
