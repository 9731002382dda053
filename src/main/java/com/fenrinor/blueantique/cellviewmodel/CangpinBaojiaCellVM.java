/*
 * Builds the title and time text for one CangpinBaojiaLM record and pairs the result with
 * CangpinBaojiaCellView. The title wording is chosen by two tests: whether the logged-in user,
 * AppStore.yonghu, is the faqizhe, and the value of zhuangtai.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.CangpinBaojiaCellView;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;

public class CangpinBaojiaCellVM implements IViewModel {
	public CangpinBaojiaLM lm;
	
	public String title;
	public String time;
	
	public CangpinBaojiaCellVM(CangpinBaojiaLM cbLm){
		lm=cbLm;
		time=cbLm.createTime.toString();
		
		// Users are matched by serverAutoID only. When the ids differ, the other branch runs and
		// faqizhe's nicheng is put into the text instead of cangpinyonghu's.
		if(lm.faqizhe.serverAutoID==AppStore.yonghu.serverAutoID){
			// For a zhuangtai other than 0, 1 or 2, no branch runs and title stays null.
			if(lm.zhuangtai==0){
				title=String.format("您发起安全中介想购买%s的%s藏品", cbLm.cangpinyonghu.nicheng,cbLm.cangpin.biaoti);
			}else if(lm.zhuangtai==1){
				title=String.format("%s拒绝了您对%s藏品发起的发起安全中介购买", cbLm.cangpinyonghu.nicheng,cbLm.cangpin.biaoti);
			}else if(lm.zhuangtai==2){
				title=String.format("%s同意了您对%s藏品发起的安全中介购买",cbLm.cangpinyonghu.nicheng,cbLm.cangpin.biaoti);
			}
		}else{
			if(lm.zhuangtai==0){
				title=String.format("%s发起安全中介想购买您的%s藏品", cbLm.faqizhe.nicheng,cbLm.cangpin.biaoti);
			}else if(lm.zhuangtai==1){
				title=String.format("您拒绝了%s对%s藏品发起的安全中介购买",cbLm.faqizhe.nicheng,cbLm.cangpin.biaoti);
			}else if(lm.zhuangtai==2){
				title=String.format("您同意了%s对%s藏品发起的安全中介购买",cbLm.faqizhe.nicheng,cbLm.cangpin.biaoti);
			}
		}
	}

	@Override
	public Class<?> getViewClass() {
		return CangpinBaojiaCellView.class;
	}

}
