/*
 * Flattens a CangyouquanSM into a logic-model object. Its image SMs become a list of tupianUrl
 * strings, and the nested yonghu's autoID, nicheng and touxiangUrl become flat fields.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.CangyouquanSM;
import com.fenrinor.blueantique.servicemodel.CangyouquanTupianSM;

import java.util.ArrayList;

public class CangyouquanLM {
	public int autoID;
	public ArrayList<String> tupians;
	public DateTime createTime;
	public int guanlianLeixing;
	public String neirong;
	public int yonghuAutoID;
	public String yonghuMingcheng;
	public String yonghuTouxiangUrl;
	
	/**
	 * sm.cangyouquanTupianLMList and sm.yonghu must both be non-null; an empty image list yields
	 * an empty tupians list rather than null.
	 */
	public CangyouquanLM(CangyouquanSM sm) {
		autoID = sm.autoID;
		tupians = new ArrayList<String>();
		for (CangyouquanTupianSM zixun : sm.cangyouquanTupianLMList) {
			tupians.add(zixun.tupianUrl);
		}
		createTime = sm.createTime;
		guanlianLeixing = sm.guanlianLeixing;
		neirong = sm.neirong;
		yonghuAutoID = sm.yonghu.autoID;
		yonghuMingcheng = sm.yonghu.nicheng;
		yonghuTouxiangUrl = sm.yonghu.touxiangUrl;
	}
}
