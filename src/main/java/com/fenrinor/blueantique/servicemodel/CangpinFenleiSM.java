/*
 * Maps a JSON object with three keys, AutoID, CreateTime and Mingcheng, onto public fields, with
 * no nested objects or lists.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

/**
 * 类说明：藏品分类  
 */
public class CangpinFenleiSM {
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Mingcheng")
	public String mingcheng;//名称
}
