/*
 * Display model over a HaoyouLM, paired with HaoyouCellView. All of its fields are copied in
 * setLM, and the constructor simply delegates to that method.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.HaoyouCellView;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;

public class HaoyouCellVM implements IViewModel {
	public HaoyouLM lm;
	public int autoID;
	public int yonghuAutoID;
	public String touxiangUrl;
	public String name;
	public String xiaoxiNeirong;
	
	public HaoyouCellVM(HaoyouLM lm){
		setLM(lm);
	}
	
	@Override
	public Class<?> getViewClass() {
		return HaoyouCellView.class;
	}
	
	/**
	 * Calling this again with a new HaoyouLM replaces lm and refreshes every copied field, so an
	 * existing cell model can be reused.
	 */
	public void setLM(HaoyouLM lm){
		this.lm=lm;
		autoID=lm.autoID;
		yonghuAutoID=lm.yonghuAutoID;
		touxiangUrl=lm.touxiangUrl;
		name=lm.name;
		xiaoxiNeirong=lm.xiaoxiNeirong;
	}

}
