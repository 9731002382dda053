/*
 * Shows the list of entries returned by the service for the signed-in user and lets the user open
 * a chat from any entry. onCreate inflates the layout, sets up the navigation bar in init, then
 * calls requestData, whose callback turns each GuanzhuSM into a GuanzhuCellVM backed by a
 * GuanzhuLM of type Guanzhuwode and replaces the list items. The left navigation button closes the
 * screen. A cell's button passes that entry's user id, name and avatar URL to
 * Functions.pushLiaotianActivity.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.cellview.GuanzhuCellView;
import com.fenrinor.blueantique.cellviewmodel.GuanzhuCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.Functions;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.logicmodel.GuanzhuLM;
import com.fenrinor.blueantique.servicemodel.GuanzhuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class GuanzhuwodeActivity extends Activity implements PutongDaohangListener, GuanzhuCellView.Listener {

	//--------------------------------------
	//	field
	//--------------------------------------
	
	// view
	private ListBox listBox;
	private PutongDaohangView daohangView;
	
	// multiple-UI related data
	public static CangpinFenleiLM savedToCangpinFenlei;
	
	//-------------------------------------
	//	initialization
	//-------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because findViewById only finds views in it.
		// init must run before requestData, because the callback writes to listBox.
		setContentView(R.layout.activity_guanzhuwode);
		
		init();
		requestData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Operation writes into the bundle the system keeps, and onRestoreInstanceState hands that
        // same bundle back to it.
        Operation.save(outState);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        Operation.restore(savedInstanceState);
    }
	
	private void init() {
        listBox = (ListBox)findViewById(R.id.listBox);
		
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		// Both left items use the same drawable, and zuoceDianji ignores the index, so either one
		// behaves the same.
		daohangVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		daohangVM.zhongjianString = "关注我的";
		// The empty array leaves the right side with no items, which matches the empty
		// youceDianji.
		daohangVM.youceItems = new Object[]{};
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
	}
	
	//-------------------------------------------------
	//  PutongDaohangListener
	//-------------------------------------------------
	
	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		// Calls L.pop for any left-side index.
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
		
	}

	@Override
	public void youceDianji(PutongDaohangView view, int index) {
		
	}
	
	//------------------------------------------------
	// request data
	//------------------------------------------------
	
	private void requestData() {
		// Reads AppStore.yonghu.serverAutoID directly, so a user must already be set in AppStore
		// before this screen is created.
		ServiceShell.guanzhuWodeCangyou(AppStore.yonghu.serverAutoID, new DataCallback<ArrayList<GuanzhuSM>>(){
			
			@Override
			public void run(ServiceContext context, ArrayList<GuanzhuSM> guanzhus) {
				// A new list is built on every response and replaces the ListBox items wholesale.
				// No entries are appended to earlier results.
				ArrayList<GuanzhuCellVM> vms = new ArrayList<GuanzhuCellVM>();
				for(GuanzhuSM guanzhu : guanzhus) {
					GuanzhuCellVM vm = new GuanzhuCellVM(new GuanzhuLM(guanzhu,GuanzhuLM.Type.Guanzhuwode));
					vms.add(vm);
				}
				listBox.setItems(vms);
			}
			
		});
	}
	
	//--------------------------------------------------
	//	GuanzhuCellView.Listener
	//--------------------------------------------------
	
	@Override
	public void onFazhanneixinButtonClick(GuanzhuCellVM guanzhuCellVM) {
		// Every argument comes from the cell's logic model, so the chat opens for the user that
		// entry represents.
		Functions.pushLiaotianActivity(guanzhuCellVM.lm.userAutoID, guanzhuCellVM.lm.name, guanzhuCellVM.lm.touxiangUrl);
	}

}
