/*
 * Maps one record with two DateTime bounds, kaishiShijian and jieshuShijian, and three int
 * amounts: qipaijia, jiajia and muqianZuigaojia. The chujiaCishu count is supplied by the JSON,
 * and no code here derives it. paimairen appears both as a nested YonghuSM and flattened into id,
 * name and TouxiangUrl fields, while muqianChujiaren appears only flattened.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class PaimaipinSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "Biaoti")
	public String biaoti;//标题
	@JsonField(name = "ChujiaCishu")
	public int chujiaCishu;//出价次数
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Jiajia")
	public int jiajia;//加价
	
	@JsonField(name = "JieshuShijian")
	public DateTime jieshuShijian;//结束时间
	
	@JsonField(name = "KaishiShijian")
	public DateTime kaishiShijian;//开始时间
	@JsonField(name = "Miaoshu")
	public String miaoshu;//描述
	
	
	
	/**
	 * If left unset, these int fields stay at Java's default of 0, which cannot be told apart from
	 * a real id or amount of 0.
	 */
	@JsonField(name = "MuqianChujiarenAutoID")
	public int muqianChujiarenAutoID;//目前出价人
	@JsonField(name = "MuqianChujiarenMingcheng")
	public String muqianChujiarenMingcheng;//目前出价人
	
	
	@JsonField(name = "MuqianZuigaojia")
	public int muqianZuigaojia;//目前最高价
	@JsonField(name = "PaimaipinTupianLMList",type=PaimaipinTupianSM.class)
	public ArrayList <PaimaipinTupianSM>paimaipinTupianLMList;//竞拍品图片
	
	
	
	@JsonField(name = "Paimairen",type=YonghuSM.class)
	public YonghuSM paimairen;//拍卖人
	@JsonField(name = "PaimairenAutoID")
	public int paimairenAutoID;//拍卖人
	@JsonField(name = "PaimairenMingcheng")
	public String paimairenMingcheng;
	@JsonField(name = "PaimairenTouxiangUrl")
	public String paimairenTouxiangUrl;
	
	@JsonField(name = "Qipaijia")
	public int qipaijia;//起拍价
	
}
