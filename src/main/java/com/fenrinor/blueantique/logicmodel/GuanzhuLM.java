/*
 * Reads one side of a GuanzhuSM into a flat object. Woguanzhude takes the beiGuanzhuren id, name
 * and avatar; any other Type, including null, takes the guanzhuren side.
 */
package com.fenrinor.blueantique.logicmodel;

import com.fenrinor.blueantique.servicemodel.GuanzhuSM;

public class GuanzhuLM {
	public static enum Type {
		Woguanzhude, Guanzhuwode
	}
	
	public int userAutoID;
	public String touxiangUrl;
	public String name;
	public String qianming;
	
	/**
	 * sm must be non-null; qianming gets the same mingcheng value as name.
	 */
	public GuanzhuLM(GuanzhuSM sm, Type type) {
		if (type == Type.Woguanzhude) {
			userAutoID = sm.beiGuanzhurenAutoID;
			name = sm.beiGuanzhurenMingcheng;
			qianming = sm.beiGuanzhurenMingcheng;
			touxiangUrl = sm.beiGuanzhurenTouxiangUrl;
		}
		else {
			userAutoID = sm.guanzhurenAutoID;
			name = sm.guanzhurenMingcheng;
			qianming = sm.guanzhurenMingcheng;
			touxiangUrl = sm.guanzhurenTouxiangUrl;
		}
	}
}
