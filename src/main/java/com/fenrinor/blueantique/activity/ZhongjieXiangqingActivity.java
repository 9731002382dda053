/*
 * Shows one offer (CangpinBaojiaLM) and lets the user reject, accept or pay, depending on its
 * zhuangtai and on whether the current user is its faqizhe. The input comes from the static lm and
 * activityTitle fields when lm is set; these are consumed and nulled on first use. Otherwise it
 * comes from L.getData(0) and L.getData(1). bind fills the CangpinZhongjieUI and the text views
 * and chooses which button container is visible. A successful accept or reject, and a payment
 * request, each end in L.pop(true), which makes ZhongjieTixingActivity reload on resume.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.ui.CangpinZhongjieUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ZhongjieXiangqingActivity extends Activity implements PutongDaohangListener, View.OnClickListener {
	/**
	 * Only lm is tested in onCreate, so activityTitle is ignored unless lm is also set.
	 */
	public static CangpinBaojiaLM lm;
	public static String activityTitle;
	private PutongDaohangView daohangView;
	private CangpinZhongjieUI cangpinZhongjieUI;
	private TextView titleTextView;
	private TextView cangpinJiageTextView;
	private TextView beizhuTextView;
	private Button fukuanButton;
	private View jujueJieshouContainer;
	private View fukuanContainer;
	private Button jujueButton;
	private Button jieshouButton;
	private CangpinBaojiaLM cangpinBaojiaLM;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjie_xiangqing);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		cangpinZhongjieUI = (CangpinZhongjieUI) findViewById(R.id.cangpinZhongjieUI);
		cangpinJiageTextView = (TextView) findViewById(R.id.cangpinJiageTextView);
		beizhuTextView = (TextView) findViewById(R.id.beizhuTextView);
		jujueJieshouContainer = findViewById(R.id.jujueJieshouContainer);
		fukuanContainer = findViewById(R.id.fukuanContainer);
		jujueButton = (Button) findViewById(R.id.jujueButton);
		jieshouButton = (Button) findViewById(R.id.jieshouButton);
		fukuanButton = (Button) findViewById(R.id.fukuanButton);
		jujueButton.setOnClickListener(this);
		jieshouButton.setOnClickListener(this);
		fukuanButton.setOnClickListener(this);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "中介购买";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);

		if (lm != null) {
			cangpinBaojiaLM = lm;
			title = activityTitle;
			// Both fields are nulled so that a later instance created without them falls back to
			// L.getData instead of reusing a stale offer.
			lm = null;
			activityTitle = null;
		} else {
			// Index 0 holds the LM and index 1 the title, matching the order in
			// ZhongjieTixingActivity's L.push(ZhongjieXiangqingActivity.class, vm.lm, vm.title).
			cangpinBaojiaLM = (CangpinBaojiaLM) L.getData(0);
			title = (String) L.getData(1);
		}
		bind();
	}

	private void bind() {
		cangpinZhongjieUI.setMaijiaYonghuming(cangpinBaojiaLM.cangpinyonghu.nicheng);
		cangpinZhongjieUI.setCangpinMingcheng(cangpinBaojiaLM.cangpin.biaoti);
		cangpinZhongjieUI.setImageUrls(cangpinBaojiaLM.cangpin.tupianUrlList);

		titleTextView.setText(title);
		// The price is shown as the plain decimal form of jiage, with no formatting.
		cangpinJiageTextView.setText(String.valueOf(cangpinBaojiaLM.jiage));
		beizhuTextView.setText(cangpinBaojiaLM.neirong);

		// There are three cases. With zhuangtai 0 and a viewer who is not the faqizhe, the
		// reject/accept buttons are shown. With zhuangtai 2 and a viewer who is the faqizhe, the
		// pay button is shown. Anything else hides both, so a faqizhe viewing their own offer at
		// zhuangtai 0 sees no buttons.
		if (cangpinBaojiaLM.zhuangtai == 0 && cangpinBaojiaLM.faqizhe.serverAutoID != AppStore.yonghu.serverAutoID) {
			jujueJieshouContainer.setVisibility(View.VISIBLE);
			fukuanContainer.setVisibility(View.GONE);
		} else if (cangpinBaojiaLM.zhuangtai == 2 && cangpinBaojiaLM.faqizhe.serverAutoID == AppStore.yonghu.serverAutoID) {
			jujueJieshouContainer.setVisibility(View.GONE);
			fukuanContainer.setVisibility(View.VISIBLE);
		} else {
			jujueJieshouContainer.setVisibility(View.GONE);
			fukuanContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	@Override
	public void youceDianji(PutongDaohangView view, int index) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jujueButton:
			baojiaCaozuo(false);
			break;
		case R.id.jieshouButton:
			baojiaCaozuo(true);
			break;
		case R.id.fukuanButton:
			fukuan();
			break;
		}
	}

	private void baojiaCaozuo(boolean jieshou) {
		// Accept sends 2 and reject sends 1; 2 is also the zhuangtai under which bind shows the
		// pay button to the faqizhe.
		ServiceShell.baojiaCaozuo(AppStore.yonghu.serverAutoID, cangpinBaojiaLM.serverAutoID, jieshou ? 2 : 1, new ActionCallback() {
			@Override
			public void run(ServiceContext context) {
				// A failed call leaves the screen open with its buttons unchanged.
				if (context.isSucceeded())
					L.pop(true);
			}
		});
	}

	private void fukuan() {
		// Payment makes no service call: it only shows the message, and its Runnable calls
		// L.pop(true).
		L.dialog.showMessage("您的付款申请已经提交，我们将尽快为您处理。", new Runnable() {
			@Override
			public void run() {
				L.pop(true);
			}
		});
	}
}
