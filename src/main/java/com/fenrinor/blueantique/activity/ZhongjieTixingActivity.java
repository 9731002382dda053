/*
 * Lists the user's offers: each CangpinBaojiaSM returned by ServiceShell.wodeZhongjieTixing is
 * wrapped in a CangpinBaojiaLM and then a CangpinBaojiaCellVM for the ListBox. The list loads once
 * in onCreate and again in onResume whenever L.getReturnData() is a Boolean true.
 * ZhongjieXiangqingActivity calls L.pop(true) after an offer is accepted, rejected or paid.
 * Tapping an item opens ZhongjieXiangqingActivity, but only for zhuangtai 0 or 2.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.cellviewmodel.CangpinBaojiaCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;
import com.fenrinor.blueantique.servicemodel.CangpinBaojiaSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

//@formatter:off
/**
 * 中介提醒
 * 
 */
//@formatter:on
public class ZhongjieTixingActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjie_tixing);
		init();
		requestTixings();
	}

	private PutongDaohangView daohangView;
	private ListBox listBox;

	private void init() {
		daohangView = (PutongDaohangView) findViewById(R.id.daohang);
		listBox = (ListBox) findViewById(R.id.listBox);

		listBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object data) {
				CangpinBaojiaCellVM vm = (CangpinBaojiaCellVM) data;
				// Only zhuangtai 0 or 2 opens the details screen, because those are the only
				// states in which that screen can show action buttons; an item with zhuangtai 1,
				// for example, does nothing when tapped. The LM and title are passed to L.push in
				// that order.
				if (vm.lm.zhuangtai == 0 || vm.lm.zhuangtai == 2)
					L.push(ZhongjieXiangqingActivity.class, vm.lm, vm.title);
			}
		});

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "中介提醒";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null return value counts as false. A non-null value is cast to Boolean, so a value of
		// any other type throws ClassCastException. L.getReturnData is called twice here.
		boolean shifouGengxinBaojia = Boolean.valueOf(L.getReturnData() == null ? false : (Boolean) L.getReturnData());
		if (shifouGengxinBaojia)
			requestTixings();
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks routed here are ignored.
		switch (v.getId()) {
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

	private void requestTixings() {
		ServiceShell.wodeZhongjieTixing(AppStore.yonghu.serverAutoID, 90000, new DataCallback<ArrayList<CangpinBaojiaSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<CangpinBaojiaSM> data) {
				if (context.isSucceeded()) {
					ArrayList<CangpinBaojiaCellVM> vms = new ArrayList<CangpinBaojiaCellVM>();
					// A new list is built on every successful load, with one cell per returned
					// item in server order, and passed to setItems. A failed load leaves the
					// current items untouched.
					for (CangpinBaojiaSM sm : data)
						vms.add(new CangpinBaojiaCellVM(new CangpinBaojiaLM(sm)));
					listBox.setItems(vms);
				}
			}
		});
	}
}
