/*
 * Builds a three-slider panel from a tablet or phone layout, holds the sliders and labels in a
 * ViewHolder tagged on the view, and sets each slider's range and starting value. setViewVisible
 * switches between VISIBLE and GONE with no animation and records the state in isShown.
 * setCompareAction reads isShown to hide the panel during a compare touch and restore it on
 * release.
 */
package com.privodex.BeautyBooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

public class Sub_Menu_FX{
	/**
	 * Public, so callers can read it; it matches the real state only when visibility is changed
	 * through setViewVisible.
	 */
	public boolean isShown;
	
	private LayoutInflater mInflater;
    private View convertView;
    public ViewHolder holder;
    
    public Sub_Menu_FX(Context cont) {
    	//init view
    	mInflater = LayoutInflater.from(cont);
    	if(BeautyBoothCommon.isTablet == true){
    		convertView = mInflater.inflate(R.layout.sub_value_fx_tablet, null);
    	}else{
    		convertView = mInflater.inflate(R.layout.sub_value_fx, null);
    	}
    	
    	holder = new ViewHolder();
    	
    	//map
    	holder.seekbar_1 = (SeekBar)convertView.findViewById(R.id.seekbar_1);
    	holder.seekbar_2 = (SeekBar)convertView.findViewById(R.id.seekbar_2);
    	holder.seekbar_3 = (SeekBar)convertView.findViewById(R.id.seekbar_3);
    	
    	holder.seekbar_text_1 = (TextView)convertView.findViewById(R.id.seekbar_text_1);
    	holder.seekbar_text_2 = (TextView)convertView.findViewById(R.id.seekbar_text_2);
    	holder.seekbar_text_3 = (TextView)convertView.findViewById(R.id.seekbar_text_3);
    	
    	//set viewholder
    	convertView.setTag(holder);
    	
    	//set seekbar
    	holder.seekbar_1.setThumbOffset(0);
    	// Each slider has its own range: 0–127 starting at 0, 0–100 starting at 30, and 0–255
    	// starting at 165.
    	holder.seekbar_1.setMax(127);
    	holder.seekbar_1.setProgress(0);
    	holder.seekbar_2.setThumbOffset(0);
    	holder.seekbar_2.setMax(100);
    	holder.seekbar_2.setProgress(30);
    	holder.seekbar_3.setThumbOffset(0);
    	holder.seekbar_3.setMax(255);
    	holder.seekbar_3.setProgress(165);
    }
    
    
    public View getView() {
    	return convertView;
    }
    
    public void setViewVisible(final boolean turnOn) {
		if(turnOn == true) {
			convertView.setVisibility(View.VISIBLE);
			
			isShown = true;
		} else {
			convertView.setVisibility(View.GONE);
			
			isShown = false;
		}
	}
    
    /**
     * INVISIBLE keeps the layout space during compare, and isShown is left unchanged, so release
     * restores only a panel that was showing.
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
    	SeekBar seekbar_2;
    	SeekBar seekbar_3;
    	TextView seekbar_text_1;
    	TextView seekbar_text_2;
    	TextView seekbar_text_3;
    }
}
