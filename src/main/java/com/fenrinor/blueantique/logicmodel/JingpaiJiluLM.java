/*
 * Copies a PaimaipinChujiaSM's paimairenMingcheng, jiage and createTime into jingpairenXingming,
 * chujia and jingpaiShijian; sm must be non-null.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.PaimaipinChujiaSM;

public class JingpaiJiluLM {
	public String jingpairenXingming;
	public int chujia;
	public DateTime jingpaiShijian;
	
	public JingpaiJiluLM(PaimaipinChujiaSM sm) {
		jingpairenXingming = sm.paimairenMingcheng;
		chujia = sm.jiage;
		jingpaiShijian = sm.createTime;
	}
}
