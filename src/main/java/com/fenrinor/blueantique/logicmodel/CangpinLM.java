/*
 * Builds a logic-model view of a cangpin from either a CangpinSM or a CangpinShoucangSM,
 * flattening nested service data into plain fields. Both constructors copy the owner's touxiangUrl
 * and nicheng and the text and number fields. Both also turn the list of image SMs into a list of
 * their tupianUrl strings, keeping the order. They differ in where the id comes from and in how a
 * missing owner is handled.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.CangpinSM;
import com.fenrinor.blueantique.servicemodel.CangpinShoucangSM;
import com.fenrinor.blueantique.servicemodel.CangpinTupianSM;

import java.util.ArrayList;

public class CangpinLM {
	public int serverAutoID;
	public String touxiangUrl;
	public String yonghuming;
	public YonghuLM yonghu;
	public String biaoti;
	public String neirong;
	public int jiage;
	/**
	 * Filled from the SM's pinglunShu.
	 */
	public int huifushu;
	public String niandai;
	public String guige;
	/**
	 * Each SM constructor creates a new list here, so it is never null afterwards, and it is empty
	 * when the SM has no images.
	 */
	public ArrayList<String> tupianUrlList;
	public DateTime shijian;
	public int fenleiID;
	public String fenleiMingcheng;
	public int yonghuAutoID;
	
	/**
	 * suoshuYonghu may be null: then touxiangUrl, yonghuming and yonghu stay null, while every
	 * other field is still copied. cangpinTupianLMList must be non-null or the loop throws; an
	 * empty list gives an empty tupianUrlList.
	 */
	public CangpinLM (CangpinSM cangpinSM) {
		serverAutoID = cangpinSM.autoID;
		if (cangpinSM.suoshuYonghu != null) {
			this.touxiangUrl = cangpinSM.suoshuYonghu.touxiangUrl;
			this.yonghuming = cangpinSM.suoshuYonghu.nicheng;
			this.yonghu = new YonghuLM(cangpinSM.suoshuYonghu, null);
		}
		biaoti = cangpinSM.mingcheng;
		neirong = cangpinSM.neirong;
		jiage = cangpinSM.jiage;
		huifushu = cangpinSM.pinglunShu;
		niandai = cangpinSM.niandai;
		guige = cangpinSM.guige;
		tupianUrlList = new ArrayList<String>();
		for (CangpinTupianSM cpImg : cangpinSM.cangpinTupianLMList) {
			tupianUrlList.add(cpImg.tupianUrl);
		}
		shijian = cangpinSM.createTime;
		this.fenleiID = cangpinSM.fenleiAutoID;
		this.yonghuAutoID = cangpinSM.yonghuAutoID;
	}
	

	/**
	 * This one needs csSM.cangpin and its suoshuYonghu non-null, and takes the id from
	 * csSM.cangpinAutoID.
	 */
	public CangpinLM (CangpinShoucangSM csSM) {
		this.serverAutoID = csSM.cangpinAutoID;
		this.touxiangUrl = csSM.cangpin.suoshuYonghu.touxiangUrl;
		this.yonghuming = csSM.cangpin.suoshuYonghu.nicheng;
		this.biaoti = csSM.cangpin.mingcheng;
		this.neirong = csSM.cangpin.neirong;
		this.jiage = csSM.cangpin.jiage;
		this.huifushu = csSM.cangpin.pinglunShu;
		this.niandai = csSM.cangpin.niandai;
		this.guige = csSM.cangpin.guige;
		this.tupianUrlList = new ArrayList<String>();
		// Unlike the CangpinSM constructor, there is no null guard on the owner, so a missing
		// suoshuYonghu or image list fails here or above.
		for (CangpinTupianSM cpImg :csSM.cangpin.cangpinTupianLMList) {
			tupianUrlList.add(cpImg.tupianUrl);
		}
		this.shijian = csSM.cangpin.createTime;
		this.fenleiID = csSM.cangpin.fenleiAutoID;
		this.yonghuAutoID = csSM.cangpin.yonghuAutoID;
		this.yonghu = new YonghuLM(csSM.cangpin.suoshuYonghu, null);
	}
}
