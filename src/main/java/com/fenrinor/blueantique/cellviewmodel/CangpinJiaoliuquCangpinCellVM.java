/*
 * Turns a CangpinLM into display strings for a cell. The constructor stores the logic model and
 * calls copyLM, which copies the text fields, adds the 元 suffix to jiage, turns lm.shijian into a
 * relative age and prefixes huifushu. Calling copyLM again refreshes every field from lm.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.DateTime;
import com.prilevex.TimeSpan;
import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.CangpinJiaoliuquCangpinCellView;
import com.fenrinor.blueantique.logicmodel.CangpinLM;

import java.util.ArrayList;

public class CangpinJiaoliuquCangpinCellVM implements IViewModel{
	public String niandai;//藏品年代
	public String guige;//藏品规格
	public String faburenTouxiangUrl;//发布人头像
	public String faburenXingming;//发布人姓名
	public String biaoti;//藏品标题
	public String neirong;//藏品内容
	public String jiage;//藏品价格
	public String shijian;//藏品发布时间
	public String huifu;
	public ArrayList<String> tupianUrlList;
	public CangpinLM lm;
	
	public CangpinJiaoliuquCangpinCellVM(CangpinLM cpLM){
		lm=cpLM;
		copyLM();
	}
	
	public void copyLM(){
		niandai=lm.niandai;
		guige=lm.guige;
		faburenTouxiangUrl=lm.touxiangUrl;
		faburenXingming=lm.yonghuming;
		biaoti=lm.biaoti;
		neirong=lm.neirong;
		jiage=String.format("%d元",lm.jiage);
		// The age is measured against the current time when copyLM runs, so the text stays fixed
		// until copyLM is called again.
		TimeSpan ts=DateTime.getNow().subtract(lm.shijian);
		shijian="";
		// Each tier tests only getHourPart. For example, a value of 800 fails 8760, passes 720,
		// and gives floor(800/720)=1, so the text is 1月前.
		if(ts.getHourPart()>=24*365){
			shijian=(int)Math.floor((float)ts.getHourPart()/(24*365))+"年前";
		}else if(ts.getHourPart()>=24*30){
			shijian=(int)Math.floor((float)ts.getHourPart()/(24*30))+"月前";
		}else if(ts.getHourPart()>=24){
			shijian=(int)Math.floor((float)ts.getHourPart()/24)+"天前";
		}else if(ts.getHourPart()>=6){
			shijian="今天";
		}else if(ts.getHourPart()>=1){
			shijian=ts.getHourPart()+"小时前";
		}else if(ts.getMinutePart()>=1){
			shijian=ts.getMinutePart()+"分钟前";
		}else{
			shijian="刚刚";
		}
		
		huifu="回复:"+lm.huifushu;
		tupianUrlList=lm.tupianUrlList;
	}
	
	@Override
	public Class<?> getViewClass() {
		return CangpinJiaoliuquCangpinCellView.class;
	}

}
