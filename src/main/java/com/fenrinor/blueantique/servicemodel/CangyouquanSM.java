/*
 * Maps one record whose nested entries arrive in two lists, one of CangyouquanPinglunSM and one of
 * CangyouquanTupianSM. pinglunShu and tupian are separate scalar values supplied alongside those
 * lists and are not derived from them. The owner appears nested and also flattened into id, name
 * and TouxiangUrl fields.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class CangyouquanSM {
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	/**
	 * The type attribute names each list's element class. Both keys contain LMList, but the
	 * elements are service models.
	 */
	@JsonField(name = "CangyouquanPinglunLMList",type=CangyouquanPinglunSM.class)
	public ArrayList <CangyouquanPinglunSM>cangyouquanPinglunLMList;//藏友圈评论

	@JsonField(name = "CangyouquanTupianLMList",type=CangyouquanTupianSM.class)
	public ArrayList <CangyouquanTupianSM>cangyouquanTupianLMList;//藏友圈图片

	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "GuanlianLeixing")
	public int guanlianLeixing;//关联类型
	@JsonField(name = "Neirong")
	public String neirong;//内容
	@JsonField(name = "PinglunShu")
	public int pinglunShu;//评论数
	
	@JsonField(name = "Tupian")
	public String tupian;//图片
  
	@JsonField(name = "Yonghu",type=YonghuSM.class)
	public YonghuSM yonghu;//用户

	@JsonField(name = "YonghuAutoID")
	public int yonghuAutoID;//用户
	@JsonField(name = "YonghuMingcheng")
	public String yonghuMingcheng;//用户名称
	@JsonField(name = "YonghuTouxiangUrl")
	public String yonghuTouxiangUrl;//用户头像URL
}
