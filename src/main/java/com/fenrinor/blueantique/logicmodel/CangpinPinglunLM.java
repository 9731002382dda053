/*
 * Copies a CangpinPinglunSM's id, cangpinAutoID, neirong, creation time, and the pinglunren id and
 * name into a plain logic-model object; sm must be non-null.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.CangpinPinglunSM;

public class CangpinPinglunLM {
	public int autoID;
	public int cangpinAutoID;
	public String neirong;
	public int pinglunrenAutoID;
	public String pinglunrenMingcheng;
	public DateTime createTime;
	
	public CangpinPinglunLM(CangpinPinglunSM sm) {
		this.autoID = sm.autoID;
		this.cangpinAutoID = sm.cangpinAutoID;
		this.createTime = sm.createTime;
		this.neirong = sm.neirong;
		this.pinglunrenAutoID = sm.pinglunrenAutoID;
		this.pinglunrenMingcheng = sm.pinglunrenMingcheng;
	}
}
