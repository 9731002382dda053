/*
 * Shows one listing, a CangpinLM taken from L.getData(), in a CangpinZhongjieUI and lets the user
 * submit a whole-number price with a note through ServiceShell.tijiaoBaojia. The submission uses
 * the logged-in user's id from AppStore.yonghu. onCreate must assign cangpinLM before bind runs,
 * because bind reads its yonghuming, biaoti and tupianUrlList. A successful submission calls
 * L.pop, and a failure leaves the screen as it is.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.ui.CangpinZhongjieUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ZhongjieGoumaiActivity extends Activity implements PutongDaohangListener, View.OnClickListener {
	private PutongDaohangView daohangView;
	private TextView goumaiTextView;
	private CangpinZhongjieUI cangpinZhongjieUI;
	private CangpinLM cangpinLM;
	private EditText cangpinJiageEditText;
	private EditText beizhuEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjie_goumai);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		cangpinZhongjieUI = (CangpinZhongjieUI) findViewById(R.id.cangpinZhongjieUI);
		cangpinJiageEditText = (EditText) findViewById(R.id.cangpinJiageEditText);
		goumaiTextView = (TextView) findViewById(R.id.goumaiTextView);
		goumaiTextView.setOnClickListener(this);
		beizhuEditText = (EditText) findViewById(R.id.beizhuEditText);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "议价购买";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);

		// The cast assumes the pushing screen passed a CangpinLM; a value of any other type throws
		// ClassCastException here.
		cangpinLM = (CangpinLM) L.getData();
		bind();
	}

	private void bind() {
		cangpinZhongjieUI.setMaijiaYonghuming(cangpinLM.yonghuming);
		cangpinZhongjieUI.setCangpinMingcheng(cangpinLM.biaoti);
		cangpinZhongjieUI.setImageUrls(cangpinLM.tupianUrlList);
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

	private void goumai() {
		// The text is trimmed first, so " 120 " parses as 120, and input made only of spaces
		// becomes empty and is caught by isNullOrWhitespace.
		String jiageString = cangpinJiageEditText.getText().toString().trim();
		if (StringHelper.isNullOrWhitespace(jiageString))
			L.dialog.showMessage("请填写价格。");
		else {
			// Integer.valueOf throws NumberFormatException on input such as "12.5", letters,
			// or anything above 2147483647; such input is rejected with a message.
			int jiage;
			try {
				// Integer.valueOf also accepts a leading sign, so "0" and "-5" parse and are
				// submitted like any other whole number.
				jiage = Integer.valueOf(jiageString);
			} catch (NumberFormatException e) {
				L.dialog.showMessage("请填写正确的价格。");
				return;
			}
			// The note is neither trimmed nor required, so an empty string is submitted as it is.
			String beizhu = beizhuEditText.getText().toString();
			ServiceShell.tijiaoBaojia(AppStore.yonghu.serverAutoID, cangpinLM.serverAutoID, jiage, beizhu, new ActionCallback() {
				@Override
				public void run(ServiceContext context) {
					if (context.isSucceeded())
						L.pop();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by reference against goumaiTextView rather than by id.
		if (v == goumaiTextView)
			goumai();

	}
}
