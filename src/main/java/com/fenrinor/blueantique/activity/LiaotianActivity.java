/*
 * Chat screen with the friend held in AppStore.chattingHaoyou. It shows locally stored messages in
 * pages of 20, sends new ones through the service, and prepends messages pushed by
 * ChatMessagePoller. Three paths share the xiaoxis list and the count offset: loadNextPage appends
 * older pages, fasongXiaoxi prepends a sent message, and onReceiveNewMessages prepends incoming
 * ones. Each path then resets the ListBox items. Index 0 holds the newest message, so
 * setXiaoxiItems scrolls to the start after every prepend.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellview.XiaoxiLeftCellView;
import com.fenrinor.blueantique.cellview.XiaoxiRightCellView;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiLeftCellVM;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiRightCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.ChatMessagePoller;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.storage.YonghuStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class LiaotianActivity extends Activity implements PutongDaohangListener, ChatMessagePoller.Listener {
	
	//---------------------------------------
	// field
	//---------------------------------------

	private PutongDaohangView daohangView;
	private ListBox listBox;
	private EditText xiaoxiEditText;
	
	// item
	private ArrayList<Object> xiaoxis = new ArrayList<Object>();
	private HaoyouLM haoyou;
	/**
	 * Offset into local storage for the next page read. It grows by 20 per non-empty page and by 1
	 * per prepended message, so later reads skip the rows already shown. For example, after two
	 * pages count is 40, one sent message makes it 41, and the next page reads from 41.
	 */
	private int count;
	
	/**
	 * When true, this activity starts the shared poller on create and stops it on destroy. The
	 * listener is added and removed either way.
	 */
	public static boolean startTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaotian);
		
		// Must be set before launch: init reads haoyou.name for the title, and every storage and
		// service call uses haoyou.yonghuAutoID.
		haoyou = AppStore.chattingHaoyou;
		
		init();
		// refresh stored messages with the friend's changed name and avatar
		if(haoyou.shifouGenggai) {
	        XiaoxiStorage.updateXiaoxis(haoyou.yonghuAutoID, haoyou.name, haoyou.touxiangUrl);
	        // The flag is cleared and the friend saved, so stored messages are rewritten only once
	        // per change.
	        haoyou.shifouGenggai = false;
	        XiaoxiStorage.saveHaoyou(haoyou);
        }
		// Runs after init because it writes to listBox.
		loadNextPage();
		
		if(startTimer) {
			ChatMessagePoller.getInstance().start();
		}
        ChatMessagePoller.getInstance().addListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(startTimer) {
			ChatMessagePoller.getInstance().stop();
		}
        // Without removal, the poller would keep calling onReceiveNewMessages on this destroyed
        // activity.
        ChatMessagePoller.getInstance().removeListener(this);
	}

	//--------------------------
	// initialization
	//--------------------------

	private void init() {
		listBox = (ListBox)findViewById(R.id.listBox);
		
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		daohangVM.zhongjianString = haoyou.name;
		daohangVM.youceItems = new String[]{
			};
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
		
		// xiaoxiEditText
		xiaoxiEditText = (EditText)findViewById(R.id.xiaoxiEditText);
		xiaoxiEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP sends once per Enter press, because both the down and
				// up events reach this listener. Returning false leaves the key to the EditText's
				// own handling.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					fasongXiaoxi();
				}
				return false;
			}
		});
		// The two cell view types match the two view-model classes that xiaoxiLMtoVM produces.
		listBox.setCellViewTypes(XiaoxiLeftCellView.class, XiaoxiRightCellView.class);
		listBox.removeLine();
		listBox.setPaginationView(new DefaultPagintionView(this));
		// Matches the page size of 20 used in loadNextPage.
		listBox.setMinPaginationItemCount(20);
		listBox.setPaginatable(true);
		listBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listBox) {
				loadNextPage();
			}
		});
	}
	
	//--------------------------
	// PutongDaohangListener
	//--------------------------
	
	@Override
	public void zuoceDianji(PutongDaohangView view, int position) {
		L.pop();
	}
	
	@Override
	public void zhongjianDianji(PutongDaohangView view) {
		
	}
	
	@Override
	public void youceDianji(PutongDaohangView view, int position) {
	
	}

	//--------------------------
	// private method
	//--------------------------
	
	private void loadNextPage() {
		// This local list shadows the field; this.xiaoxis is the accumulated list. Reads at most
		// 20 messages, starting at offset count.
		ArrayList<XiaoxiLM> xiaoxis = XiaoxiStorage.getXiaoxisOfHaoyou(AppStore.yonghu.serverAutoID, haoyou.yonghuAutoID, this.count, 20);
		for(XiaoxiLM xiaoxi : xiaoxis) {
			Object item = xiaoxiLMtoVM(xiaoxi);
			this.xiaoxis.add(item);
		}
		// count advances by 20 even for a short page. For example, 7 rows returned moves count
		// from 0 to 20. The next call then gets an empty result, and pagination is switched off so
		// scrolling stops requesting more.
		if(xiaoxis.size() > 0) {
			listBox.setItems(this.xiaoxis);
			this.count += 20;
		}
		else {
			listBox.setPaginatable(false);
		}
	}
	
	private Object xiaoxiLMtoVM(XiaoxiLM xiaoxi) {
		// Messages sent by the current user map to XiaoxiLeftCellVM, and all others to
		// XiaoxiRightCellVM.
		if(xiaoxi.isSentByMe) {
			return new XiaoxiLeftCellVM(xiaoxi);
		}
		else {
			return new XiaoxiRightCellVM(xiaoxi);
		}
	}
	
	private void hideKeyboard(View v) {  
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
	} 
	
	private void fasongXiaoxi() {
		String neirong = xiaoxiEditText.getText().toString();
		// Empty or whitespace-only input shows a dialog and sends nothing.
		if(StringHelper.isNullOrWhitespace(neirong)){
			L.dialog.showMessage("请输入聊天内容。");
		}
		else {
			neirong = neirong.trim();
			// The anonymous callback can only capture a final variable, so the trimmed text is
			// copied into one.
			final String finalNeirong = neirong;
			ServiceShell.fasongLiaotianJilu(AppStore.yonghu.serverAutoID, haoyou.yonghuAutoID, neirong, 0, new DataCallback<XiaoxiSM>() {
				@Override
				public void run(ServiceContext context, XiaoxiSM dsXiaoxi) {
					// On failure nothing is saved, and the typed text stays in the box.
					if(context.isSucceeded()) {
						XiaoxiLM xiaoxi = new XiaoxiLM(dsXiaoxi);
						// local db
						XiaoxiStorage.saveXiaoxi(xiaoxi);
						haoyou.xiaoxiNeirong = finalNeirong;
						haoyou.shifouDuihua = true;
						XiaoxiStorage.saveHaoyou(haoyou);
						
						// Persists the sent message's server id as the user's latest message id.
						AppStore.yonghu.lastXiaoxiAutoID = xiaoxi.serverAutoID;
						YonghuStorage.saveYonghu(AppStore.yonghu);
						
						// ui
						xiaoxis.add(0,xiaoxiLMtoVM(xiaoxi));
						setXiaoxiItems();
						count++;
						
						xiaoxiEditText.setText("");
						hideKeyboard(xiaoxiEditText);
					}
				}
			});
		}
	}
	
	private void setXiaoxiItems() {
		listBox.setItems(xiaoxis);
		// The newest message sits at index 0, so scrolling to the start brings it into view.
		listBox.scrollToStart();
	}
	
	//-------------------------------------------------------------------------
	// ChatMessagePoller.Listener
	//-------------------------------------------------------------------------
	@Override
	public void onReceiveNewMessages(int userAutoID, ArrayList<XiaoxiLM> xiaoxis) {
		// Messages for any other friend are ignored by this screen.
		if(userAutoID == haoyou.yonghuAutoID) {
			for(XiaoxiLM xiaoxi : xiaoxis) {
				this.xiaoxis.add(0, xiaoxiLMtoVM(xiaoxi));
				this.count++;
			}
			setXiaoxiItems();
		}
	}

}
