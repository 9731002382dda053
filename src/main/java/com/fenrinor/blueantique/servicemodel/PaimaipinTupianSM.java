/*
 * Maps one entry tied to a PaimaipinSM through paimaipinAutoID, carrying a tupianUrl string and a
 * creation time.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class PaimaipinTupianSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "PaimaipinAutoID")
	public int paimaipinAutoID;//拍卖品AutoID
	/**
	 * The element type is this same class, so entries can nest to any depth. Its key starts with a
	 * lowercase letter, unlike the other keys here.
	 */
	@JsonField(name = "paimaipinTupianList",type=PaimaipinTupianSM.class)
	public ArrayList <PaimaipinTupianSM>paimaipinTupianList;//竞拍品图片
	@JsonField(name = "TupianUrl")
	public String tupianUrl;//图片URL
}
