/*
 * Holds the autoID and mingcheng of a CangpinFenleiSM, copied field by field in its only
 * constructor, so sm must be non-null.
 */
package com.fenrinor.blueantique.logicmodel;

import com.fenrinor.blueantique.servicemodel.CangpinFenleiSM;

public class CangpinFenleiLM {
	public int autoID;
	public String mingcheng;
	
	public CangpinFenleiLM(CangpinFenleiSM sm) {
		this.autoID = sm.autoID;
		this.mingcheng = sm.mingcheng;
	}
}
