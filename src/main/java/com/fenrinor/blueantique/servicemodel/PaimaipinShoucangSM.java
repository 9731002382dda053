/*
 * Links a YonghuSM to a PaimaipinSM, giving each three ways: as a nested object, as its AutoID and
 * as a name string. The nested PaimaipinSM brings along its own PaimaipinTupianSM list and its
 * nested paimairen.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class PaimaipinShoucangSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Paimaipin",type=PaimaipinSM.class)
	public PaimaipinSM paimaipin;//拍卖品
	@JsonField(name = "PaimaipinAutoID")
	public int paimaipinAutoID;//拍卖品AutoID
	@JsonField(name = "PaimaipinMingcheng")
	public String paimaipinMingcheng;//拍卖品名称
	@JsonField(name = "Yonghu",type=YonghuSM.class)
	public YonghuSM yonghu;//用户
	@JsonField(name = "YonghuAutoID")
	public int yonghuAutoID;//用户
	@JsonField(name = "YonghuMingcheng")
	public String yonghuMingcheng;//用户名称
}
