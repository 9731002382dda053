/*
 * Persisted record on the Entity base with public fields only. Flags such as shifouShimingRenzheng
 * and isPushEnbled are stored as int here, unlike the boolean flags in HaoyouDB.
 */
package com.fenrinor.blueantique.db;

import com.prilevex.db.Entity;

public class YonghuDB extends Entity {
	public int serverAutoID;
	public String yonghuming;
	public String qianming;
	public String nicheng;
	public String mima;
	public String touxiangUrl;
	public String youxiang;
	public float zhanghuYue;
	public int guanzhuWode;
	public int woGuanzhude;
	public int cangpinShuliang;
	public int paimaipinShuliang;
	public int lastXiaoxiAutoID;
	public int shifouShimingRenzheng;
	public int isPushEnbled;
}
