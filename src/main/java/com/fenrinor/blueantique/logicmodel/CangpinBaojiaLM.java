/*
 * Converts a CangpinBaojiaSM into a logic-model object: it copies the scalar fields and wraps the
 * nested cangpin, cangpinyonghu and faqizhe in new CangpinLM and YonghuLM objects.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.CangpinBaojiaSM;

public class CangpinBaojiaLM {
	public int serverAutoID;
	public int cangpinAutoID;
	public int jiage;
	public String neirong;
	public int zhuangtai;
	public int cangpinyonghuAutoID;
	public DateTime createTime;
	
	public CangpinLM cangpin;
	public YonghuLM cangpinyonghu;
	public YonghuLM faqizhe;
	
	/**
	 * cpbjSM's autoID goes to serverAutoID. cpbjSM, its cangpin and both nested users must be
	 * non-null, because each is read directly or passed to a constructor that reads its fields.
	 */
	public CangpinBaojiaLM(CangpinBaojiaSM cpbjSM) {
		this.serverAutoID = cpbjSM.autoID;
	
		this.cangpin = new CangpinLM(cpbjSM.cangpin);
		this.jiage = cpbjSM.jiage;
		this.neirong = cpbjSM.neirong;
		this.zhuangtai = cpbjSM.zhuangtai;
		this.cangpinyonghu = new YonghuLM(cpbjSM.cangpinyonghu, null);
		this.faqizhe = new YonghuLM(cpbjSM.faqizhe, null);
		this.createTime = cpbjSM.createTime;
	}
}
