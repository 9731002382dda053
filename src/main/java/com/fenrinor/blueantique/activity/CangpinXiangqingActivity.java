/*
 * Shows the detail screen for one collection item and its comment thread, and lets the user post
 * comments, delete their own, share, favorite the item and follow its owner. The item view model
 * comes from L.getData() and is kept in a static field, which the callbacks and every bind() read.
 * The list starts with one CangpinXiangqingVM header, and comment cells loaded through
 * ServiceShell are appended after it. The share agent is configured in onCreate, its listeners are
 * cleaned in onDestroy, and activity results go to the matching Umeng SSO handler.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellview.CangpinPinglunCellView;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.cellviewmodel.CangpinPinglunCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinPinglunLM;
import com.fenrinor.blueantique.servicemodel.CangpinPinglunSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.share.CustomShareBoard;
import com.fenrinor.blueantique.share.fragments.Shared;
import com.fenrinor.blueantique.ui.CangpinXiangqingUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.CangpinXiangqingVM;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

public class CangpinXiangqingActivity extends Activity implements
		PutongDaohangListener {
	public static CangpinJiaoliuquCangpinCellVM cangpinVM;

	ArrayList<Object> items = new ArrayList<Object>();

	private ListBox listBox;
	private PutongDaohangView daohangView;
	private EditText pinglunEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cangpin_xiangqing);

		// The cast throws ClassCastException unless the data is a CangpinJiaoliuquCangpinCellVM;
		// bind() and the service callbacks all read the item through this static field.
		cangpinVM = (CangpinJiaoliuquCangpinCellVM) L.getData();
		this.init();
		this.bind();
		// Platforms are configured on every creation, before zuoceDianji can open the share board.
		Shared.createAgent().configPlatforms();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		this.listBox = (ListBox) this.findViewById(R.id.listBox);
		this.daohangView = (PutongDaohangView) this
				.findViewById(R.id.daohangView);
		this.pinglunEditText = (EditText) this
				.findViewById(R.id.pinglunEditText);

		// There are two cell view classes: one for the header item and one for the comment items
		// that bind() appends.
		this.listBox.setCellViewTypes(CangpinXiangqingUI.class,
				CangpinPinglunCellView.class);
		this.listBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(ListBox sender, Object item) {
				// Long-pressing the header item does nothing; only comment cells open the menu.
				if (item instanceof CangpinPinglunCellVM) {
					xianshiCaidan((CangpinPinglunCellVM) item);
				}
			}
		});

		this.pinglunEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME send action posts the comment. Returning false leaves the
						// event unconsumed, so the editor's default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							fabuPinglun();
						}
						return false;
					}
				});

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back,
				R.drawable.fenxiang, R.drawable.fenxiang };
		vm.zhongjianString = "详情";
		vm.youceItems = new Object[] { R.drawable.shoucang,
				R.drawable.shoucang, R.drawable.jiahaoyou, R.drawable.jiahaoyou };
		this.daohangView.bind(vm);
		this.daohangView.setListener(this);
	}

	private void bind() {
		// The list is rebuilt from only the header each time, so calling bind() again after
		// posting does not duplicate comments already shown.
		this.items = new ArrayList<Object>();
		this.items.add(new CangpinXiangqingVM(cangpinVM.lm));
		this.listBox.setItems(this.items);

		// Comments are fetched by the item's serverAutoID. If the call fails, the list keeps just
		// the header.
		ServiceShell.huoquCangpinPinglun(cangpinVM.lm.serverAutoID,
				new DataCallback<ArrayList<CangpinPinglunSM>>() {
					@Override
					public void run(ServiceContext context,
							ArrayList<CangpinPinglunSM> data) {
						if (context.isSucceeded()) {
							for (CangpinPinglunSM sm : data) {
								items.add(new CangpinPinglunCellVM(
										new CangpinPinglunLM(sm)));
							}
							// The list is set again after appending, so the new comment cells are
							// displayed.
							listBox.setItems(items);
						}
					}
				});
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Passing flag 0 hides the keyboard attached to the given view's window without any extra
		// conditions.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	private void xianshiCaidan(final CangpinPinglunCellVM vm) {
		// This local list shadows the items field. It holds one menu entry, and onItemSelected
		// compares the chosen entry to the same literal, so the two strings must stay identical.
		ArrayList<String> items = new ArrayList<String>();
		items.add("删除评论");

		L.dialog.popupItems("操作", items, L.dialog.CANCEL, new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object item) {
				if (StringHelper.equals((String) item, "删除评论")) {
					shanchuPinglun(vm);
				}
			}

			@Override
			public void onNothingSelected() {
			}
		});
	}

	private void shanchuPinglun(final CangpinPinglunCellVM vm) {
		// Comments whose pinglunrenAutoID differs from the current user's serverAutoID only
		// produce a message; no request is sent.
		if (vm.lm.pinglunrenAutoID != AppStore.yonghu.serverAutoID) {
			L.dialog.showMessage("只能删除自己的评论。");
		} else {
			// The delete request is sent only from the confirm Runnable; the second Runnable
			// handles cancel and does nothing.
			L.dialog.showQuestion("删除评论", "是否确认删除评论？一旦删除则不能恢复。",
					new Runnable() {
						@Override
						public void run() {
							ServiceShell.shanchuWodePinglunInCangpinJiaoliu(
									AppStore.yonghu.serverAutoID, vm.lm.autoID,
									new ActionCallback() {
										@Override
										public void run(ServiceContext context) {
											if (context.isSucceeded()) {
												// The cell is removed only after the server reports
												// success, so a failed delete leaves the comment
												// visible. Resetting the same list refreshes the
												// display.
												listBox.getItems().remove(vm);
												listBox.setItems(listBox
														.getItems());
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
	}

	private void fabuPinglun() {
		String pinglun = this.pinglunEditText.getText().toString();
		// Empty or whitespace-only input is rejected. Other input is trimmed before it is sent;
		// for example, "  nice " is sent as "nice".
		if (StringHelper.isNullOrWhitespace(pinglun)) {
			L.dialog.showMessage("请输入评论内容。");
		} else {
			pinglun = pinglun.trim();
			ServiceShell.tianjiaPinglunInCangpinJiaoliu(
					AppStore.yonghu.serverAutoID, cangpinVM.lm.serverAutoID,
					pinglun, new ActionCallback() {
						@Override
						public void run(ServiceContext context) {
							if (context.isSucceeded()) {
								// On success the reply count is increased locally on the shared
								// LM, then copyLM is called on the cell view model. After that the
								// input is cleared, the keyboard hidden, and the list reloaded
								// through bind() so the new comment comes from the server.
								cangpinVM.lm.huifushu++;
								cangpinVM.copyLM();

								pinglunEditText.setText("");
								hideKeyboard(pinglunEditText);

								bind();
							}
						}
					});
		}
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int position) {
		// Only positions 0 and 1 are handled. The isCangpinFenxiang flag is set before the share
		// board opens at the bottom of the decor view.
		if (position == 0) {
			L.pop();
		} else if (position == 1) {
			AppStore.isCangpinFenxiang = true;
			CustomShareBoard shareBoard = new CustomShareBoard(this);
			shareBoard.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	@Override
	public void youceDianji(PutongDaohangView view, int position) {
		// Position 0 calls shoucangCangpin with the item's serverAutoID, and position 1 calls
		// cangyouGuanzhu with the owner's yonghuAutoID. The matching counter on AppStore.yonghu is
		// increased locally, and only when the call succeeds.
		if (position == 0) {
			ServiceShell.shoucangCangpin(AppStore.yonghu.serverAutoID,
					cangpinVM.lm.serverAutoID, new ActionCallback() {
						@Override
						public void run(ServiceContext context) {
							if (context.isSucceeded()) {
								AppStore.yonghu.cangpinShuliang++;
								L.dialog.showMessage("您已成功收藏该藏品。");
							}
						}
					});
		} else if (position == 1) {
			ServiceShell.cangyouGuanzhu(AppStore.yonghu.serverAutoID,
					cangpinVM.lm.yonghuAutoID, new ActionCallback() {
						@Override
						public void run(ServiceContext context) {
							if (context.isSucceeded()) {
								AppStore.yonghu.woGuanzhude++;
								L.dialog.showMessage("您已成功关注该作者。");
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with configPlatforms in onCreate, clearing the share controller's listeners
		// when the screen goes away.
		Shared.createAgent().mController.getConfig().cleanListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Umeng SSO handler is looked up by request code. Only when a handler exists for that
		// code is the result passed on to complete authorization.
		UMSsoHandler handler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
