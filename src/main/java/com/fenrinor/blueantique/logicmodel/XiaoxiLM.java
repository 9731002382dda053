/*
 * Holds one message in flat form, built from a XiaoxiSM: sender and receiver ids, names and
 * avatars, neirong, xiaoxiZhuangtai and time. ChatMessagePoller creates one per fetched message
 * and saves it.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;

public class XiaoxiLM {
	public int autoID;
	/**
	 * Holds the server's id for the message; the SM constructor sets this, not autoID.
	 */
	public int serverAutoID;
	public int fromYonghuAutoID;
	public int toYonghuAutoID;
	public String fromXingming;
	public String toXingming;
	public String fromTouxiangUrl;
	public String toTouxiangUrl;
	public String neirong;
	public int xiaoxiZhuangtai;
	public DateTime createTime;
	public boolean isSentByMe;
	public XiaoxiLM() {}
	public XiaoxiLM(XiaoxiSM xiaoxiSM) {
		this.serverAutoID = xiaoxiSM.autoID;
		this.createTime = xiaoxiSM.createTime;
		// isSentByMe is true exactly when the sender id equals AppStore.yonghu.serverAutoID, which
		// must be set. fasongzhe and jieshouzhe must be non-null because their touxiangUrl is
		// read.
		this.isSentByMe = xiaoxiSM.fasongzheAutoID == AppStore.yonghu.serverAutoID;
		this.fromYonghuAutoID = xiaoxiSM.fasongzheAutoID;
		this.fromXingming = xiaoxiSM.fasongzheMingcheng;
		this.fromTouxiangUrl = xiaoxiSM.fasongzhe.touxiangUrl;
		this.toYonghuAutoID = xiaoxiSM.jieshouzheAutoID;
		this.toXingming = xiaoxiSM.jieshouzheMingcheng;
		this.toTouxiangUrl = xiaoxiSM.jieshouzhe.touxiangUrl;
		this.neirong = xiaoxiSM.neirong;
		this.xiaoxiZhuangtai = xiaoxiSM.xiaoxiZhuangtai;
	}
}
