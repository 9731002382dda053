/*
 * Copies a CangyouquanPinglunLM's pinglunrenMingcheng, huifurenMingcheng and neirong into display
 * fields, renders createTime with toString, and keeps the source model in lm. getViewClass pairs
 * this model with CangyouquanPinglunCellView.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.CangyouquanPinglunCellView;
import com.fenrinor.blueantique.logicmodel.CangyouquanPinglunLM;

public class CangyouquanPinglunCellVM implements IViewModel {
	public CangyouquanPinglunLM lm;
	public String createTime;
	public String pinglunrenMingcheng;
	public String huifurenMingcheng;
	public String neirong;
	
	public CangyouquanPinglunCellVM(CangyouquanPinglunLM lm){
		this.lm=lm;
		this.createTime=lm.createTime.toString();
		this.huifurenMingcheng=lm.huifurenMingcheng;
		this.neirong=lm.neirong;
		this.pinglunrenMingcheng=lm.pinglunrenMingcheng;
	}
	
	@Override
	public Class<?> getViewClass() {
		return CangyouquanPinglunCellView.class;
	}

}
