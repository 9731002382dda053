/*
 * Holds a CangyouquanPinglunSM's id, parent cangyouquanAutoID, time and neirong, plus the ids and
 * names of both the pinglunren and the huifuren.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.CangyouquanPinglunSM;

public class CangyouquanPinglunLM {
	public int autoID;
	public int cangyouquanAutoID;
	public DateTime createTime;
	public int huifurenAutoID;
	public String huifurenMingcheng;
	public String neirong;
	public int pinglunrenAutoID;
	public String pinglunrenMingcheng;
	
	/**
	 * Leaves every field at its default (0 or null) so callers can set fields one by one.
	 */
	public CangyouquanPinglunLM() {}
	
	public CangyouquanPinglunLM(CangyouquanPinglunSM sm) {
		this.autoID = sm.autoID;
		this.cangyouquanAutoID = sm.cangyouquanAutoID;
		this.createTime = sm.createTime;
		this.huifurenAutoID = sm.huifurenAutoID;
		this.huifurenMingcheng = sm.huifurenMingcheng;
		this.neirong = sm.neirong;
		this.pinglunrenAutoID = sm.pinglunrenAutoID;
		this.pinglunrenMingcheng = sm.pinglunrenMingcheng;
	}
}
