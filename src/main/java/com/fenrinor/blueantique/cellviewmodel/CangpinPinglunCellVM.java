/*
 * Copies a CangpinPinglunLM's neirong and pinglunrenMingcheng into display fields, renders
 * createTime with toString, and keeps the source model in lm. getViewClass pairs this model with
 * CangpinPinglunCellView.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.CangpinPinglunCellView;
import com.fenrinor.blueantique.logicmodel.CangpinPinglunLM;

public class CangpinPinglunCellVM implements IViewModel{
	public String neirong;
	public String shijian;
	public String pinglunrenMingcheng;
	public CangpinPinglunLM lm;
	
	public CangpinPinglunCellVM(CangpinPinglunLM lm){
		this.lm=lm;
		neirong=lm.neirong;
		pinglunrenMingcheng=lm.pinglunrenMingcheng;
		shijian=lm.createTime.toString();
	}
	
	@Override
	public Class<?> getViewClass() {
		return CangpinPinglunCellView.class;
	}

}
