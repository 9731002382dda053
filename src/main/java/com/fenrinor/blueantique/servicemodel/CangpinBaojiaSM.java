/*
 * Holds one record mapped from JSON through the JsonField keys. The item and each party appear
 * twice, once as a nested object (cangpin, cangpinyonghu, faqizhe) and once as a separate AutoID
 * int. Nothing in the class keeps the two forms in agreement.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangpinBaojiaSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "Cangpin",type=CangpinSM.class)
	public CangpinSM cangpin;//藏品
	@JsonField(name = "CangpinAutoID")
	public int cangpinAutoID;//藏品

	/**
	 * cangpinyonghu and faqizhe share the YonghuSM class, so only the JSON key tells them apart.
	 */
	@JsonField(name = "Cangpinyonghu",type=YonghuSM.class)
	public YonghuSM cangpinyonghu;//藏品用户
	@JsonField(name = "CangpinyonghuAutoID")
	public int cangpinyonghuAutoID;//藏品用户
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Faqizhe",type=YonghuSM.class)
	public YonghuSM faqizhe;//发起者
	@JsonField(name = "FaqizheAutoID")
	public int faqizheAutoID;//发起者
	@JsonField(name = "Jiage")
	public int jiage;//价格
	@JsonField(name = "Neirong")
	public String neirong;//内容
	@JsonField(name = "Zhuangtai")
	public int zhuangtai;//状态
}
