/*
 * Shows the user's published auction items in a paged list whose time fields refresh about once a
 * second. loadPaimaipinData requests the page at pageIndex: page 0 replaces paimaiVMList and later
 * pages append to it, while a full page of 20 keeps pagination on. After the first successful load
 * a UI timer named "wofabude" calls onTick; it is stopped in onPause, restarted in onResume except
 * on the first resume after creation, and removed in onDestroy. onResume also either reloads from
 * page 0 when PaimaipinCreateNewActivity.isCreated is set, or refreshes only the cell whose logic
 * model is the one handed to the detail screen.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.DateTime;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * “我发布的拍卖品”列表Activity
 */
public class WoFabudePaimaipinListActivity extends Activity implements PutongDaohangListener {
	
	// 窗体项引用
	private ListBox paimaiListBox;
	private PutongDaohangView daohangView;
	
	// 所有的拍卖VM
	private ArrayList<PaimaiCellVM> paimaiVMList = new ArrayList<>();
	
	// 当前分页的索引，从0开始
	private int pageIndex;
	
	// 是否第一次进入该界面
	private boolean isFirst;
	
	// 是否已加载完数据
	private boolean isLoaded;
	
	/**
	 * isFirst is set before the first load so the onResume that follows creation skips
	 * L.timer.start; the timer is registered only once a load succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wode_paimai_list);
		
		init();
		isFirst = true;
		loadPaimaipinData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same timer name as loadPaimaipinData and onResume; all four names must match
		// for stop, start and remove to reach the timer.
		L.timer.remove("wofabude");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer while the screen is paused; onResume starts it again.
		L.timer.stop("wofabude");
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		paimaiListBox = (ListBox) findViewById(R.id.paimaiListBox);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		
		paimaiListBox.removeLine();
		paimaiListBox.setPaginationView(new DefaultPagintionView(this));
		// The 20 here matches the page-size check in loadPaimaipinData, where exactly 20 results
		// keep pagination enabled.
		paimaiListBox.setMinPaginationItemCount(20);
		paimaiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object value) {
				PaimaiCellVM viewModel = (PaimaiCellVM) value;
				// The logic model reaches the detail screen through a static field, and
				// updateViewingCell later compares against that same reference to find the cell to
				// refresh.
				PaimaipinXiangqingActivity.lm = viewModel.getLM();
				L.push(PaimaipinXiangqingActivity.class);
			}
		});
		paimaiListBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(ListBox listBox, final Object value) {
				xianshiCaidan((PaimaiCellVM) value);
			}
		});
		paimaiListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox sender) {
				// The index is advanced before loading so the request is for the next page;
				// because it is no longer 0 the results are appended.
				pageIndex++;
				loadPaimaipinData();
			}
		});
		
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
		vm.zhongjianString = "我发布的拍卖品";
		vm.youceItems = new Object[] {R.drawable.edit, R.drawable.edit};
		daohangView.bind(vm);
		daohangView.setListener(this);
	}

	/**
	 * 显示菜单
	 */
	private void xianshiCaidan(final PaimaiCellVM viewModel) {
		ArrayList<String> items = new ArrayList<>();
		items.add("删除");
		L.dialog.popupItems("操作", items, L.dialog.CANCEL, new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object value) {
				if (StringHelper.equals((String) value, "删除")) {
					shanchuPaimaipin(viewModel);
				}
			}
			@Override
			public void onNothingSelected() {
				
			}
		});
	}

	/**
	 * 删除拍卖品
	 * @param viewModel	拍卖品VM
	 */
	private void shanchuPaimaipin(final PaimaiCellVM viewModel) {
		L.dialog.showQuestion("删除", "是否确认删除？一旦删除则不能恢复。", new Runnable() {
			@Override
			public void run() {
				// This delete is keyed by lm.autoID together with the user's serverAutoID.
				ServiceShell.shanchuWodePaimaipin(AppStore.yonghu.serverAutoID, viewModel.lm.autoID, new ActionCallback() {
					@Override
					public void run(ServiceContext sc) {
						if (sc.isSucceeded()) {
							paimaiListBox.getItems().remove(viewModel);
							paimaiListBox.setItems(paimaiListBox.getItems());
							// The count is decremented only after the server reports success,
							// together with the cell removal.
							AppStore.yonghu.paimaipinShuliang--;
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
	 * 加载拍卖品数据
	 */
	private void loadPaimaipinData() {
		// Example: page 2 is requested, then onResume resets pageIndex to 0 and requests page 0;
		// when page 2 arrives requestedPage is 2 and pageIndex is 0, so it is dropped.
		final int requestedPage = pageIndex;
		ServiceShell.huoquWodePaimaipinList1(requestedPage, AppStore.yonghu.serverAutoID, new DataCallback<ArrayList<PaimaipinSM>>() {
			@Override
			public void run(ServiceContext sc, ArrayList<PaimaipinSM> smList) {
				// A page that no longer matches the current index belongs to a list that has
				// since been reloaded.
				if (requestedPage != pageIndex)
					return;
				if (sc.isSucceeded()) {
					// Page 0 starts a fresh list, so a reload after creating an item replaces
					// rather than appends to the old cells.
					if (pageIndex == 0) {
						paimaiVMList = new ArrayList<>();
					}
					
					for (PaimaipinSM sm : smList) {
						PaimaiCellVM viewModel = new PaimaiCellVM(new PaimaipinLM(sm));
						paimaiVMList.add(viewModel);
					}
					
					paimaiListBox.setItems(paimaiVMList);
					// With 45 items the pages hold 20, 20 and 5, so pagination stays on after the
					// first two and turns off after the third; if the last page holds exactly 20,
					// one more request returns fewer and only then is it turned off.
					paimaiListBox.setPaginatable(smList.size() == 20);
					
					// isLoaded makes the timer get registered once, on the first successful load,
					// not on every page.
					if (!isLoaded) {
						isLoaded = true;
						L.timer.ui("wofabude", 1.0, new Runnable() {
							@Override
							public void run() {
								onTick();
							}
						});
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is static on the create screen; it is cleared here so one creation causes
		// exactly one reload from the first page.
		if (PaimaipinCreateNewActivity.isCreated) {
			// 如果有新发布的拍卖品则从第一页重新加载
			PaimaipinCreateNewActivity.isCreated = false;
			pageIndex = 0;
			loadPaimaipinData();
		} else {
			// 如果有更新的拍卖品数据，仅仅更新被修改的那一项
			updateViewingCell();
		}
		
		// The first resume follows straight after onCreate, before the timer exists; later resumes
		// restart the timer stopped in onPause.
		if (isFirst) {
			isFirst = false;
		} else {
			L.timer.start("wofabude");
		}
	}
	
	/**
	 * 仅仅更新被修改的那一项
	 */
	private void updateViewingCell() {
		PaimaiCellVM viewingVM = null;
		for (PaimaiCellVM viewModel : paimaiVMList) {
			// Matching is by reference against the static model given to the detail screen, so
			// only the cell that was opened qualifies; if nothing matches, for example after a
			// reload built new models, nothing is rebound.
			if (viewModel.getLM() == PaimaipinXiangqingActivity.lm) {
				viewingVM = viewModel;
				break;
			}
		}
		if (viewingVM != null) {
			// Only this single cell is refreshed and rebound, leaving the rest of the list and the
			// paging state untouched.
			viewingVM.copyLM();
			paimaiListBox.bind(viewingVM);
		}
	}
	
	/**
	 * PutongDaohangView控件的左侧item点击的事件处理方法
	 * @param sender	触发该事件的PutongDaohangView控件
	 */
	@Override
	public void zuoceDianji(PutongDaohangView sender, int index) {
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
		// The right-side item opens the create screen; on return onResume checks its isCreated
		// flag to decide whether to reload.
		L.push(PaimaipinCreateNewActivity.class);
	}
	
	/**
	 * 每秒调用，更新List中每项VM的时间信息
	 */
	private void onTick() {
		// Every cell is updated against the same timestamp, then the list is rebound once rather
		// than once per cell.
		long now = DateTime.getNow().getTime();
		for (PaimaiCellVM vm : paimaiVMList) {
			vm.updateShijian(now);
		}
		paimaiListBox.bind();
	}
}
