/*
 * Display model for one CangpinBaojiaLM. It copies jiage through String.valueOf, neirong as beizhu
 * and createTime through toString. The image list, title and owner nicheng are pulled from the
 * nested cangpin and cangpinyonghu objects.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.WodeCangpinBaojiaCellView;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;

import java.util.ArrayList;

public class WodeCangpinBaojiaCellVM implements IViewModel{
	public String time;
	public String jiage;
	public String beizhu;
	public ArrayList<String> imageUrls;
	public String mingcheng;//藏品名称
	public String yonghuming;//藏品用户名
	public CangpinBaojiaLM lm;
	
	public WodeCangpinBaojiaCellVM(CangpinBaojiaLM lm){
		this.lm=lm;
		this.time=lm.createTime.toString();
		this.jiage=String.valueOf(lm.jiage);
		this.beizhu=lm.neirong;
		// imageUrls is the same list object as lm.cangpin.tupianUrlList, not a copy.
		this.imageUrls=lm.cangpin.tupianUrlList;
		this.mingcheng=lm.cangpin.biaoti;
		this.yonghuming=lm.cangpinyonghu.nicheng;
	}
	@Override
	public Class<?> getViewClass() {
		return WodeCangpinBaojiaCellView.class;
	}

}
