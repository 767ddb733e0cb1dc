/*
 * STAND-IN for KT's in-app purchase SDK (see com.kt.olleh.inapp.KTInAppActivity): a list of items.
 */
package com.kt.olleh.inapp.net;

import java.util.List;
import java.util.Vector;

public class ResDIListExpand implements Response {
	private final Vector<ResDIListExpandRecord> record = new Vector<ResDIListExpandRecord>();
	
	public ResDIListExpand(List<String> diIds) {
		for (String diId : diIds) {
			record.add(new ResDIListExpandRecord(diId));
		}
	}
	
	public Vector<ResDIListExpandRecord> getRecord() {
		return record;
	}
}
