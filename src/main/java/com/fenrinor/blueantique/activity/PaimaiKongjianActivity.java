/*
 * Shows one user's auction items in a pull-to-refresh, paginated list and keeps their countdowns
 * ticking. The user comes from L.getData(): its nicheng titles the bar and its serverAutoID keys
 * each page request. Refresh resets pageIndex to 0 and pagination increments it, and both go
 * through loadPaimaipinData, whose callback rebuilds or extends paimaiVMList. The first delivered
 * page registers the "zhuanpai" UI timer, which the lifecycle methods then stop, restart and
 * remove. Tapping a cell passes its model to PaimaipinXiangqingActivity through that class's
 * static lm field, and onResume reads it back to refresh the cell.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.DateTime;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class PaimaiKongjianActivity extends Activity implements PutongDaohangListener {
	
	private ListBox paimaiListBox;
	private ArrayList<PaimaiCellVM> paimaiVMList = new ArrayList<PaimaiCellVM>();
	private int pageIndex;
	/**
	 * Set when the first page arrives, so the zhuanpai timer is registered only once.
	 */
	private boolean isLoaded;
	
	private PutongDaohangView daohang;
	
	private YonghuLM yonghu; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paimai_kongjian);
        
        // Must be read before init, which uses yonghu.nicheng for the title.
        yonghu = (YonghuLM)L.getData();
        
        init();
        isFirst = true;
        loadPaimaipinData();
    }
    
    
    private boolean isFirst;
    @Override
    protected void onResume() {
		super.onResume();
		// A detail screen opened from this list leaves its model in lm, and the matching cell is
		// rebound with it.
		if (PaimaipinXiangqingActivity.lm != null) {
			updateViewingCell();
		}
		// True only for the resume that directly follows onCreate. The timer is registered in the
		// load callback rather than here, so that resume does not restart it.
		if (isFirst) {
			isFirst = false;
		}
		else {
			L.timer.start("zhuanpai");
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	L.timer.remove("zhuanpai");
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	L.timer.stop("zhuanpai");
    }

	private void init(){
		daohang = (PutongDaohangView)findViewById(R.id.daohang);
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
		daohangVM.zhongjianString = String.format("%s的专拍", yonghu.nicheng);
		daohangVM.youceItems = new Object[]{};
		
		daohang.bind(daohangVM);
		daohang.setListener(this);

		paimaiListBox = (ListBox)findViewById(R.id.paimaiListBox);

		paimaiListBox.setPullDownView(new DefaultRefreshView(this));
		paimaiListBox.setRefreshable(true);
		paimaiListBox.setPaginationView(new DefaultPagintionView(this));
		paimaiListBox.setMinPaginationItemCount(20);

		paimaiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object item) {
				PaimaiCellVM vm = (PaimaiCellVM)item;
				// The static field is how the detail screen receives the item and how onResume
				// here gets it back.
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
		
	}
	
	private void updateViewingCell(){
		PaimaiCellVM vm = null;
		for (Object item : paimaiListBox.getItems()) {
			PaimaiCellVM curVM = (PaimaiCellVM)item;
			// Cells are matched by autoID. Only the first match takes the returned model, and only
			// that cell is rebound.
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
	
	
	private void loadPaimaipinData(){
		
		// Captured so the callback can tell whether pageIndex has moved on since this request was
		// sent.
		final int requestedPage = pageIndex;
		ServiceShell.huoquWodePaimaipinList1(requestedPage, yonghu.serverAutoID, new DataCallback<ArrayList<PaimaipinSM>>() {
			@Override
			public void run(ServiceContext context,ArrayList<PaimaipinSM> data) {
				// Page 0 starts a new list and later pages append. For example, pages 0, 1 and 2
				// of 20 items each give 60 cells.
				// A page that no longer matches the current index belongs to a list that has
				// since been reloaded.
				if (requestedPage != pageIndex)
					return;
				if(requestedPage == 0)
					paimaiVMList = new ArrayList<PaimaiCellVM>();
				
				for (PaimaipinSM sm : data) {
					paimaiVMList.add(new PaimaiCellVM(new PaimaipinLM(sm)));
				}
				
				paimaiListBox.setItems(paimaiVMList);
				// A full page of 20 keeps pagination on, and a shorter page, e.g. 13 items, marks
				// the end of the list.
				paimaiListBox.setPaginatable(data.size() == 20); 
				
				if (!isLoaded) {
					isLoaded = true;
					// Fires with an interval of 1.0 and rebinds every cell so the countdown text
					// advances.
					L.timer.ui("zhuanpai", 1.0, new Runnable() {
						@Override
						public void run() {
							onTick();
						}
					});
				}
				
			}
		});

	}
	private void onTick(){
		// now is read once, so every cell in a tick uses the same time.
		long now = DateTime.getNow().getTime();
		for (PaimaiCellVM vm : paimaiVMList) {
			vm.updateShijian(now);
		}
		paimaiListBox.bind();
		
	}
}
