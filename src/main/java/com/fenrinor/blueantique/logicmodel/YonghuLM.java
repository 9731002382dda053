/*
 * Holds a user's profile, built from a YonghuSM optionally combined with a ZhanghuSM, plus local
 * state such as lastXiaoxiAutoID. persist records a logged-in flag in the "state" preferences and
 * saves the object through YonghuStorage. createHaoyou turns this user into a HaoyouLM tied to
 * AppStore.yonghu.
 */
package com.fenrinor.blueantique.logicmodel;

import android.content.SharedPreferences;

import com.prilevex.AppContext;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.YonghuSM;
import com.fenrinor.blueantique.servicemodel.ZhanghuSM;
import com.fenrinor.blueantique.storage.YonghuStorage;

public class YonghuLM {
	public int autoID;
	public int serverAutoID;
	public String yonghuming;
	public String mima;
	public String touxiangUrl;
	public String nicheng;
	public String qianming;
	public String youxiang;
	public int paimaipinShuliang;
	public int cangpinShuliang;
	public int woGuanzhude;
	public int guanzhuWode;
	public String xingbie;
	public String diqu;
	public float zhanghuYue;
	public boolean shifouShimingRenzheng;
	public boolean isPushEnbled;
	/**
	 * Id of the newest message fetched; ChatMessagePoller advances and saves it after each
	 * non-empty poll, and copy leaves it unchanged.
	 */
	public int lastXiaoxiAutoID;
	
	public YonghuLM() {}
	public YonghuLM(YonghuSM yhSM, ZhanghuSM zhSM) {
		copy(yhSM,zhSM);
	}
	
	/**
	 * Overwrites fields from yhSM first, which must be non-null; when zhSM is given, its
	 * suoshuYonghuAutoID and yonghuming then replace serverAutoID and yonghuming. A shifouYanzheng
	 * of 1 maps to true and any other value to false.
	 */
	public void copy(YonghuSM yhSM, ZhanghuSM zhSM) {
		this.serverAutoID = yhSM.autoID;
		this.yonghuming = yhSM.shoujihao;
		this.touxiangUrl = yhSM.touxiangUrl;
		this.nicheng = yhSM.nicheng;
		this.qianming = yhSM.qianming;
		this.youxiang = yhSM.youxiang;
		this.paimaipinShuliang = yhSM.paimaipinShuliang;
		this.cangpinShuliang = yhSM.cangpinShuliang;
		this.woGuanzhude = yhSM.woGuanzhude;
		this.guanzhuWode = yhSM.guanzhuWode;
		this.shifouShimingRenzheng = yhSM.shifouYanzheng == 1 ? true : false;
		this.zhanghuYue = yhSM.zhanghuYue;
		this.xingbie = yhSM.xingbie;
		this.diqu = yhSM.diqu;
		if (zhSM != null) {
			this.serverAutoID = zhSM.suoshuYonghuAutoID;
			this.yonghuming = zhSM.yonghuming;
		}
	}
	
	public void persist() {
		// Store user login status
		SharedPreferences prefs = AppContext.getActivityContext().getCurrentActivity().getSharedPreferences("state", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isLoggedIn", true);
		editor.putString("yonghuID", this.yonghuming);
		// commit writes synchronously, so the flag is stored before the local YonghuStorage save
		// runs.
		editor.commit();
		
		YonghuStorage.saveYonghu(this);
	}
	
	public HaoyouLM createHaoyou(){
		HaoyouLM haoyou = new HaoyouLM();
		haoyou.name = this.nicheng;
		haoyou.touxiangUrl = this.touxiangUrl;
		haoyou.yonghuAutoID = this.serverAutoID;
		// myAutoID comes from AppStore.yonghu, not from this object, so AppStore.yonghu must be
		// set; the new HaoyouLM's flags all stay false.
		haoyou.myAutoID = AppStore.yonghu.serverAutoID; 
		return haoyou;
	}
}
