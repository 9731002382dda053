/*
 * Represents another user as seen by the current user; it can be built from a GuanzhuSM, from a
 * XiaoxiSM, or field by field. The SM paths pick the other party by comparing ids with
 * AppStore.yonghu.serverAutoID, which must be set, and record that id as myAutoID.
 * copyFromXiaoxiSM also refreshes existing records from newer messages, and update refreshes name
 * and avatar from a YonghuLM, saving only on change.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.GuanzhuSM;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;
import com.fenrinor.blueantique.storage.XiaoxiStorage;

public class HaoyouLM {
	public int autoID;
	public int yonghuAutoID;
	public int myAutoID;
	public String name;
	public String touxiangUrl;
	public String xiaoxiNeirong;
	public int xiaoxiZhuangtai;
	public boolean shifouDuihua;
	public boolean shifouHaoyou;
	/**
	 * Set to true by update and by ChatMessagePoller when name or touxiangUrl changed; nothing
	 * here sets it back to false.
	 */
	public boolean shifouGenggai;

	public HaoyouLM () {}
	/**
	 * If the current user is the one followed, the follower becomes the partner; otherwise the
	 * followed user does. shifouHaoyou becomes true and shifouDuihua stays false.
	 */
	public HaoyouLM(GuanzhuSM guanzhuSM) {
		if (AppStore.yonghu.serverAutoID == guanzhuSM.beiGuanzhurenAutoID) {
			yonghuAutoID = guanzhuSM.guanzhurenAutoID;
			name = guanzhuSM.guanzhurenMingcheng;
			touxiangUrl = guanzhuSM.guanzhurenTouxiangUrl;
		}
		else {
			yonghuAutoID = guanzhuSM.beiGuanzhurenAutoID;
			name = guanzhuSM.beiGuanzhurenMingcheng;
			touxiangUrl = guanzhuSM.beiGuanzhurenTouxiangUrl;
		}
		shifouHaoyou = true;
		myAutoID = AppStore.yonghu.serverAutoID;
	}
	public HaoyouLM(XiaoxiSM xiaoxiSM) {
		copyFromXiaoxiSM(xiaoxiSM);
	}
	public void copyFromXiaoxiSM(XiaoxiSM xiaoxiSM) {
		// If the current user sent the message, the receiver's data is used, otherwise the
		// sender's; the nested user object on the chosen side must be non-null. xiaoxiNeirong and
		// xiaoxiZhuangtai end up reflecting the last message copied.
		if (AppStore.yonghu.serverAutoID == xiaoxiSM.fasongzheAutoID) {
			yonghuAutoID = xiaoxiSM.jieshouzheAutoID;
			touxiangUrl = xiaoxiSM.jieshouzhe.touxiangUrl;
			name = xiaoxiSM.jieshouzheMingcheng;
		}
		else {
			yonghuAutoID = xiaoxiSM.fasongzheAutoID;
			touxiangUrl = xiaoxiSM.fasongzhe.touxiangUrl;
			name = xiaoxiSM.fasongzheMingcheng;
		}
		xiaoxiNeirong = xiaoxiSM.neirong;
		shifouDuihua = true;
		myAutoID = AppStore.yonghu.serverAutoID;
		this.xiaoxiZhuangtai = xiaoxiSM.xiaoxiZhuangtai;
	}
	
	/**
	 * Overwrites name and touxiangUrl from yonghu, then saves through XiaoxiStorage only if either
	 * differs; for example, the same nicheng with a new avatar still marks shifouGenggai and
	 * saves.
	 */
	public void update(YonghuLM yonghu) {
		String oldname =  this.name;
		String oldTouxiangUrl = this.touxiangUrl;
		this.name = yonghu.nicheng;
		this.touxiangUrl = yonghu.touxiangUrl;
		if (!StringHelper.equals(oldname, this.name)
				|| !StringHelper.equals(oldTouxiangUrl, this.touxiangUrl)){
			shifouGenggai = true;
			XiaoxiStorage.saveHaoyou(this);
		}
	}
}
