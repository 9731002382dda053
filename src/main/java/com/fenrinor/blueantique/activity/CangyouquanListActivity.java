/*
 * Hosts CangyouquanListUI, which loads its list on creation, and lets the user add a comment to
 * any cell through one shared EditText. When a cell calls pinglun, the activity stores that cell's
 * view model, then shows and focuses the field and opens the soft keyboard. Enter hides the
 * keyboard, sends the text through addPinlun, and hides the field again. A successful server call
 * builds a local comment model and passes it to the list UI, so the new comment appears without a
 * reload. The right navigation button sets a flag that makes onResume reload the list after the
 * pushed screen returns.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prilevex.DateTime;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangyouquanPinglunLM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.ui.CangyouquanListUI;
import com.fenrinor.blueantique.view.KeyboardLayout;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PingLunListener;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class CangyouquanListActivity extends Activity implements PutongDaohangListener,PingLunListener ,KeyboardLayout.Listener{
	private PutongDaohangView daohangView;
	private CangyouquanListUI cangyouquanListUI;
	private KeyboardLayout cangyouquanKeyBroadLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cangyouquan_list);
		
		init();
		// The list is requested once here. Later reloads happen only in onResume, after the right
		// navigation button has been used.
		cangyouquanListUI.requestCangyouquanList();
	}
	private EditText pinlunEditText;
	/**
	 * This is the cell that most recently called pinglun, and the Enter handler sends the comment
	 * to it. It stays null until pinglun first runs, so Enter before then hides the field but
	 * sends nothing.
	 */
	private CangyouquanCellVM cangyouquanVM;
	InputMethodManager imm= null;
	private void init() {
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		cangyouquanKeyBroadLayout = (KeyboardLayout)findViewById(R.id.cangyouquanKeyBroadLayout);
		cangyouquanKeyBroadLayout.setListener(this);
		cangyouquanListUI = (CangyouquanListUI)findViewById(R.id.cangyouquanListUI);
		cangyouquanListUI.setPingLunListener(this);
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		pinlunEditText = (EditText)findViewById(R.id.pinlunEditText);
		pinlunEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false for every key lets the EditText still handle its normal input.
				// Only Enter adds the extra steps of hiding the keyboard, submitting and closing.
				if (keyCode==KeyEvent.KEYCODE_ENTER) {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(pinlunEditText.
								getWindowToken(), 0);
					}
					if (cangyouquanVM!=null) {
						addPinlun(cangyouquanVM);
					}
					pinlunEditText.setVisibility(View.GONE);
				}
				return false;
			}
		});

		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.list,R.drawable.list};
		daohangVM.zhongjianString = "藏友圈";
		daohangVM.youceItems = new Object[]{R.drawable.edit,R.drawable.edit};
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The value 0 is View.VISIBLE, so a comment field left open when the activity paused is
		// hidden when it comes back.
		if(pinlunEditText.getVisibility()==0) {
			pinlunEditText.setVisibility(View.GONE);
		}
		
		if(isCreateNewAtivityShown) {
			isCreateNewAtivityShown = false;
			cangyouquanListUI.requestCangyouquanList();
		}
	}

	@Override
	public void zuoceDianji(PutongDaohangView gedan, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView gedan) {

	}

	/**
	 * This is set just before pushing CangyouquanCreateNewActivity and cleared in onResume. That
	 * means the list reloads only on the resume that follows that push, and not on every resume.
	 */
	private boolean isCreateNewAtivityShown;
	@Override
	public void youceDianji(PutongDaohangView gedan, int index) {
		isCreateNewAtivityShown = true;
		L.push(CangyouquanCreateNewActivity.class);
	}

	@Override
	public void pinglun(CangyouquanCellVM vm) {
		cangyouquanVM = vm;
		if (pinlunEditText.getVisibility()==View.GONE) {
		 pinlunEditText.setVisibility(View.VISIBLE);
		}
		// Focus, IME action, input type and hint are all set again on every call, so the field is
		// ready no matter how it was left by the previous comment.
		pinlunEditText.requestFocusFromTouch();
		pinlunEditText.setFocusable(true);
		pinlunEditText.setFocusableInTouchMode(true);
        pinlunEditText.requestFocus();
		pinlunEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		pinlunEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		pinlunEditText.setHint("请输入评论");
		imm.showSoftInput(pinlunEditText, 0);
	}

	public void addPinlun(CangyouquanCellVM vm){
		// The text is read and trimmed before the field is cleared, so the field always empties,
		// even when the input is rejected. For example, "  " trims to empty, shows the toast and
		// sends nothing.
		final String pinglunNeirong = pinlunEditText.getText().toString().trim();
		pinlunEditText.setText("");
		pinlunEditText.setHint("请输入评论内容");
		if(StringHelper.isNullOrWhitespace(pinglunNeirong)){
			L.showToast("未输入评论内容。");
			return;
		}
		
		// The arguments are the current user's server id, the cell owner's id, the cell's autoID,
		// 0, and the trimmed text. AppStore.yonghu must already be set.
		ServiceShell.tianjiaPinglunInCangyouquan(AppStore.yonghu.serverAutoID, vm.lm.yonghuAutoID, vm.lm.autoID, 0, pinglunNeirong, new ActionCallback() {
			
			@Override
			public void run(ServiceContext context) {
				// The comment is added locally only on success. A failed call leaves the list
				// unchanged and shows nothing.
				if(context.isSucceeded()) {
					CangyouquanPinglunLM pinglunLM = new CangyouquanPinglunLM();
					pinglunLM.cangyouquanAutoID = vm.lm.autoID;
					// The timestamp is the device's current time, not a value returned by the
					// server.
					pinglunLM.createTime = DateTime.getNow();
					pinglunLM.pinglunrenMingcheng = AppStore.yonghu.nicheng;
					pinglunLM.neirong = pinglunNeirong;
					pinglunLM.pinglunrenAutoID = AppStore.yonghu.serverAutoID;
					
					cangyouquanListUI.addPinglunToList(vm, pinglunLM);
				}
			}
		});
	}
	@Override
	public void onKeyboardShow() {
		
	}

	@Override
	public void onKeyboardHide() {
		Log.e("tag","1");
		// When the keyboard closes by any route, such as the back key, the field closes too, so it
		// is never left visible without a keyboard.
		if (pinlunEditText.getVisibility()==View.VISIBLE) {
			pinlunEditText.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(pinlunEditText.
					getWindowToken(), 0);
		}
	}

}
