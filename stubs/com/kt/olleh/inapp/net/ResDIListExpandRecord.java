/*
 * STAND-IN for KT's in-app purchase SDK (see com.kt.olleh.inapp.KTInAppActivity): one item.
 */
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {
	private final String diID;
	
	public ResDIListExpandRecord(String diID) {
		this.diID = diID;
	}
	
	public String getDiID() {
		return diID;
	}
}
