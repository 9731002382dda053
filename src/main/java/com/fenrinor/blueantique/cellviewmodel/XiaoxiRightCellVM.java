/*
 * Holds the same fields as XiaoxiLeftCellVM, copied the same way from a XiaoxiLM with the avatar
 * taken from fromTouxiangUrl. Only getViewClass differs, returning XiaoxiRightCellView.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.XiaoxiRightCellView;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;

public class XiaoxiRightCellVM implements IViewModel{
	public XiaoxiLM lm;
	public String neirong;
	public String touxiangUrl;
	public String shijian;
	
	public XiaoxiRightCellVM(XiaoxiLM lm){
		this.lm=lm;
		this.neirong=lm.neirong;
		this.touxiangUrl=lm.fromTouxiangUrl;
		this.shijian=lm.createTime.toString();
	}

	@Override
	public Class<?> getViewClass() {
		return XiaoxiRightCellView.class;
	}

}
