/*
 * Shows a contacts screen with two tabs, a conversation list and a friend list, switched by two
 * check buttons built in code. Friends are read from local storage under the current search filter
 * and then refreshed from the server: the first successful fetch saves each friend, later fetches
 * update them, and the list is redrawn. After the first successful fetch or search, the activity
 * starts the shared message poller and registers itself once. New messages refresh the matching
 * friend cell and update or append a conversation cell. Tapping any cell stores the friend in
 * AppStore and pushes the chat screen, and on return onResume reloads conversations and refreshes
 * that friend's cells.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellviewmodel.HaoyouCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.SharedSettings;
import com.fenrinor.blueantique.logicmodel.ChatMessagePoller;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;
import com.fenrinor.blueantique.servicemodel.GuanzhuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.CheckButton;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class TongxunluActivity extends Activity implements PutongDaohangListener,View.OnClickListener, ChatMessagePoller.Listener {

	private PutongDaohangView daohangView;
	private ArrayList<View> contents = new ArrayList<View>();
	private ArrayList<CheckButton> headers = new ArrayList<CheckButton>();
	private ViewGroup bottomContainer;
	private ListBox xiaoxiListBox;
	private ListBox haoyouListBox;
	/**
	 * Replaced by displayHaoyous on each call; cells are matched by lm.yonghuAutoID.
	 */
	private ArrayList<HaoyouCellVM> haoyous;
	/**
	 * Shared guard for the search handler and requestHaoyous, so the poller is started and this
	 * listener added at most once.
	 */
	private boolean isPollingStarted;
	private EditText chaxunHaoyouEditText;
	/**
	 * Empty until a search is made; passed to storage to narrow the friend list.
	 */
	private String filter = "";
	/**
	 * Conversation cells, cleared and refilled from storage on each resume and extended by
	 * incoming messages.
	 */
	private ArrayList<HaoyouCellVM> xiaoxis = new ArrayList<HaoyouCellVM>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongxunlu);
		init();
		// Local friends are shown before the server request, which also makes haoyous non-null
		// before onResume iterates it.
		displayHaoyous();
		requestHaoyous();
		// Index 0 opens on the conversation tab.
		setSelectedTabIndex(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadDuihuaHaoyous();
		// Set by a cell tap before the chat screen is pushed; clearing it after the refresh stops
		// later resumes from repeating it.
		if (AppStore.chattingHaoyou != null)
		{
			updateHaoyouXianshi(AppStore.chattingHaoyou.yonghuAutoID);
			AppStore.chattingHaoyou = null;
		}
		XiaoxiStorage.updateXiaoxiZhuangtai(AppStore.yonghu.serverAutoID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatMessagePoller.getInstance().stop();
		ChatMessagePoller.getInstance().removeListener(this);
	}
	
	private void init()
	{
		chaxunHaoyouEditText = (EditText)findViewById(R.id.chaxunHaoyouEditText);
		chaxunHaoyouEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// A new filter takes effect only on the search action, and the friend list is
					// then rebuilt from storage with it.
					filter = chaxunHaoyouEditText.getText().toString().trim();
					displayHaoyous();
					if (!isPollingStarted)
					{
						isPollingStarted = true;
						ChatMessagePoller.getInstance().start();
						ChatMessagePoller.getInstance().addListener(TongxunluActivity.this);
					}
					chaxunHaoyouEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			        if (imm.isActive()) {  
			            imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);  
			        } 
				}
				// Returning false leaves the event to default handling as well.
				return false;
			}
		});
		
		xiaoxiListBox = (ListBox)findViewById(R.id.xiaoxiListBox);
		haoyouListBox = (ListBox)findViewById(R.id.haoyouListBox);
		
		// The order of contents must match headers, since setSelectedTabIndex pairs them by index:
		// 0 for conversations, 1 for friends.
		contents.add(findViewById(R.id.xiaoxiContainer));
		contents.add(findViewById(R.id.haoyouContainer));
		
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		bottomContainer = (ViewGroup)findViewById(R.id.bottomContainer);
		
		// message tab
		{
			// Zero width with weight 1 makes the tab buttons share the bar evenly.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			CheckButton button = new CheckButton(this);
			headers.add(button);
			bottomContainer.addView(button, params);
		}
		
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.zuoyoufengexian);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.weight = 1;
		CheckButton button = new CheckButton(this);
		// Inserts the 1-pixel divider at child index 1 before the second button is appended, so it
		// sits between the tabs when the container starts empty.
		bottomContainer.addView(img, 1, params);
		headers.add(button);
		bottomContainer.addView(button, params1);
		// Red marks the selected tab and blue the other; onSelectedTabChanged swaps them.
		headers.get(0).setPressedBackgroundColor(Color.WHITE);
		headers.get(0).setText("消息");
		headers.get(0).setTextSize(20);
		headers.get(0).setTextColor(Color.RED);
		headers.get(1).setPressedBackgroundColor(Color.WHITE);
		headers.get(1).setText("好友");		
		headers.get(1).setTextColor(Color.BLUE);
		headers.get(1).setTextSize(20);
		
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{ R.drawable.list,R.drawable.list};
		vm.zhongjianString = "通讯录";
		vm.youceItems = new String[]{};
		daohangView.bind(vm);
		daohangView.setListener(this);
		
		for (CheckButton x : headers)
		{
			x.setOnClickListener(this);
		}
		
		// Both lists open the chat the same way: the tapped friend goes into
		// AppStore.chattingHaoyou, which onResume reads back on return.
		xiaoxiListBox.removeLine();
		xiaoxiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object obj) {
				HaoyouCellVM cell = (HaoyouCellVM)obj;
				AppStore.chattingHaoyou = cell.lm;
				LiaotianActivity.startTimer = false;
				L.push(LiaotianActivity.class);
			}
		});
		haoyouListBox.removeLine();
		haoyouListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object obj) {
				HaoyouCellVM cell = (HaoyouCellVM)obj;
				AppStore.chattingHaoyou = cell.lm;
				LiaotianActivity.startTimer = false;
				L.push(LiaotianActivity.class);
			}
		});
	}
	
	private void onSelectedTabChanged(int tabIndex)
	{
		// Only indexes 0 and 1 are handled; any other value changes no list or colour.
		if (tabIndex == 0)
		{
			xiaoxiListBox.setVisibility(View.VISIBLE);
			haoyouListBox.setVisibility(View.GONE);
			headers.get(0).setTextColor(Color.RED);
			headers.get(1).setTextColor(Color.BLUE);
		}
		else if (tabIndex == 1)
		{
			xiaoxiListBox.setVisibility(View.GONE);
			haoyouListBox.setVisibility(View.VISIBLE);
			headers.get(1).setTextColor(Color.RED);
			headers.get(0).setTextColor(Color.BLUE);
		}
	}

	@Override
	public void zuoceDianji(PutongDaohangView dh, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView dh) {
	}

	@Override
	public void youceDianji(PutongDaohangView dh, int index) {
	}
	
	private void updateHaoyouXianshi(int yonghuAutoID)
	{
		// If storage has no record, neither list is touched.
		HaoyouLM lm = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID,yonghuAutoID);
		if (lm != null)
		{
			// Only the first matching cell in each list is updated, and it is rebound alone rather
			// than the whole list being reset.
			for (HaoyouCellVM cell : haoyous)
			{
				if (cell.lm.yonghuAutoID == yonghuAutoID)
				{
					cell.setLM(lm);
					haoyouListBox.bind(cell);
					break;
				}
			}
			for (HaoyouCellVM cell : xiaoxis)
			{
				if (cell.lm.yonghuAutoID == yonghuAutoID)
				{
					cell.setLM(lm);
					xiaoxiListBox.bind(cell);
					break;
				}
			}
		}
	}
	
	private void displayHaoyous()
	{
		haoyous = new ArrayList<HaoyouCellVM>();
		// New cells replace the old list on every call, so getHaoyouCellVM searches the latest
		// set.
		ArrayList<HaoyouLM> lms = XiaoxiStorage.getShijiHaoyous(AppStore.yonghu.serverAutoID,filter);
		for (HaoyouLM lm : lms)
		{
			HaoyouCellVM cell = new HaoyouCellVM(lm);
			haoyous.add(cell);
		}
		haoyouListBox.setItems(haoyous);
	}
	
	private void requestHaoyous()
	{
		ServiceShell.wodeHaoyou(AppStore.yonghu.serverAutoID, new DataCallback<ArrayList<GuanzhuSM>>() {
			@Override
			public void run(ServiceContext ctx, ArrayList<GuanzhuSM> t) {
				if (ctx.isSucceeded())
				{
					// isFirstTime chooses save or update: a first fetch of three friends saves
					// three records, and later fetches update them. Saving the cleared flag keeps
					// later launches on the update path.
					if (SharedSettings.getInstance().isFirstTime)
					{
						for (GuanzhuSM x : t)
						{
							HaoyouLM lm = new HaoyouLM(x);
							XiaoxiStorage.saveHaoyou(lm);
						}
						SharedSettings.getInstance().isFirstTime = false;
						SharedSettings.getInstance().save();
					}
					else {
						for (GuanzhuSM x : t)
						{
							HaoyouLM lm = new HaoyouLM(x);
							XiaoxiStorage.updateHaoyou(lm);
						}
					}
					// Redisplay reads back from storage with the current filter, so fetched
					// friends are shown filtered.
					displayHaoyous();
					if (!isPollingStarted)
					{
						isPollingStarted = true;
						ChatMessagePoller.getInstance().start();
						ChatMessagePoller.getInstance().addListener(TongxunluActivity.this);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The position of the clicked button in headers is the tab index, matching contents.
		setSelectedTabIndex(headers.indexOf(v));
	}
	
	private void setSelectedTabIndex(int tabIndex)
	{
		// The loop covers every header, so contents needs at least as many entries.
		for (int i = 0; i <= headers.size() - 1; i++)
		{
			headers.get(i).setChecked(i == tabIndex);
			contents.get(i).setVisibility(i == tabIndex ? View.VISIBLE : View.GONE);
		}
		onSelectedTabChanged(tabIndex);
	}
	
	/**
	 * Linear search that returns null when the friend is not in the current friend list, for
	 * example when a search has filtered it out.
	 */
	private HaoyouCellVM getHaoyouCellVM(int yonghuAutoID)
	{
		HaoyouCellVM out = null;
		for (HaoyouCellVM vm : haoyous)
		{
			if (vm.lm.yonghuAutoID == yonghuAutoID)
			{
				out = vm;
				break;
			}
		}
		return out;
	}

	@Override
	public void onReceiveNewMessages(int yonghuAutoID, ArrayList<XiaoxiLM> xiaoxis) {
		HaoyouCellVM cell = getHaoyouCellVM(yonghuAutoID);
		if (cell != null)
		{
			HaoyouLM lm = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghuAutoID);
			cell.setLM(lm);
			haoyouListBox.bind(cell);
		}
		
		HaoyouCellVM cell1 = null;
		for (HaoyouCellVM c : this.xiaoxis)
		{
			if (c.lm.yonghuAutoID == yonghuAutoID)
			{
				cell1 = c;
				break;
			}
		}
		// Read from storage again for the conversation list, and used even when no friend cell
		// matched above.
		HaoyouLM lm = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghuAutoID);
		if (cell1 != null)
		{
			cell1.setLM(lm);
			xiaoxiListBox.bind(cell1);
		}
		else {
			// A first message from a friend not yet listed appends a cell and resets the whole
			// list, whereas an existing cell is only rebound.
			cell1 = new HaoyouCellVM(lm);
			this.xiaoxis.add(cell1);
			xiaoxiListBox.setItems(this.xiaoxis);
		}
	}
	
	private void loadDuihuaHaoyous()
	{
		// Cleared first so that repeated resumes do not duplicate cells.
		xiaoxis.clear();
		ArrayList<HaoyouLM> lms = XiaoxiStorage.getDuihuaHaoyous(AppStore.yonghu.serverAutoID);
		for (HaoyouLM lm : lms)
		{
			xiaoxis.add(new HaoyouCellVM(lm));
		}
		xiaoxiListBox.setItems(xiaoxis);
	}

}
