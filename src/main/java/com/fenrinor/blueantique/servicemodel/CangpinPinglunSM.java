/*
 * Maps one JSON record that is tied to a CangpinSM only through cangpinAutoID. Its author is
 * carried three ways: as a nested YonghuSM, as pinglunrenAutoID and as a separate name string.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangpinPinglunSM {
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CangpinAutoID")
	public int cangpinAutoID;//藏品AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Neirong")
	public String neirong;//内容
	
	@JsonField(name = "Pinglunren",type=YonghuSM.class)
	public YonghuSM pinglunren;//评论人

	@JsonField(name = "PinglunrenAutoID")
	public int pinglunrenAutoID;//评论人AutoID
	
	@JsonField(name = "PinglunrenMingcheng")
	public String pinglunrenMingcheng;//评论人名称
	
}
