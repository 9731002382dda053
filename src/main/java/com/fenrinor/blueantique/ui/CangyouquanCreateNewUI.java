/*
 * A form view for writing a post with text and images, which are either camera shots or gallery
 * picks, and sending it to the server. The add button opens a chooser. Gallery picks replace
 * earlier picks through setSelectedTupianList, while camera shots arrive through addPaizhaoTupian
 * and are kept. shangchuan first creates the post from its text, then uploads each pending image
 * against the returned id, one request per image. Each image view tracks its own upload state, and
 * L.pop is called when there are no images or once every image view reports success. isUploaded
 * lets a later call retry only the images that have not succeeded.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.EditableTupianView;
import com.fenrinor.blueantique.view.ImageCluster;
import com.fenrinor.blueantique.viewmodel.CangyouquanCreateNewVM;

import java.io.File;
import java.util.ArrayList;

public class CangyouquanCreateNewUI extends FrameLayout implements View.OnClickListener {

	public boolean isUploaded() {
		return isUploaded;
	}

	/**
	 * Rebuilt on every shangchuan call; only serverAutoID is carried over from the previous
	 * instance.
	 */
	private CangyouquanCreateNewVM vm;
	
	// UI elements
	private EditText jianjieEditText;
	private ImageCluster tupianImageCluster;
	private Button tianjiaTupianButton;
	
	// runtime status
	private boolean isUploading;
	/**
	 * Set once the server accepts the post text; after that, shangchuan skips creating the post
	 * and goes straight to image uploads.
	 */
	private boolean isUploaded;
	
	private CangpinFenleiLM uploadedToFenlei;
	public CangpinFenleiLM getUploadedToFenlei() {
		return uploadedToFenlei;
	}

	
	// ----------------------------------------------------------------
	// init
	// ----------------------------------------------------------------

	public CangyouquanCreateNewUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewExtensions.loadLayout(this, R.layout.ui_cangyouquan_createnew);
		
		init();
	}

	private void init() {
		// UI elements
		jianjieEditText = (EditText) findViewById(R.id.jianjieEditText);
		tupianImageCluster = (ImageCluster) findViewById(R.id.tupianImageCluster);
		tianjiaTupianButton = (Button) findViewById(R.id.tianjiaTupianButton);

		// setup
		tupianImageCluster.setExpandIfOneImage(false);
	
		// events
		tianjiaTupianButton.setOnClickListener(this);
	}


	// ----------------------------------------------------------------
	// View model
	// ----------------------------------------------------------------

	// COPY back data from UI to vm
	private void copyBack(CangyouquanCreateNewVM vm) {
		// 简介
		vm.neirong = jianjieEditText.getText().toString();
		
		// 图片
		vm.tupianFilePathList = new ArrayList<String>();
		// Only images that are neither uploading nor already uploaded are collected, so a retry
		// after a partial failure resends just the failed or untouched ones.
		for (int i = 0; i <= tupianImageCluster.getChildCount() - 1; i++) {
			EditableTupianView tupianView = (EditableTupianView) tupianImageCluster.getChildAt(i);
			if (tupianView.isUploading() || tupianView.isShangchuanChenggong()) {
			} else {
				vm.tupianFilePathList.add(tupianView.getFilePath());
			}
		}
	}


	// ----------------------------------------------------------------
	// 选择图片
	// ----------------------------------------------------------------

	private void shanchuanTupian() {
		ArrayList<String> itemTitles = new ArrayList<String>();
		itemTitles.add("拍照");
		itemTitles.add("相册");
		L.dialog.popupItems("上传图片", itemTitles, L.dialog.CANCEL, new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object which) {
				if (which.equals("拍照")) {
					L.device.takePhoto();
				} else {
					final ArrayList<String> selectedFiles = new ArrayList<String>();
					
					// At most 9 images can be picked, and the callback reads the same list object
					// that was passed in, filled in place.
					L.device.selectImages(9, selectedFiles, new Runnable() {
						@Override
						public void run() {
							// 返回的selectedFiles算起来其实和传进去的是同一个
							setSelectedTupianList(selectedFiles);								
						}
					});
				}
			}

			@Override
			public void onNothingSelected() {
			}
		});	
	}

	// 在外面选择照片时，用来刷新UI用。删除以前选的图片（拍照的保留），添加新选的图片
	public void setSelectedTupianList(ArrayList<String> filePathList) {
		
		// 先清空现有的
		ArrayList<View> deleteList = new ArrayList<View>();
		// Views to drop are gathered first and removed in a second loop, because removing while
		// indexing the children would shift later indexes and skip views.
		for (int i = 0; i <= tupianImageCluster.getChildCount() - 1; i++) {
			EditableTupianView tupianView = (EditableTupianView) tupianImageCluster.getChildAt(i);
			// Camera shots survive a new gallery selection; only earlier gallery picks are
			// replaced.
			if (!tupianView.isPaizhao) {
				deleteList.add(tupianView);
			}
		}
		for (View view : deleteList) {
			tupianImageCluster.removeView(view);
		}
		
		// 显示新选的
		for (String filePath : filePathList) {
			EditableTupianView newTupianView = new EditableTupianView(getContext());
			newTupianView.setFilePath(filePath);
			tupianImageCluster.addView(newTupianView);
			}
		
	}

	public void addPaizhaoTupian(String filePath) {
		EditableTupianView newTupianView = new EditableTupianView(getContext());
		newTupianView.setFilePath(filePath);
		// The flag keeps this view through later gallery selections and marks its file for
		// deletion by deletePaizhaoTupian.
		newTupianView.isPaizhao = true;
		tupianImageCluster.addView(newTupianView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tianjiaTupianButton:
			shanchuanTupian();
			break;

		default:
			break;
		}
	}


	// ----------------------------------------------------------------
	// 上传
	// ----------------------------------------------------------------

	public void shangchuan() {
		// 创建一个VM
		CangyouquanCreateNewVM previousVM = vm;
		// A fresh VM is filled from the current UI on each call, but the server id is carried over
		// so a retry uploads images to the post already created.
		vm = new CangyouquanCreateNewVM();
		if (previousVM != null) {
			vm.serverAutoID = previousVM.serverAutoID;
		}
		copyBack(vm);

		// UI validate
		// - 在藏友圈，简介是必填的
		if (StringHelper.isNullOrEmpty(vm.neirong)) {
			L.dialog.showMessage("请输入简介。");
			return;
		}		
		
		// - show wait
		L.showTransparentWaitBox("");
		
		if (!isUploaded && !isUploading) {
			
			isUploading = true;
			ServiceShell.shangchuanCangyouquan(AppStore.yonghu.serverAutoID, vm.neirong, new DataCallback<ObjectAutoIDTMSM>() {

				@Override
				public void run(ServiceContext context, ObjectAutoIDTMSM data) {
					isUploading = false;
					if (context.isSucceeded()) {
						isUploaded = true;
						
						// With no images the post is complete, so the wait box closes here;
						// otherwise that happens in the callback of the last image upload.
						if (vm.tupianFilePathList.size() == 0) {
							L.removeWaitBox();
							L.pop();
						} else {
							// 如果有需要上传的图片就上传
							vm.serverAutoID = data.autoID;
							// The id from the create response is stored first because each image
							// upload sends vm.serverAutoID.
							for (String filePath : vm.tupianFilePathList) {
								shuangchuanTupian(filePath);
							}							
						}
						
					} else {
						L.removeWaitBox();
						L.dialog.showMessage(context.getErrorMessage());
					}
				}
			});			
		} else if (isUploaded) {
			// Retry path: vm was just rebuilt by copyBack, so this list holds only images still
			// pending or failed.
			for (String filePath : vm.tupianFilePathList) {
				shuangchuanTupian(filePath);
			}
		}
				
	}

	private void shuangchuanTupian(final String filePath) {
		System.out.println("r12 " + filePath);
		final EditableTupianView tupianView = findTupianView(filePath);
		// The view is marked as uploading before the request, so the completion scan counts it as
		// unfinished. The file type sent is the text after the last dot, e.g. "/x/a.jpg" gives
		// "jpg"; a path with no dot yields the whole path, because lastIndexOf returns -1.
		tupianView.setKaishiShangchuan();
		
		// 上传图片
		ServiceShell.uploadFileInCangyouquan(vm.serverAutoID, filePath.substring(filePath.lastIndexOf(".") + 1), new File(filePath), new ActionCallback() {
			@Override
			public void run(ServiceContext context) {
				final EditableTupianView tupianView2 = findTupianView(filePath);
				if (context.isSucceeded()) {
					System.out.println("succeed " + filePath);
					tupianView2.setShangchuanChenggong();
				} else {
					System.out.println("fail" + filePath);
					tupianView2.setShangchuanShibai();
				}
				
				// 遍历所有版图，检查是否已经全部成功
				boolean isAllSucceeded = true;
				boolean isAllCompleted = true;
				// Every image view is scanned, not just this batch. All succeeded holds only if
				// each view reports success, and all completed holds only if none is still
				// uploading. Example: three images, one failed and two done, count as completed
				// but not all succeeded, so the failure message shows and a later shangchuan can
				// retry.
				for (int i = 0; i <= tupianImageCluster.getChildCount() - 1; i++) {
					EditableTupianView tempTupianView = (EditableTupianView) tupianImageCluster.getChildAt(i);
					if (tempTupianView.isShangchuanChenggong()) {
						// do nothing
					} else {
						isAllSucceeded = false;
					}
					
					if (tempTupianView.isUploading()) {
						isAllCompleted = false;
					}
				}
				
				if (isAllCompleted) {
					L.removeWaitBox();
					if (isAllSucceeded) {
						L.pop();
					} else {
						L.dialog.showMessage("上传失败");
							
					}
				}
				
						
			}
		});
	}

	// 根据filePath来查找版图View
	private EditableTupianView findTupianView(String filePath) {
		// Returns the first child whose path matches, or null when none does.
		for (int i = 0; i <= tupianImageCluster.getChildCount() - 1; i++) {
			EditableTupianView tempTupianView = (EditableTupianView) tupianImageCluster.getChildAt(i);
			if (tempTupianView.getFilePath().equals(filePath)) {
				return tempTupianView;
			}
		}
		return null;
	}

	// 删掉拍照得到的图片文件
	public void deletePaizhaoTupian() {
		for (int i = 0; i <= tupianImageCluster.getChildCount() - 1; i++) {
			EditableTupianView tempTupianView = (EditableTupianView) tupianImageCluster.getChildAt(i);
			// Only camera-shot files are deleted from disk; gallery files are left alone, and the
			// views stay in the cluster.
			if (tempTupianView.isPaizhao) {
				new File(tempTupianView.getFilePath()).delete();
			}
		}
	}
	
	
}
