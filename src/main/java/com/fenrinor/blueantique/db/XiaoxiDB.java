/*
 * Persisted record on the Entity base made only of public fields. createTime is a long, every
 * other numeric field is an int, and no validation is done.
 */
package com.fenrinor.blueantique.db;

import com.prilevex.db.Entity;

public class XiaoxiDB extends Entity {
	public int serverAutoID;
	public int leixing;
	public String neirong;
	public int fasongzheAutoID;
	public String fasongzheMingcheng;
	public String fasongzheTouxiangUrl;
	public int jieshouzheAutoID;
	public String jieshouzheMingcheng;
	public String jieshouzheTouxiangUrl;
	public long createTime;
	public int xiaoxiZhuangtai;
}
