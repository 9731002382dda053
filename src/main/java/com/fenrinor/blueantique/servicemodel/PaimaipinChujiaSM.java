/*
 * Maps one entry against a PaimaipinSM, linked only by paimaipinAutoID. jiage is an int, so
 * amounts carry no fractional part. The person is flattened into id, name and TouxiangUrl fields,
 * with no nested YonghuSM.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class PaimaipinChujiaSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Jiage")
	public int jiage;//价格
	@JsonField(name = "PaimaipinAutoID")
	public int paimaipinAutoID;//拍卖品AutoID
	@JsonField(name = "PaimairenAutoID")
	public int paimairenAutoID;//拍卖人AutoID
	@JsonField(name = "PaimairenMingcheng")
	public String paimairenMingcheng;//拍卖人名称
	@JsonField(name = "PaimairenTouxiangUrl")
	public String paimairenTouxiangUrl;//拍卖人头像URL
}
