/*
 * Turns one JingpaiJiluLM into text for a cell: the name is copied as is, chujia goes through
 * String.valueOf, and jingpaiShijian goes through toString. No reference to the logic model is
 * kept.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.JingpaiJiluCellView;
import com.fenrinor.blueantique.logicmodel.JingpaiJiluLM;

public class JingpaiJiluCellVM implements IViewModel{
	public String jingpairenXingming;
	public String chujia;
	public String jingpaiShijian;
	
	public JingpaiJiluCellVM(JingpaiJiluLM lm){
		jingpairenXingming=lm.jingpairenXingming;
		chujia=String.valueOf(lm.chujia);
		jingpaiShijian=lm.jingpaiShijian.toString();
	}
	
	public Class<?> getViewClass(){
		return JingpaiJiluCellView.class;
	}
}
