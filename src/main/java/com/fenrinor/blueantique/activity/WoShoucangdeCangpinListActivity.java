/*
 * Shows the collectibles the signed-in user has marked as favorites and lets them open one or
 * remove it from favorites. onCreate sets the layout, init wires the list's tap and long-press
 * handlers and the navigation bar, and requestData fetches the favorites once, wrapping each
 * favorite service model in a collectible logic model and cell VM. A long press opens a one-item
 * menu; choosing the unfavorite entry asks for confirmation, calls the service, and only on
 * success removes the cell locally. No AppStore counters or flags are changed on this path.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.servicemodel.CangpinShoucangSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * “我收藏的藏品”列表Activity
 */
public class WoShoucangdeCangpinListActivity extends Activity implements PutongDaohangListener {
	
	// 窗体项引用
	private ListBox cangpinListBox;
	private PutongDaohangView daohangView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wode_cangpin_list);
		
		// init must run before requestData because the data callback writes into cangpinListBox,
		// which init looks up.
		init();
		requestData();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		cangpinListBox = (ListBox) findViewById(R.id.cangpinListBox);
		cangpinListBox.removeLine();
		cangpinListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object value) {
				// The tapped cell VM itself is handed to the detail screen as the push argument.
				L.push(CangpinXiangqingActivity.class, value);
			}
		});
		cangpinListBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(ListBox listBox, final Object value) {
				// The cast holds because requestData fills the list only with
				// CangpinJiaoliuquCangpinCellVM instances.
				xianshiCaidan((CangpinJiaoliuquCangpinCellVM) value);
			}
		});
		
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
		vm.zhongjianString = "我收藏的藏品";
		// The right side gets no items, which is why youceDianji below has nothing to handle.
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);
	}
	
	/**
	 * PutongDaohangView控件的左侧item点击的事件处理方法
	 * @param sender	触发该事件的PutongDaohangView控件
	 */
	@Override
	public void zuoceDianji(PutongDaohangView sender, int index) {
		// Every left item, whatever its index, simply pops this screen.
		L.pop();
	}
	
	/**
	 * PutongDaohangView控件的中间区域点击的事件处理方法
	 * @param sender	触发该事件的PutongDaohangView控件
	 */
	@Override
	public void zhongjianDianji(PutongDaohangView sender) {
		
	}
	
	/**
	 * PutongDaohangView控件的右侧点击的事件处理方法
	 * @param sender	触发该事件的PutongDaohangView控件
	 */
	@Override
	public void youceDianji(PutongDaohangView sender, int index) {
		
	}
	
	/**
	 * 显示菜单
	 */
	private void xianshiCaidan(final CangpinJiaoliuquCangpinCellVM viewModel) {
		ArrayList<String> items = new ArrayList<>();
		items.add("取消收藏");
		L.dialog.popupItems("操作", items, L.dialog.CANCEL, new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object value) {
				// The selection is matched against the same literal added to the menu above, so
				// the two strings must change together.
				if (StringHelper.equals((String) value, "取消收藏")) {
					quxiaoShoucang(viewModel);
				}
			}
			@Override
			public void onNothingSelected() {
				
			}
		});
	}
	
	/**
	 * 取消收藏
	 * @param viewModel	藏品VM
	 */
	private void quxiaoShoucang(final CangpinJiaoliuquCangpinCellVM viewModel) {
		L.dialog.showQuestion("取消收藏", "是否确认取消收藏？一旦取消则不能恢复。", new Runnable() {
			@Override
			public void run() {
				// The request is sent only from the confirm Runnable; cancelling the question
				// sends nothing.
				ServiceShell.quxiaoShoucangCangpin(AppStore.yonghu.serverAutoID, viewModel.lm.serverAutoID, new ActionCallback() {
					@Override
					public void run(ServiceContext sc) {
						if (sc.isSucceeded()) {
							// The cell is removed from the list's own items and the same list is
							// passed back to setItems so the list redraws without a refetch; on
							// failure the list is left unchanged.
							cangpinListBox.getItems().remove(viewModel);
							cangpinListBox.setItems(cangpinListBox.getItems());
						}
					}
				});
				
			}
		}, new Runnable() {
			@Override
			public void run() {
				
			}
		});
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		// The first argument, 90000, is passed through as is; there is no pagination, so all
		// favorites arrive in this single request.
		ServiceShell.huoquWoShoucangdeCangpinLiebiao(90000, AppStore.yonghu.serverAutoID, new DataCallback<ArrayList<CangpinShoucangSM>>() {
			@Override
			public void run(ServiceContext sc, ArrayList<CangpinShoucangSM> smList) {
				if (sc.isSucceeded()) {
					ArrayList<CangpinJiaoliuquCangpinCellVM> viewModels = new ArrayList<>();
					CangpinJiaoliuquCangpinCellVM viewModel;
					for (CangpinShoucangSM sm : smList) {
						// CangpinLM is built from the favorite service model, so cells here use
						// the same VM type and detail screen as published collectibles.
						viewModel = new CangpinJiaoliuquCangpinCellVM(new CangpinLM(sm));
						viewModels.add(viewModel);
					}
					// On failure setItems is never called, so the list keeps whatever it showed
					// before.
					cangpinListBox.setItems(viewModels);
				}
			}
		});
	}
}
