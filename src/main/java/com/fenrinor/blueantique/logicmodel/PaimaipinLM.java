/*
 * Builds a logic-model view of a paimaipin from either a PaimaipinSM or a PaimaipinShoucangSM. It
 * copies title, times, qipaijia, jiajia, muqianZuigaojia and chujiaCishu, and turns the image SMs
 * into a list of tupianUrl strings in order. The two SM constructors read the same fields through
 * different paths and take a few values from different sources. The no-argument constructor leaves
 * every field at its default for callers to fill.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinShoucangSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinTupianSM;

import java.util.ArrayList;

public class PaimaipinLM {
	public String biaoti;
	public int autoID;
	public String nicheng;
	public String touxiangUrl;
	public DateTime fabuShijian;
	public String jianjie;
	public DateTime kaishiShijian;
	public DateTime jieshuShijian;
	public int qipaijia;
	public int jiajiaJieti;
	/**
	 * Never null after either SM constructor; empty when the SM has no images.
	 */
	public ArrayList<String> tupianUrlList;
	public int muqianZuigaojia;
	public int chujiaCishu;
	public int paimairenAutoID;
	public YonghuLM paimairen;
	
	public PaimaipinLM() {}
	
	/**
	 * paimaipinSM.paimairen and paimaipinTupianLMList must be non-null. The seller's nicheng and
	 * touxiangUrl are copied flat and are also wrapped in a new YonghuLM.
	 */
	public PaimaipinLM(PaimaipinSM paimaipinSM){
		this.biaoti = paimaipinSM.biaoti;
		this.autoID = paimaipinSM.autoID;
		this.nicheng = paimaipinSM.paimairen.nicheng;
		this.touxiangUrl = paimaipinSM.paimairen.touxiangUrl;
		this.fabuShijian = paimaipinSM.createTime;
		this.jianjie = paimaipinSM.miaoshu;
		this.kaishiShijian = paimaipinSM.kaishiShijian;
		this.jieshuShijian = paimaipinSM.jieshuShijian;
		this.qipaijia = paimaipinSM.qipaijia;
		// jiajiaJieti receives the SM's jiajia field.
		this.jiajiaJieti = paimaipinSM.jiajia;
		this.tupianUrlList = new ArrayList<String>();
		for (PaimaipinTupianSM secpImg : paimaipinSM.paimaipinTupianLMList) {
			tupianUrlList.add(secpImg.tupianUrl);
		}
		this.muqianZuigaojia = paimaipinSM.muqianZuigaojia;
		this.chujiaCishu = paimaipinSM.chujiaCishu;
		this.paimairenAutoID = paimaipinSM.paimairenAutoID;
		this.paimairen = new YonghuLM(paimaipinSM.paimairen, null);
	}
	
	/**
	 * psSM.paimaipin, its paimairen and image list, and psSM.yonghu must all be non-null. Here
	 * autoID comes from psSM.paimaipinAutoID and nicheng from the flat paimairenMingcheng. The
	 * paimairen object is built from psSM.yonghu instead of psSM.paimaipin.paimairen.
	 */
	public PaimaipinLM(PaimaipinShoucangSM psSM) {
		this.biaoti = psSM.paimaipin.biaoti;
		this.autoID = psSM.paimaipinAutoID;
		this.nicheng = psSM.paimaipin.paimairenMingcheng;
		this.touxiangUrl = psSM.paimaipin.paimairen.touxiangUrl;
		this.fabuShijian = psSM.paimaipin.createTime;
		this.jianjie = psSM.paimaipin.miaoshu;
		this.kaishiShijian = psSM.paimaipin.kaishiShijian;
		this.jieshuShijian = psSM.paimaipin.jieshuShijian;
		this.qipaijia = psSM.paimaipin.qipaijia;
		this.jiajiaJieti = psSM.paimaipin.jiajia;
		this.tupianUrlList = new ArrayList<String>();
		for (PaimaipinTupianSM secpImg : psSM.paimaipin.paimaipinTupianLMList) {
			tupianUrlList.add(secpImg.tupianUrl);
		}
		this.muqianZuigaojia = psSM.paimaipin.muqianZuigaojia;
		this.chujiaCishu = psSM.paimaipin.chujiaCishu;
		this.paimairenAutoID = psSM.paimaipin.paimairenAutoID;
		this.paimairen = new YonghuLM(psSM.yonghu, null);
	}
}
