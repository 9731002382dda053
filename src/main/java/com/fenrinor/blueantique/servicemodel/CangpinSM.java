/*
 * Describes one item as it arrives in JSON. Its CangpinTupianSM entries come as a list, and its
 * owner comes both as a nested YonghuSM and as flattened id, name and TouxiangUrl fields.
 * pinglunShu is a count supplied by the data and is not computed from any list here.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class CangpinSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	/**
	 * The JSON key says LMList, but the elements are CangpinTupianSM. The type attribute names
	 * that element class, because the ArrayList's generic argument is not kept at runtime.
	 */
	@JsonField(name = "CangpinTupianLMList",type=CangpinTupianSM.class)
	public ArrayList <CangpinTupianSM>cangpinTupianLMList;//藏品图片表
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "FenleiAutoID")
	public int fenleiAutoID;//藏品分类
	@JsonField(name = "Guige")
	public String guige;//规格
	@JsonField(name = "Jiage")
	public int jiage;//价格
	@JsonField(name = "Mingcheng")
	public String mingcheng;//名称
	@JsonField(name = "Neirong")
	public String neirong;//内容
	@JsonField(name = "Niandai")
	public String niandai;//年代
	@JsonField(name = "PinglunShu")
	public int pinglunShu;//评论数
	@JsonField(name = "SuoshuYonghu",type=YonghuSM.class)
	public YonghuSM suoshuYonghu;//所属用户
	
	@JsonField(name = "TupianUrl")
	public String tupianUrl;//图片URL
	@JsonField(name = "YonghuAutoID")
	public int yonghuAutoID;//用户AutoID
	@JsonField(name = "YonghuMingcheng")
	public String yonghuMingcheng;//用户名称
	@JsonField(name = "YonghuTouxiangUrl")
	public String yonghuTouxiangUrl;//用户头像URL
	@JsonField(name = "Zhuangtai")
	public int zhuangtai;//状态
}
