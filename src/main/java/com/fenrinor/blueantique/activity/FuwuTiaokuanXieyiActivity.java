/*
 * Shows the static content of the activity_fuwu_tiaokuan_xieyi layout under a navigation bar. The
 * bar has a back image on the left, a title, and no right-hand items. The left button calls
 * L.pop(), and the other two callbacks do nothing.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class FuwuTiaokuanXieyiActivity extends Activity implements PutongDaohangListener{
	private PutongDaohangView daohangView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwu_tiaokuan_xieyi);
		
		init();
	}

	private void init() {
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		daohangVM.zhongjianString = "拍卖规则";
		// The empty array gives the bar no right-hand items, so youceDianji has nothing to handle.
		daohangVM.youceItems = new String[]{};
		
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
	}

	@Override
	public void zuoceDianji(PutongDaohangView gedan, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView gedan) {
	}

	@Override
	public void youceDianji(PutongDaohangView gedan, int index) {
	}
}
