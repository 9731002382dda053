/*
 * Copies a CangpinFenleiLM's mingcheng and autoID for a category cell and adds shifouXuanzhong, a
 * selection flag that starts false.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;

public class CangpinJiaoliuquFenleiCellVM{
	public String fenleiMingcheng;
	public int autoID;
	public Boolean shifouXuanzhong=false;
	public CangpinFenleiLM lm;
	public CangpinJiaoliuquFenleiCellVM(CangpinFenleiLM fenleiLM){
		lm=fenleiLM;
		fenleiMingcheng=fenleiLM.mingcheng;
		autoID=fenleiLM.autoID;
	}
}
