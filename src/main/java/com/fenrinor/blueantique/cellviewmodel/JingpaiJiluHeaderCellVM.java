/*
 * Holds no data; its only role is to place a JingpaiJiluHeaderCellView row in a list.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.JingpaiJiluHeaderCellView;

public class JingpaiJiluHeaderCellVM implements IViewModel {
	public Class<?> getViewClass(){
		return JingpaiJiluHeaderCellView.class;
	}
}
