/*
 * Display model for one CangyouquanLM post, paired with CangyouquanCellView. The constructor
 * copies the images, neirong, author name and avatar URL, and renders createTime with toString.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.CangyouquanCellView;
import com.fenrinor.blueantique.logicmodel.CangyouquanLM;

import java.util.ArrayList;

public class CangyouquanCellVM implements IViewModel{
	public String createTime;
	public String yonghuTouxiangUrl;
	public String yonghuMingcheng;
	public String neirong;
	public String biaoti;
	public ArrayList<String> tupians;
	public CangyouquanLM lm;
	public boolean isExpanded;
	/**
	 * Starts empty and is never filled by this class, so any comment cells must be added to it
	 * from outside.
	 */
	public ArrayList<CangyouquanPinglunCellVM> pingluns=new ArrayList<CangyouquanPinglunCellVM>();
	
	public CangyouquanCellVM(CangyouquanLM lm){
		this.lm=lm;
		// Shares the list reference with lm, so a change through either one shows in both.
		this.tupians=lm.tupians;
		this.createTime=lm.createTime.toString();
		this.neirong=lm.neirong;
		this.yonghuMingcheng=lm.yonghuMingcheng;
		this.yonghuTouxiangUrl=lm.yonghuTouxiangUrl;
	}
	
	@Override
	public Class<?> getViewClass() {
		return CangyouquanCellView.class;
	}

}
