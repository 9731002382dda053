/*
 * Copies name, qianming and touxiangUrl from a GuanzhuLM into display fields and keeps the source
 * model in lm. GuanzhuCellView is named as the view that renders it.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.GuanzhuCellView;
import com.fenrinor.blueantique.logicmodel.GuanzhuLM;

public class GuanzhuCellVM implements IViewModel{
	public String name;
	public String qianming;
	public String touxiangUrl;
	public GuanzhuLM lm;
	public GuanzhuCellVM(GuanzhuLM lm){
		this.lm=lm;
		this.name=lm.name;
		this.qianming=lm.qianming;
		this.touxiangUrl=lm.touxiangUrl;
	}
	@Override
	public Class<?> getViewClass() {
		return GuanzhuCellView.class;
	}

}
