/*
 * Maps one record between two YonghuSM parties, fasongzhe and jieshouzhe. Each is given as a
 * nested object, an AutoID and a name string, alongside an int leixing and a neirong string.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class XiaoxiSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Fasongzhe",type=YonghuSM.class)
	public YonghuSM fasongzhe;//发送者
	
 
	@JsonField(name = "FasongzheAutoID")
	public int fasongzheAutoID;//发送者
	@JsonField(name = "FasongzheMingcheng")
	public String fasongzheMingcheng;//发送者名称
	@JsonField(name = "Jieshouzhe",type=YonghuSM.class)
	public YonghuSM jieshouzhe;//接收者
	@JsonField(name = "JieshouzheAutoID")
	public int jieshouzheAutoID;//接收者
	@JsonField(name = "JieshouzheMingcheng")
	public String jieshouzheMingcheng;//接收者名称
		
	@JsonField(name = "Leixing")
	public int leixing;//类型
	@JsonField(name = "Neirong")
	public String neirong;//内容
	/**
	 * The Java field is named xiaoxiZhuangtai while the JSON key stays Zhuangtai, so code
	 * expecting a zhuangtai field, as on the other classes, must use this name instead.
	 */
	@JsonField(name = "Zhuangtai")
	public int xiaoxiZhuangtai;//状态
}
