/*
 * Links a YonghuSM to a CangpinSM, giving each side three ways: as a nested object, as its AutoID
 * and as a name string. Nothing in the class keeps the three in step.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangpinShoucangSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "Cangpin",type=CangpinSM.class)
	public CangpinSM cangpin;//藏品
	@JsonField(name = "CangpinAutoID")
	public int cangpinAutoID;//藏品
	@JsonField(name = "CangpinMingcheng")
	public String cangpinMingcheng;//藏品名称
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Yonghu",type=YonghuSM.class)
	public YonghuSM yonghu;//用户
	@JsonField(name = "YonghuAutoID")
	public int yonghuAutoID;//用户
	@JsonField(name = "YonghuMingcheng")
	public String yonghuMingcheng;//用户名称
}
