/*
 * Copies nicheng and touxiangUrl from a ZhuanpairenLM for ZhuanpairenCellView, whose bind reads
 * exactly these two fields. The source model is kept in lm.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.ZhuanpairenCellView;
import com.fenrinor.blueantique.logicmodel.ZhuanpairenLM;

public class ZhuanpairenCellVM implements IViewModel {
	public ZhuanpairenLM lm;
	public String nicheng;
	public String touxiangUrl;
	
	public ZhuanpairenCellVM(ZhuanpairenLM lm){
		this.lm=lm;
		this.nicheng=lm.nicheng;
		this.touxiangUrl=lm.touxiangUrl;
	}
	@Override
	public Class<?> getViewClass() {
		return ZhuanpairenCellView.class;
	}

}
