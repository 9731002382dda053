/*
 * Shows the feed of posts and their comments in one ListBox and handles the actions on them. Two
 * lists are kept in step. cangyouquans holds the post view models in feed order, each carrying its
 * own comments. vmList is the flat list handed to the ListBox, where a post's comment rows follow
 * it only while it is expanded. Loading, adding a post or comment, deleting either, and toggling a
 * post all rewrite these lists and then reset the ListBox items. Cell callbacks open a chat with
 * the poster, open the image gallery, or pass a comment request to the PingLunListener.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.ImageGalleryActivity;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellview.CangyouquanCellView;
import com.fenrinor.blueantique.cellview.CangyouquanPinglunCellView;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanCellVM;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanPinglunCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangyouquanLM;
import com.fenrinor.blueantique.logicmodel.CangyouquanPinglunLM;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.servicemodel.CangyouquanPinglunSM;
import com.fenrinor.blueantique.servicemodel.CangyouquanSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.viewlistener.PingLunListener;

import java.util.ArrayList;

public class CangyouquanListUI extends FrameLayout implements CangyouquanCellView.Listener {

	private ListBox listBox;
	// vmList 用来列表里面显示的，cangyouquans用来做索引的
	private ArrayList<Object> vmList = new ArrayList<Object>();
	/**
	 * Holds the same posts in the same order as the post rows of vmList, and toggle rebuilds the
	 * display list from it.
	 */
	private ArrayList<CangyouquanCellVM> cangyouquans = new ArrayList<CangyouquanCellVM>();
	
	public CangyouquanListUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewExtensions.loadLayout(this, R.layout.ui_cangyouquan_list);
		
		init();
	}

	/**
	 * Receives comment requests from cells; either of the two setters below assigns it.
	 */
	private PingLunListener _pingLunListener;
	public void setPingLunListener(PingLunListener pingLunListener) {
		_pingLunListener = pingLunListener;
	}
	
	private void init() {
		listBox = (ListBox) findViewById(R.id.listBox);
		
		listBox.removeLine();
		
		listBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
			
			@Override
			public void onItemLongClick(ListBox listBox, Object item) {
				// Only a long press on a post sets ignoreImageClick, so an image click from the
				// same touch does not open the gallery; onInterceptTouchEvent clears it on the
				// next press.
				if (item instanceof CangyouquanCellVM) {
					ignoreImageClick = true;
					CangyouquanCellVM vm = (CangyouquanCellVM) item;
					xianshiCaidanForCangyouquan(vm);
				} else if (item instanceof CangyouquanPinglunCellVM) {
					CangyouquanPinglunCellVM vm = (CangyouquanPinglunCellVM) item;
					xianshiCaidanForPinglun(vm);
				}				
			}
		});
		
		// Both row types are registered because the item list mixes post and comment view models.
		listBox.setCellViewTypes(CangyouquanCellView.class, CangyouquanPinglunCellView.class);
	}
	
	public void addCangyouquanToList(CangyouquanLM lm) {
		CangyouquanCellVM vm = new CangyouquanCellVM(lm);
		// New posts go to the front of both lists, keeping their orders matched.
		vmList.add(0, vm);
		listBox.setItems(vmList);
		cangyouquans.add(0, vm);
	}
	
	public void addPinglunToList(CangyouquanCellVM vm, CangyouquanPinglunLM lm) {
		// The new comment row goes directly under its post, ahead of older comment rows. In
		// pingluns it is appended at the end, so the two orders differ until toggle rebuilds the
		// list. If vm is not in vmList, index is -1 and the row lands at position 0. A collapsed
		// post is instead expanded through toggle, which shows all of its comment rows.
		int index = vmList.indexOf(vm);
		
		CangyouquanPinglunCellVM scpvm = new CangyouquanPinglunCellVM(lm);
		// vm must be in cangyouquans; then this fetches vm itself, otherwise indexOf gives -1 and
		// get throws IndexOutOfBoundsException.
		cangyouquans.get(cangyouquans.indexOf(vm)).pingluns.add(scpvm);
		
		if (vm.isExpanded) {
			vmList.add(index + 1, scpvm);
		} else {
			toggle(vm);
		}
		vm.isExpanded = true;
		listBox.bind(vm);
		listBox.setItems(vmList);
	}

	
	// 长按 动态菜单
	private boolean ignoreImageClick;
	/**
	 * The dialog hands back the chosen title string, which is matched against the single delete
	 * entry.
	 */
	private void xianshiCaidanForCangyouquan(final CangyouquanCellVM vm) {
		ArrayList<String> caidanItems = new ArrayList<String>();
		caidanItems.add("删除");
		L.dialog.popupItems("操作", caidanItems, L.dialog.CANCEL, new ItemsDialogListener() {

			@Override
			public void onItemSelected(Object value) {
				String result = (String) value;
				
				if (StringHelper.equals(result, "删除")) {
					shanchuCangyouquan(vm);

				}
			}

			@Override
			public void onNothingSelected() {
			}
		});
	}
	
	private void xianshiCaidanForPinglun(final CangyouquanPinglunCellVM vm) {
		ArrayList<String> caidanItems = new ArrayList<String>();
		caidanItems.add("删除评论");
		L.dialog.popupItems("操作", caidanItems, L.dialog.CANCEL, new ItemsDialogListener() {

			@Override
			public void onItemSelected(Object value) {
				String result = (String) value;
				
				if (StringHelper.equals(result, "删除评论")) {
					shanchuPinglun(vm);
				}
			}

			@Override
			public void onNothingSelected() {
			}
		});
	}
	
	// 删除动态
	private void shanchuCangyouquan(final CangyouquanCellVM vm) {
		// Only the author may delete: the post's user id must equal the signed-in user's id, else
		// a message is shown and no request is sent.
		if (vm.lm.yonghuAutoID != AppStore.yonghu.serverAutoID) {
			L.dialog.showMessage("只能删除自己发布的动态。");
		} else {
			L.dialog.showQuestion("删除", "是否确认删除？一旦删除则不能恢复。", new Runnable() {

				@Override
				public void run() {
					ServiceShell.shanchuWodeCangyouquan(AppStore.yonghu.serverAutoID, vm.lm.autoID, new ActionCallback() {

						@Override
						public void run(ServiceContext context) {
							// On failure the lists are left as they are and no message is shown.
							if (context.isSucceeded()) {
								// This edits the ListBox's own item list, which then becomes
								// vmList; the post leaves cangyouquans too. A post's comment rows
								// sit right after it, so after removing the post, removing at the
								// same index until a non-comment row drops exactly its comments.
								ArrayList<Object> items = listBox.getItems();
								int index = items.indexOf(vm);
								items.remove(vm);
								
								// 同时删掉紧跟在后面的评论
								while (index < items.size() && items.get(index) instanceof CangyouquanPinglunCellVM) {
									items.remove(index);
								}
								cangyouquans.remove(vm);
								vmList = items;
							
								listBox.setItems(vmList);
							} else {
								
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

	// 删除评论
	private void shanchuPinglun(final CangyouquanPinglunCellVM vm) {
		// Same author check as for posts, using the commenter's id.
		if (vm.lm.pinglunrenAutoID != AppStore.yonghu.serverAutoID) {
			L.dialog.showMessage("只能删除自己发布的评论。");
		} else {
			L.dialog.showQuestion("删除评论", "是否确认删除评论？一旦删除则不能恢复。", new Runnable() {

				@Override
				public void run() {
					ServiceShell.shanchuWodePinglunInCangyouquan(AppStore.yonghu.serverAutoID, vm.lm.autoID, new ActionCallback() {

						@Override
						public void run(ServiceContext context) {
							if (context.isSucceeded()) {
								
								// The row is removed from the ListBox's own item list, and that
								// list is set again so the change shows.
								listBox.getItems().remove(vm);
								listBox.setItems(listBox.getItems());
								
							
								// Returning right after the removal matters, because continuing a
								// for-each over a list just modified would throw
								// ConcurrentModificationException. The post is rebound after a
								// comment is removed, and collapsed once no comments remain.
								for (CangyouquanCellVM cangyouquan : cangyouquans) {
									for (CangyouquanPinglunCellVM pinglun : cangyouquan.pingluns) {
										if (pinglun == vm) {
											cangyouquan.pingluns.remove(pinglun);
											cangyouquan.isExpanded = cangyouquan.isExpanded && !cangyouquan.pingluns.isEmpty();
											listBox.bind(cangyouquan);
											return;
										}
									}
								}
								
							} else {
								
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

	
	
	
	// ----------------------------------------------------------------
	// 拉数据，显示藏友圈列表
	// ----------------------------------------------------------------

	public void requestCangyouquanList() {
		// On success both lists are rebuilt from scratch; on failure they keep their previous
		// contents.
		ServiceShell.huoquCangyouquanLiebiao(90000, new DataCallback<ArrayList<CangyouquanSM>>() {

			@Override
			public void run(ServiceContext context, ArrayList<CangyouquanSM> data) {
				if (context.isSucceeded()) {
					vmList.clear();
					cangyouquans.clear();
					
					for (CangyouquanSM sm : data) {
						CangyouquanCellVM vm = new CangyouquanCellVM(new CangyouquanLM(sm));
						// Only post rows enter vmList here; each post's comments are stored in its
						// pingluns and show once toggle includes them.
						vmList.add(vm);
						cangyouquans.add(vm);
						
						for (CangyouquanPinglunSM pinglunSM : sm.cangyouquanPinglunLMList) {
							CangyouquanPinglunCellVM pinglunVM = new CangyouquanPinglunCellVM(new CangyouquanPinglunLM(pinglunSM));
							vm.pingluns.add(pinglunVM);
						}
						
					}
					
					
					listBox.setItems(vmList);
					
				}
			}
		});
	
	}
	

	// ----------------------------------------------------------------
	// listener
	// ----------------------------------------------------------------
	
	@Override
	public void onLiaotianButtonClick(CangyouquanCellVM vm) {
	// 在本地库找一下，有就直接用，没有就创建个
	HaoyouLM haoyouLM = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, vm.lm.yonghuAutoID);
	// A friend record for this user and poster is reused from local storage when one exists;
	// otherwise a new one is filled from the post's author fields.
	if (haoyouLM == null) {
		haoyouLM = new HaoyouLM();
		haoyouLM.name = vm.lm.yonghuMingcheng;
		haoyouLM.touxiangUrl = vm.lm.yonghuTouxiangUrl;
		haoyouLM.yonghuAutoID = vm.lm.yonghuAutoID;
		haoyouLM.myAutoID = AppStore.yonghu.serverAutoID;
	}
	
	// Either way the record is marked as in conversation and saved before the chat screen opens.
	haoyouLM.shifouDuihua = true;
	XiaoxiStorage.saveHaoyou(haoyouLM);

	// The chat partner and the timer flag are handed over through static fields, set before the
	// push.
	AppStore.chattingHaoyou = haoyouLM;
	
	// do startTimer
	LiaotianActivity.startTimer  = true;
	L.push(LiaotianActivity.class);
	
	}

	/**
	 * Same effect as setPingLunListener; both write the one listener field.
	 */
	public void setPinglunListener(PingLunListener pingLunListener) {
		_pingLunListener = pingLunListener;
	}
	
	@Override
	public void onAddPinglunButtonClick(CangyouquanCellVM vm) {
		// A listener must have been set through either setter first, since the field is used
		// without a null check.
		_pingLunListener.pinglun(vm);
		
	}
	
	// 点击查看图片
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Each new touch clears the long-press flag; returning the superclass result leaves event
		// routing unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ignoreImageClick = false;
		}
    	
		return super.onInterceptTouchEvent(event);
	}
	@Override
	public void onImageClick(CangyouquanCellVM vm, int index) {
		// The post's image list and the tapped index reach the gallery through its static fields,
		// set before it is pushed.
		if (!ignoreImageClick) {
			ImageGalleryActivity.urls = vm.tupians;
			ImageGalleryActivity.pageIndex = index;
			L.push(ImageGalleryActivity.class);
		}

	}

	// 把动态的pingluns展开或隐藏
	public void toggle(CangyouquanCellVM vm) {
		// Only this post's flag flips, but the rebuild below reads every post's flag, so other
		// expanded posts keep their comment rows. Example: posts A (expanded, comments a1 and a2)
		// and B (comment b1); toggling B gives A, a1, a2, B, b1.
		vm.isExpanded = !vm.isExpanded;
		
		// A fresh list is built from cangyouquans: each post, then its comments if expanded.
		// It becomes vmList, the list shown.
		ArrayList<Object> items = new ArrayList<Object>();
		for (CangyouquanCellVM v : cangyouquans) {
			items.add(v);
			if (v.isExpanded) {
				for (CangyouquanPinglunCellVM pinglunVM : v.pingluns) {
					items.add(pinglunVM);
				}
			}
		}
		vmList = items;
		listBox.setItems(vmList);
	}
	@Override
	public void onZhankaiPinlunClick(CangyouquanCellVM vm) {
		toggle(vm);
	}

}
