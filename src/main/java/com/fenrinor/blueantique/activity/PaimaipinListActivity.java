/*
 * Presents two tabs above a bottom bar: a four-column grid of featured sellers and a paginated
 * auction list whose countdowns tick on the "paimaiList" timer. headers and contents are parallel
 * lists, so tab 0 pairs the first CheckButton with zhuanpaiItemsBox and tab 1 pairs the second
 * with paimaiListBox. Each tab loads lazily the first time it is selected, guarded by its
 * invalidation flag. onResume reacts to the create and detail screens through their static fields:
 * a new item reloads or invalidates the list, and a returned detail model refreshes its cell.
 * Seller taps open PaimaiKongjianActivity or GerenKongjianActivity.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilevex.DateTime;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.itemsbox.GridLayout;
import com.prilevex.itemsbox.ItemsBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.ScreenInfo;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellview.PaimaiCellView;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.cellviewmodel.ZhuanpairenCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.logicmodel.ZhuanpairenLM;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.servicemodel.ZhuanpairenSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.CheckButton;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class PaimaipinListActivity extends Activity implements View.OnClickListener, PutongDaohangListener,PaimaiCellView.Listener{

	private PutongDaohangView daohangView;
	private ListBox paimaiListBox;
	private ItemsBox zhuanpaiItemsBox;
	private ArrayList<PaimaiCellVM> paimaiVMList = new ArrayList<PaimaiCellVM>();
	private int pageIndex;
	private boolean isLoaded;
	
	private ViewGroup bottomContainer;
	private ArrayList<CheckButton> headers = new ArrayList<CheckButton>();
	private ArrayList<View> contents = new ArrayList<View>(); 
	private int selectedTabIndex;
	
	/**
	 * Both flags start true so each tab fetches its data on first selection. onSelectedTabChanged
	 * clears a flag before loading.
	 */
	private boolean isZhuanpaiListInvalidated = true;
	private boolean isPaimaiListInvalidated = true;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paimai_list);
        init();
        setSelectedTabIndex(0);
    }
	
	
	private boolean isFirst = true;
    @Override
    protected void onResume() {
    	super.onResume();
    	// The first resume follows onCreate, before the load callback has registered the timer, so
    	// only later resumes restart it.
    	if (isFirst) {
			isFirst = false;
		}
		else {
			L.timer.start("paimaiList");
		}
    	// After an item is created the list restarts at page 0. If the auction tab is showing, it
    	// reloads now and isCreated is cleared. Otherwise the list is only marked invalidated and
    	// reloads when that tab is next selected.
    	if (PaimaipinCreateNewActivity.isCreated) {
    		pageIndex = 0;
			if (selectedTabIndex == 1) {
				PaimaipinCreateNewActivity.isCreated = false;
				isPaimaiListInvalidated = true;
				onSelectedTabChanged(1);
			}
			else {
				isPaimaiListInvalidated = true;
			}
		}
    	else if (PaimaipinXiangqingActivity.lm != null) {
    		// A model returned from the detail screen updates its cell and is then cleared, so a
    		// later resume does not apply it again.
    		updateViewingCell();
    		PaimaipinXiangqingActivity.lm = null;
    	}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	L.timer.stop("paimaiList");
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	L.timer.remove("paimaiList");
    }

	private void loadZhuanpaiData(){
		ServiceShell.huoquTuijianPaimaiYonghuLiebiao(new DataCallback<ArrayList<ZhuanpairenSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<ZhuanpairenSM> data) {
				// On failure the grid keeps whatever items it already had.
				if (context.isSucceeded()) {
					ArrayList<ZhuanpairenCellVM> list = new ArrayList<ZhuanpairenCellVM>();
					for (ZhuanpairenSM sm : data) {
						list.add(new ZhuanpairenCellVM(new ZhuanpairenLM(sm)));
					}
					zhuanpaiItemsBox.setItems(list);
				}
			}
		});
	}
	
	private void loadPaimaipinData() {
		final int requestedPage = pageIndex;
		ServiceShell.huoquPaimaipinList1(requestedPage,new DataCallback<ArrayList<PaimaipinSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<PaimaipinSM> data) {
				// A page that no longer matches the current index belongs to a list that has
				// since been reloaded.
				if (requestedPage != pageIndex)
					return;
				// A failed request leaves the list and its pagination state unchanged.
				if (context.isSucceeded()) {
					// The stale check above makes pageIndex equal requestedPage here, so page 0
					// starts a new list and later pages append to it.
					if (pageIndex == 0) {
						paimaiVMList = new ArrayList<PaimaiCellVM>();
					}
					for (PaimaipinSM sm : data) {
						PaimaipinLM paimaipinLM = new PaimaipinLM(sm);
						PaimaiCellVM vm = new PaimaiCellVM(paimaipinLM);
						// The auctioneer-list button appears only on items whose paimairenAutoID
						// differs from AppStore.yonghu's serverAutoID.
						vm.showPailinListButton = paimaipinLM.paimairenAutoID != AppStore.yonghu.serverAutoID;
						paimaiVMList.add(vm);
					}
					paimaiListBox.setItems(paimaiVMList);
					
					// Only a full page of 20 allows another page. A page of, say, 12 items turns
					// pagination off.
					paimaiListBox.setPaginatable(data.size() == 20);
					// The timer is registered on the first successful page only. After that,
					// onPause and onResume stop and restart it.
					if (!isLoaded) {
						isLoaded = true;
						L.timer.ui("paimaiList", 1.0, new Runnable() {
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
	private void onTick(){
		long now = DateTime.getNow().getTime();
		// now is read once, so every cell in a tick uses the same time.
		for (PaimaiCellVM vm : paimaiVMList) {
			vm.updateShijian(now);
		}
		paimaiListBox.bind();
	}
	
	private void init(){
		
		paimaiListBox = (ListBox)findViewById(R.id.paimaiListBox);
		zhuanpaiItemsBox = (ItemsBox)findViewById(R.id.zhuanpaiItemsBox);
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);

		paimaiListBox.setPullDownView(new DefaultRefreshView(this));
		paimaiListBox.setRefreshable(true);
		paimaiListBox.setPaginationView(new DefaultPagintionView(this));
		// Pairs with setPaginatable in loadPaimaipinData, where a page of exactly 20 keeps
		// pagination available.
		paimaiListBox.setMinPaginationItemCount(20);
		
		paimaiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object item) {
				PaimaiCellVM vm = (PaimaiCellVM)item;
				PaimaipinXiangqingActivity.lm = vm.getLM();
				L.push(PaimaipinXiangqingActivity.class);
			}
		});
		
		paimaiListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listBox) {
				pageIndex = 0;
				loadPaimaipinData();
			}
		});
		
		paimaiListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listBox) {
				pageIndex++;
				loadPaimaipinData();
			}
		});
		
		GridLayout warpLayout = new GridLayout(this);

		warpLayout.setColumnCount(4);
		warpLayout.setRowHeight(150);
		warpLayout.setCellSpacing(5);
		zhuanpaiItemsBox.setLayout(warpLayout);
		
		zhuanpaiItemsBox.setOnItemClickListener(new ItemsBox.OnItemClickListener() {
			@Override
			public void onItemClick(ItemsBox listBox, Object item) {
				ZhuanpairenCellVM vm = (ZhuanpairenCellVM)item;
				ZhuanpairenLM lm = vm.lm;
				// PaimaiKongjianActivity reads nicheng for its title and serverAutoID for its
				// requests, which are the two fields filled here.
				YonghuLM yonghu = new YonghuLM();
				yonghu.serverAutoID = lm.serverAutoID;
				yonghu.nicheng = lm.nicheng;
				L.push(PaimaiKongjianActivity.class, yonghu);
			}
		});
		
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.list, R.drawable.list};
		daohangVM.zhongjianString = "拍卖";
		daohangVM.youceItems = new Object[]{R.drawable.edit, R.drawable.edit};
		
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
		
		bottomContainer = (ViewGroup)findViewById(R.id.bottomContainer);
		bottomContainer.setBackgroundColor(Color.WHITE);

		// 40 density-independent units are turned into pixels, e.g. density 2.0 gives 80. Width 0
		// with weight 1 splits the bar evenly between the two headers.
		int headerHeight = (int)(40.0 * ScreenInfo.get().density);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, headerHeight);
		layoutParams1.weight = 1;
		
		CheckButton header1 = new CheckButton(this);
		headers.add(header1);
		bottomContainer.addView(header1, layoutParams1);
		
		//分割线
		ImageView daoheng2 = new ImageView(this);
		daoheng2.setImageResource(R.drawable.zuoyoufengexian);
		LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		// Inserted at child index 1, between the first header and the second, which is appended
		// next, so the bar reads header, divider, header. The divider is not added to headers, so
		// headers and contents stay index-aligned.
		bottomContainer.addView(daoheng2, 1, layoutParams21);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, headerHeight);
		layoutParams2.weight = 1;
		
		CheckButton header2 = new CheckButton(this);
		headers.add(header2);
		bottomContainer.addView(header2, layoutParams2);
		
		//background
		headers.get(0).setPressedBackgroundColor(Color.WHITE);
		headers.get(0).setNormalImage(0);
		headers.get(0).setTextSize(20);
		headers.get(0).setText("专拍");
		headers.get(0).setTextColor(Color.RED);
		
		headers.get(1).setPressedBackgroundColor(Color.WHITE);
		headers.get(1).setNormalImage(0);
		headers.get(1).setTextSize(20);
		headers.get(1).setText("拍卖");
		headers.get(1).setTextColor(Color.BLUE);
		
		// onClick maps the tapped view back to its tab position through headers.indexOf.
		for (CheckButton header : headers) {
			header.setOnClickListener(this);
		}
		
		// The order must match headers: index 0 is the seller grid and index 1 is the auction
		// list.
		contents.add(zhuanpaiItemsBox);
		contents.add(paimaiListBox);
	}

	@Override
	public void zuoceDianji(PutongDaohangView sender, int index) {
		 L.pop();	
	}


	@Override
	public void zhongjianDianji(PutongDaohangView sender) {
		
	}


	@Override
	public void youceDianji(PutongDaohangView sender, int index) {
		// The isCreated flag that the create screen leaves behind is handled in onResume.
		L.push(PaimaipinCreateNewActivity.class);
	}
	
	private void updateViewingCell(){
		PaimaiCellVM vm = null;
		// Searches paimaiVMList by autoID and rebinds only the first matching cell with the
		// returned model.
		for (Object item : paimaiVMList) {
			PaimaiCellVM curVM = (PaimaiCellVM)item;
			if (curVM.getLM().autoID == PaimaipinXiangqingActivity.lm.autoID) {
				vm = curVM;
				break;
			}
		}
		if (vm != null) {
			vm.lm = PaimaipinXiangqingActivity.lm;
			vm.copyLM();
			paimaiListBox.bind(vm);
		}
	}

	@Override
	public void onClickTouxiang(PaimaiCellVM vm) {
		pushGerenKongjian(vm);
	}

	private void pushGerenKongjian(final PaimaiCellVM vm){
		// Queries the service with AppStore.yonghu and the seller before opening the seller's
		// page. Whether the reply's autoID is positive is passed on as the boolean argument. On
		// failure nothing is opened.
		ServiceShell.shifouGuanzhu(AppStore.yonghu.serverAutoID, vm.lm.paimairenAutoID, new DataCallback<ObjectAutoIDTMSM>() {
			@Override
			public void run(ServiceContext context, ObjectAutoIDTMSM data) {
				if (context.isSucceeded()) {
					L.push(GerenKongjianActivity.class, vm.lm.paimairen, data.autoID > 0);
				}
			}
		});
	}
	@Override
	public void onClickPaimaiListButton(PaimaiCellVM vm) {
		L.push(PaimaiKongjianActivity.class, vm.lm.paimairen);
	}
	 @Override
	public void onClick(View view) {
		setSelectedTabIndex(headers.indexOf(view));
	}
	 /**
	  * Checks only the chosen header and shows its content, while the other content is set
	  * INVISIBLE and so still keeps its layout space.
	  */
	 private void setSelectedTabIndex(int index){
		 selectedTabIndex = index;
		 for (int i = 0; i <= headers.size() - 1; i++) {
				headers.get(i).setChecked(i == index);
			}
			for (int i = 0; i <= headers.size() - 1; i++) {
				contents.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			}
			onSelectedTabChanged(index);
	 }
	 private void onSelectedTabChanged(int index){
		 // Branches on the stored selectedTabIndex, which both callers set first. Red text marks
		 // the selected tab and blue the other.
		 if (selectedTabIndex == 0) {

				headers.get(0).setTextColor(Color.RED);
				headers.get(1).setTextColor(Color.BLUE);
				if (isZhuanpaiListInvalidated) {
					isZhuanpaiListInvalidated = false;
					loadZhuanpaiData();
				}
			}
			else if(selectedTabIndex == 1){
				headers.get(1).setTextColor(Color.RED);
				headers.get(0).setTextColor(Color.BLUE);
				if (isPaimaiListInvalidated) {
					isPaimaiListInvalidated = false;
					loadPaimaipinData();
				}
			}
	 }
}
