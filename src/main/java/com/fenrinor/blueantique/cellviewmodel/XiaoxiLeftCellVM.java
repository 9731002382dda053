/*
 * Copies a XiaoxiLM's neirong, its sender avatar from fromTouxiangUrl, and its createTime text
 * into display fields. It matches XiaoxiRightCellVM except that it maps to XiaoxiLeftCellView.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.XiaoxiLeftCellView;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;

public class XiaoxiLeftCellVM implements IViewModel {
	public XiaoxiLM lm;
	public String neirong;
	public String touxiangUrl;
	public String shijian;
	
	public XiaoxiLeftCellVM(XiaoxiLM lm){
		this.lm=lm;
		this.neirong=lm.neirong;
		this.touxiangUrl=lm.fromTouxiangUrl;
		this.shijian=lm.createTime.toString();
	}
	@Override
	public Class<?> getViewClass() {
		return XiaoxiLeftCellView.class;
	}

}
