/*
 * Shows the collectibles exchange screen: a nav bar, a row of category cells built from
 * AppStore.cangpinFenleiList, a search box and a paged, pull-to-refresh list of collectibles.
 * requestFirstPage fetches categories if AppStore has none, then builds the cells, selects the
 * first one and asks for page 0. Category taps, searches, pull-down and pagination all lead into
 * requestCangpinList, which picks a service call by the selected category's autoID and shares
 * pageIndex, filter and cangpinList with its callbacks. requestSerial ties each reply to the
 * newest request so earlier replies are ignored. Nav bar and avatar taps go to the listener or
 * push other activities.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.TimeSpan;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.ScreenInfo;
import com.prilevex.tools.ViewExtensions;
import com.prilevex.traits.Delayer;
import com.fenrinor.blueantique.activity.CangpinCreateNewActivity;
import com.fenrinor.blueantique.activity.CangpinXiangqingActivity;
import com.fenrinor.blueantique.activity.GerenKongjianActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.celllistener.CangpinJiaoliuquFenleiCellListener;
import com.fenrinor.blueantique.cellview.CangpinJiaoliuquCangpinCellView;
import com.fenrinor.blueantique.cellview.CangpinJiaoliuquFenleiCellView;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquFenleiCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.servicemodel.CangpinFenleiSM;
import com.fenrinor.blueantique.servicemodel.CangpinSM;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * Registers itself as listener for its category cells, its nav bar and the collectible cells, so
 * user actions on the screen arrive at methods of this class.
 */
public class CangpinJiaoliuUI extends FrameLayout implements CangpinJiaoliuquFenleiCellListener, PutongDaohangListener, CangpinJiaoliuquCangpinCellView.Listener {

	/**
	 * Told when the left nav button is tapped; when it is null the tap does nothing.
	 */
	public Listener listener;

	public interface Listener {
		public void onClickLiebiaoButton();
	}

	/**
	 * Search text kept across requests and set only when the search key is pressed; only the
	 * request for category autoID 1 sends it, so other categories ignore it.
	 */
	private String filter = "";

	private EditText chaxunCangpinEditText; // 查询藏品
	private PutongDaohangView daohangView; // 导航栏视图
	private LinearLayout fenleiLinearLayout; // 分类布局
	private ListBox cangpinListBox; // 藏品列表

	/**
	 * Zero-based page being requested; onPagination increments it before requesting, and a failed
	 * request for a later page steps it back by one.
	 */
	private int pageIndex;
	/**
	 * Example: tap category A (serial 1), then B (serial 2); if A's reply arrives late it sees 1
	 * != 2 and returns without touching the list.
	 */
	private int requestSerial; // serial of the latest list request
	/**
	 * Null until categories are loaded; while null, requestCangpinList only stops the refresh
	 * spinner and sends nothing.
	 */
	private CangpinFenleiLM selectedFenlei; // 当前已选中的分类

	/**
	 * Cell models gathered across pages; a page-0 reply replaces it with a new list, later pages
	 * append to it.
	 */
	private ArrayList<CangpinJiaoliuquCangpinCellVM> cangpinList = new ArrayList<>();

	public CangpinJiaoliuUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout has to be inflated before init looks up the child views by id.
		ViewExtensions.loadLayout(this, R.layout.ui_cangpinjiaoliu);
		init();
	}

	/* Private Functions */

	private void init() {
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		fenleiLinearLayout = (LinearLayout) findViewById(R.id.fenleiLinearLayout);
		cangpinListBox = (ListBox) findViewById(R.id.cangpinListBox);
		chaxunCangpinEditText = (EditText) findViewById(R.id.chaxunCangpinEditText);

		// 点击键盘上的搜索按钮，把输入框中的作为过滤条件进行查询
		chaxunCangpinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 点击搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 获取输入框内容
					filter = chaxunCangpinEditText.getText().toString().trim();
					// With no category cells there is nothing to select, so the search text is
					// stored but no request is sent.
					if (fenleiLinearLayout.getChildCount() == 0) {
						return false;
					}

					// 选中第一个分类，取消其他分类的选中状态
					for (int i = 0; i < fenleiLinearLayout.getChildCount(); i++) {
						CangpinJiaoliuquFenleiCellView tempCellView = (CangpinJiaoliuquFenleiCellView) fenleiLinearLayout.getChildAt(i);
						CangpinJiaoliuquFenleiCellVM tempCellVM = tempCellView.getData();
						if(i == 0) {
							tempCellVM.shifouXuanzhong = true;
						} else {
							tempCellVM.shifouXuanzhong = false;
						}
						tempCellView.bind(tempCellVM);
					}

					// A search always runs under the first category; the filter reaches the server
					// only if that category's autoID is 1.
					selectedFenlei = ((CangpinJiaoliuquFenleiCellView)fenleiLinearLayout.getChildAt(0)).getData().lm;

					pageIndex = 0;
					// Passing true makes a failed search empty the list instead of leaving the
					// previous results showing.
					requestCangpinList(true); // 请求藏品列表
					// Returning false means the event is not reported as consumed, so default
					// editor-action handling still runs.
					return false;
				}
				return false;
			}
		});

		// 初始化藏品列表
		cangpinListBox.removeLine();
		cangpinListBox.setPullDownView(new DefaultRefreshView(getContext()));
		cangpinListBox.setRefreshable(true);
		cangpinListBox.setMinPaginationItemCount(20);
		cangpinListBox.setPaginationView(new DefaultPagintionView(getContext()));

		cangpinListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {

			@Override
			public void onItemClick(ListBox listBox, Object data) {
				// The clicked item's data object is passed along with the detail activity class.
				L.push(CangpinXiangqingActivity.class, data);
			}

		});
		cangpinListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listBox) {
				// Pull-down reloads page 0 with the current category and filter; passing false
				// keeps the old items if the request fails.
				refreshFirstPage();
			}
		});
		cangpinListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listBox) {
				// The index moves forward before the request is made; requestCangpinList rolls it
				// back if that request fails.
				pageIndex++;
				requestCangpinList(false); // 显示下一页
			}
		});

		// 初始化导航栏
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{ R.drawable.list, R.drawable.list };
		vm.zhongjianString = "藏品交流";
		vm.youceItems = new Object[]{ R.drawable.edit, R.drawable.edit };
		daohangView.bind(vm);
		daohangView.setListener(this);
	}

	public CangpinFenleiLM getSelectedFenlei() {
		return selectedFenlei;
	}

	/**
	 * Rebinds the items already in the list without making a new request.
	 */
	public void refreshList() {
		cangpinListBox.bind();
	}

	// 重置到第一页并刷新
	public void refreshFirstPage() {
		pageIndex = 0;
		requestCangpinList(false);
	}

	/**
	 * Fetches page pageIndex for selectedFenlei. On success page 0 replaces cangpinList and
	 * scrolls to the top, while later pages append to it. On failure a later page rolls pageIndex
	 * back; with isClickFenlei true (new category or search) the list is also emptied and paging
	 * disabled, so stale items from another category are not left showing.
	 */
	private void requestCangpinList(final boolean isClickFenlei) {
		if (selectedFenlei == null) {
			cangpinListBox.stopRefreshing();
			return;
		}
		// Captured for this request only; both callbacks compare it with the field and drop any
		// reply that is not from the newest request.
		final int serial = ++requestSerial;
		// Category autoID 1 uses the call that takes the search filter; every other category uses
		// the per-category call, which takes no filter.
		if(selectedFenlei.autoID == 1) {
			ServiceShell.huoquCangpinList1(pageIndex, filter, new DataCallback<ArrayList<CangpinSM>>() {

				@Override
				public void run(ServiceContext context, ArrayList<CangpinSM> data) {
					if (serial != requestSerial) {
						return;
					}
					if (context.isSucceeded()) {
						// Responses of earlier requests are dropped above, so pageIndex still
						// matches this request.
						if (pageIndex == 0) {
							cangpinList = new ArrayList<>();
						}
						for (CangpinSM sm : data) {
							CangpinJiaoliuquCangpinCellVM vm = new CangpinJiaoliuquCangpinCellVM(new CangpinLM(sm));
							cangpinList.add(vm);
						}
						cangpinListBox.setItems(cangpinList);
						// An empty page marks the end, so paging is switched off; any non-empty
						// page keeps it on.
						cangpinListBox.setPaginatable(data.size() > 0 ? true : false);
						if (pageIndex == 0) {
							cangpinListBox.scrollToStart();
						}
						Delayer.getInstance().delayEnabled(fenleiLinearLayout, TimeSpan.fromMilliseconds(200));
					} else {
						cangpinListBox.stopRefreshing();
						// Undoes the increment from onPagination so the next scroll asks for the
						// same page again, e.g. a failed page 2 puts pageIndex back to 1; page 0
						// stays 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						if (isClickFenlei) {
							cangpinList = new ArrayList<>();
							cangpinListBox.setItems(cangpinList);
							cangpinListBox.setPaginatable(false);
						}
					}
				}
			});
		} else {
			// This call gets no filter, so search text has no effect while such a category is
			// selected.
			ServiceShell.huoquCangpinList1ByFenleiAutoID(pageIndex, selectedFenlei.autoID, new DataCallback<ArrayList<CangpinSM>>() {

				@Override
				public void run(ServiceContext context, ArrayList<CangpinSM> data) {
					if (serial != requestSerial) {
						return;
					}
					if (context.isSucceeded()) {
						if (pageIndex == 0) {
							cangpinList = new ArrayList<>();
						}
						for (CangpinSM sm : data) {
							CangpinJiaoliuquCangpinCellVM vm = new CangpinJiaoliuquCangpinCellVM(new CangpinLM(sm));
							cangpinList.add(vm);
						}
						cangpinListBox.setItems(cangpinList);
						cangpinListBox.setPaginatable(data.size() > 0 ? true : false);
						if (pageIndex == 0) {
							cangpinListBox.scrollToStart();
						}
						Delayer.getInstance().delayEnabled(fenleiLinearLayout, TimeSpan.fromMilliseconds(200));
					} else {
						cangpinListBox.stopRefreshing();
						if (pageIndex > 0) {
							pageIndex--;
						}
						if (isClickFenlei) {
							cangpinList = new ArrayList<>();
							cangpinListBox.setItems(cangpinList);
							cangpinListBox.setPaginatable(false);
						}
					}
				}
			});
		}
	}

	/**
	 * Builds one cell per cached category and marks only the first as selected; callers must make
	 * sure AppStore.cangpinFenleiList is not null.
	 */
	private void populateCangpinFenleiViews() {
		// Cells of an earlier login are cleared, so each category shows once.
		fenleiLinearLayout.removeAllViews();
		boolean isFirst = true;
		for(CangpinFenleiLM lm : AppStore.cangpinFenleiList) {
			CangpinJiaoliuquFenleiCellVM vm = new CangpinJiaoliuquFenleiCellVM(lm);
			if (isFirst) {
				vm.shifouXuanzhong = true;
				isFirst = false;
			}
			CangpinJiaoliuquFenleiCellView view = new CangpinJiaoliuquFenleiCellView(getContext());
			// Each cell is widthDp / 4 - 1 wide with weight 1, e.g. 360 gives 89; the weight
			// spreads the row's remaining space among the cells.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenInfo.get().widthDp / 4 - 1, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.weight = 1;
			view.bind(vm);
			view.setListener(this);
			view.setLayoutParams(lp);
			fenleiLinearLayout.addView(view);
		}
	}

	/**
	 * Loads the screen; when categories are already cached it skips the network fetch and goes
	 * straight to building cells and requesting page 0.
	 */
	public void requestFirstPage() {
		// 检查分类列表是否已经获取
		if (AppStore.cangpinFenleiList == null) { // 如果未获取，则自动获取分类
			huoquCangpinFenlei();
		} else { // 如果已经获取，则直接使用之
			requestFirstPageActual();
		}
	}

	private void requestFirstPageActual() {
		populateCangpinFenleiViews();

		// With no categories, selectedFenlei keeps its old value and no list request is made.
		if(AppStore.cangpinFenleiList.size() > 0) {
			selectedFenlei = AppStore.cangpinFenleiList.get(0);
			requestCangpinList(true);
		}
	}

	/**
	 * Fetches categories, converts them to logic models, caches them in AppStore and then
	 * continues with requestFirstPageActual; if the call fails nothing changes and the cache stays
	 * null.
	 */
	private void huoquCangpinFenlei() {
		ServiceShell.huoquFenlei(new DataCallback<ArrayList<CangpinFenleiSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<CangpinFenleiSM> data) {
				if (context.isSucceeded()) {
					ArrayList<CangpinFenleiLM> cangpinFenleiLMs = new ArrayList<>();
					for (CangpinFenleiSM sm : data) {
						cangpinFenleiLMs.add(new CangpinFenleiLM(sm));
					}
					AppStore.cangpinFenleiList = cangpinFenleiLMs;

					requestFirstPageActual();
				}
			}
		});
	}

	@Override
	public void CangpinJiaoliuquFenleiDianji(CangpinJiaoliuquFenleiCellView cellView) {
		L.showToast(cellView.getData().fenleiMingcheng);

		// Each cell is rebound after its shifouXuanzhong flag changes so the selected state is
		// redrawn.
		for (int i = 0; i < fenleiLinearLayout.getChildCount(); i++) {
			CangpinJiaoliuquFenleiCellView tempCellView = (CangpinJiaoliuquFenleiCellView) fenleiLinearLayout.getChildAt(i);
			CangpinJiaoliuquFenleiCellVM tempCellVM = tempCellView.getData();
			if(tempCellView.equals(cellView)) {
				tempCellVM.shifouXuanzhong = true;
			} else {
				tempCellVM.shifouXuanzhong = false;
			}
			tempCellView.bind(tempCellVM);
		}

		selectedFenlei = cellView.getData().lm;

		pageIndex = 0;
		requestCangpinList(true);
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		if (listener != null)
			listener.onClickLiebiaoButton();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {

	}

	/**
	 * Upload depends on the category cache: null means categories were never loaded, so the user
	 * is offered a re-fetch; an empty list means none exist; otherwise the create screen opens.
	 */
	@Override
	public void youceDianji(PutongDaohangView view, int index) {
		// 如果未获取分类
		if(AppStore.cangpinFenleiList == null) {
			L.dialog.showQuestion("上传藏品", "当前无分类数据。是否重新获取分类？", new Runnable() {
				@Override public void run() {
					// On success the re-fetch also rebuilds the category cells and loads page 0.
					huoquCangpinFenlei();
				}
			}, null);
		} else if (AppStore.cangpinFenleiList.size() == 0) { // 如果分类为空
			L.dialog.showMessage("当前无分类，请先创建分类再上传藏品。");
		} else { // 正常执行上传
			L.push(CangpinCreateNewActivity.class);
		}
	}

	// 修改所有该用户的藏品的头像
	public void changeTouxiang() {
		// Only items already loaded are touched; each item owned by the current user gets the new
		// avatar URL, copyLM runs on its cell model, and that one item is rebound.
		for (Object vm : cangpinListBox.getItems()) {
			CangpinJiaoliuquCangpinCellVM cangpinVM = (CangpinJiaoliuquCangpinCellVM)vm;
			if (cangpinVM.lm.yonghuAutoID == AppStore.yonghu.serverAutoID) {
				cangpinVM.lm.touxiangUrl = AppStore.yonghu.touxiangUrl;
				cangpinVM.copyLM();
				cangpinListBox.bind(cangpinVM);
			}
		}
	}

	/**
	* 点击藏品头像
	*/
	@Override public void onClickTouxiang(CangpinJiaoliuquCangpinCellVM vm) {
		// Tapping one's own avatar opens the personal centre directly; any other user's avatar
		// first goes through a follow check on the server.
		if(vm.lm.yonghu.serverAutoID == AppStore.yonghu.serverAutoID) {
			pushGerenZhongxin();
		} else {
			pushGerenKongjian(vm);
		}
	}

	private void pushGerenZhongxin() {
		L.push(GerenZhongxinActivity.class);
	}

	private void pushGerenKongjian(final CangpinJiaoliuquCangpinCellVM vm) {
		// The other user's space opens only if this call succeeds; it receives that user and a
		// flag that is true when the returned autoID is greater than zero. On failure nothing
		// opens.
		ServiceShell.shifouGuanzhu(AppStore.yonghu.serverAutoID, vm.lm.yonghu.serverAutoID, new DataCallback<ObjectAutoIDTMSM>() {
			@Override
			public void run(ServiceContext context, ObjectAutoIDTMSM data) {
				if (context.isSucceeded()) {
					L.push(GerenKongjianActivity.class, new Object[]{ vm.lm.yonghu, data.autoID > 0 });
				}
			}
		});
	}
}
