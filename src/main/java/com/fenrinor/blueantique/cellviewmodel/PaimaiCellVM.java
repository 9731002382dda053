/*
 * Display model for a PaimaipinLM. copyLM formats the fields into strings, adding the 元 suffix to
 * prices, and stores jieshuShijian as a getTime value. updateShijian then turns a given current
 * time into a countdown string in shijian. shijian stays empty until updateShijian runs, so it
 * must be called after copyLM and again each time the display should tick.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.PaimaiCellView;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;

import java.util.ArrayList;

public class PaimaiCellVM implements IViewModel{
	public PaimaipinLM lm;


	public String biaoti;//拍卖品的名字
	public String nicheng;//拍卖品的发布人
	public String touxiangUrl;//发布人头像地址
	public String fabuShijian;//文字显示的时间，已经带有"发布"字
	public String jianjie;//简介
	public String shijian;//显示在界面的时间
	public String qipaijia;//起拍价
	public String jiajiaJieti;//加价阶梯
	public ArrayList<String> tupianUrlList;
	
	public String chujiaCishu;
	public String muqianZuigaojia;
	public long jieshuShijian;
	
	public boolean showPailinListButton;

	/**
	 * Leaves lm null, so lm must be assigned before copyLM is called.
	 */
	public PaimaiCellVM(){
		
	}
	
	public PaimaiCellVM(PaimaipinLM lm) {
        this.lm = lm;	
		copyLM();
	}

	@Override
	public Class<?> getViewClass() {
		return PaimaiCellView.class;
	}
	
	public PaimaipinLM getLM(){
		return lm;
	}
	
	public void copyLM(){
		biaoti=lm.biaoti;
		nicheng=lm.nicheng;
		touxiangUrl=lm.touxiangUrl;
		fabuShijian=lm.fabuShijian.toString()+" 发布";
		jianjie=lm.jianjie;
		shijian="";
		qipaijia=lm.qipaijia+"元";
		jiajiaJieti=lm.jiajiaJieti+"元";
		tupianUrlList=lm.tupianUrlList;
		muqianZuigaojia=lm.muqianZuigaojia+"元";
		chujiaCishu=String.format("%d次出价",lm.chujiaCishu);
		jieshuShijian=lm.jieshuShijian.getTime();
	}
	
	public void updateShijian(long time){
		if(time>=jieshuShijian){
			shijian="已过期";
		}else{
			// Example: with 90061000 left, time_ is 90061. That gives tian 1 with 3661 left, then
			// xiaoshi 1 with 61 left, then fen 1 and miao 1, so the text is 1天01:01:01.
			long time_=(jieshuShijian-time)/1000;
			int tian=(int)Math.floor((double)time_/(24*60*60));
			time_-=tian*24*60*60;
			int xiaoshi=(int)Math.floor((double)time_/(60*60));
			time_-=xiaoshi*60*60;
			int fen=(int)Math.floor((double)time_/60);
			int miao=(int)(time_-fen*60);
			
			if(tian==0){
				shijian=String.format("%02d:%02d:%02d", xiaoshi,fen,miao);
			}else{
				shijian=String.format("%d天%02d:%02d:%02d", tian,xiaoshi,fen,miao);
			}
		}
	}
}
