/*
 * Drives the form for publishing a new collection item, with fields for the name, description,
 * category, permission, price, era and size, plus an ImageCluster of pictures. Pictures come
 * either from gallery selection, tracked in selectedFiles, or from the camera, counted in
 * paizhaoCount, with at most 9 in total. shangchuan validates the inputs through copyBack into a
 * fresh view model and submits the item once through ServiceShell.shangchuanCangpin. It then
 * uploads each pending picture against the returned serverAutoID. The isUploading and isUploaded
 * flags make a retry re-upload only the pictures instead of creating the item again.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.CangpinCreateNewActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.EditableTupianView;
import com.fenrinor.blueantique.view.ImageCluster;
import com.fenrinor.blueantique.view.ViewAnimations;
import com.fenrinor.blueantique.viewmodel.CangpinCreateNewVM;

import java.io.File;
import java.util.ArrayList;

public class CangpinCreateNewUI extends FrameLayout implements View.OnClickListener,
		ImageCluster.Listener {

	private EditText cangpinMingchengEditText;
	private EditText cangpinNeirongEditText;
	private TextView leixingTextView;
	private TextView quanxianTextView;
	private EditText jiageEditText;
	private TextView niandaiEditText;
	private TextView guigeEditText;
	private ImageCluster tupianImageCluster;

	private CangpinCreateNewVM vm;

	/**
	 * Number of camera pictures in the cluster; addPaizhaoTupian raises it and shanchuTupian
	 * lowers it.
	 */
	private int paizhaoCount;
	
	/**
	 * True while the item submission is still waiting for its callback.
	 */
	private boolean isUploading;
	/**
	 * Set once the item itself has been created, so later shangchuan calls only upload pictures.
	 */
	private boolean isUploaded;
	/**
	 * Category whose name matches leixingTextView; it is published to CangpinCreateNewActivity
	 * after a successful submission.
	 */
	private CangpinFenleiLM uploadedToFenlei;

	public CangpinCreateNewUI(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout must be loaded before init, because init looks up its views.
		ViewExtensions.loadLayout(this, R.layout.ui_cangpin_createnew);

		init();
	}

	private void init() {
		cangpinMingchengEditText = (EditText) findViewById(R.id.cangpinMingchengEditText);
		cangpinNeirongEditText = (EditText) findViewById(R.id.cangpinNeirongEditText);
		tupianImageCluster = (ImageCluster) findViewById(R.id.tupianImageCluster);
		leixingTextView = (TextView) findViewById(R.id.leixingTextView);
		quanxianTextView = (TextView) findViewById(R.id.quanxianTextView);
		jiageEditText = (EditText) findViewById(R.id.jiageEditText);
		niandaiEditText = (TextView) findViewById(R.id.niandaiEditText);
		guigeEditText = (TextView) findViewById(R.id.guigeEditText);

		tupianImageCluster.setExpandIfOneImage(false);
		tupianImageCluster.setLongClickable(true);
		tupianImageCluster.listener = this;
		tupianImageCluster.showAddButton();

		leixingTextView.setOnClickListener(this);
		quanxianTextView.setOnClickListener(this);

		// Entry 1 is the default category; with fewer than two entries there is no default, and
		// the label starts empty.
		if(AppStore.cangpinFenleiList.size() > 1 )
		uploadedToFenlei = AppStore.cangpinFenleiList.get(1);
		
		leixingTextView
				.setText(AppStore.cangpinFenleiList.size() > 1 ? AppStore.cangpinFenleiList
						.get(1).mingcheng : "");
		quanxianTextView.setText("公开");
	}

	/**
	 * Fills vm from the form and stops at the first invalid input, checking the name, the
	 * description, the pictures and then the price, and returns false after showing a message. It
	 * returns true only when every check passes.
	 */
	private boolean copyBack(CangpinCreateNewVM vm) {
		vm.mingcheng = cangpinMingchengEditText.getText().toString();
		vm.neirong = cangpinNeirongEditText.getText().toString();
		if (StringHelper.isNullOrEmpty(vm.mingcheng)) {
			L.dialog.showMessage("请输入藏品名称。");
			return false;
		}
		if (StringHelper.isNullOrEmpty(vm.neirong)) {
			L.dialog.showMessage("请输入藏品描述。");
			return false;
		}

		vm.niandai = niandaiEditText.getText().toString();
		vm.guige = guigeEditText.getText().toString();
		vm.tupianFilePathList = new ArrayList<String>();
		
		// Pictures that are uploading or already uploaded are skipped, so a retry sends only the
		// pictures not yet stored.
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			EditableTupianView view = (EditableTupianView) tupianImageCluster
					.getContentViewAt(i);
			if (view.isUploading() || view.isShangchuanChenggong()) // 已经上传成功或正在上传的忽略
				continue;
			vm.tupianFilePathList.add(view.getFilePath());
		}

		if (vm.tupianFilePathList.size() == 0) {
			L.dialog.showMessage("请至少选择一张图片。");
			return false;
		}
		try {
			// Non-numeric text, a negative number and anything above 100000000 all lead to the
			// same message; for example, "100000000" passes and "100000001" fails. A price of 0
			// passes this range check and is rejected just below.
			vm.Jiage = Integer.parseInt(jiageEditText.getText().toString());
			if (vm.Jiage < 0 || vm.Jiage > 100000000)
				throw new Exception();
		} catch (Exception e) {
			L.dialog.showMessage("输入价格过大或数字格式不正确，请输入小于1亿元的价格。");

			return false;
		}
		if (vm.Jiage == 0) {
			L.dialog.showMessage("请输入大于0的价格。");
			return false;
		}
		
		// 根据类型名称查找分类ID
		for(int i = 0; i <= AppStore.cangpinFenleiList.size() - 1; i++) {
			if(AppStore.cangpinFenleiList.get(i).mingcheng.equals(leixingTextView.getText().toString())) {
				vm.fenleiAutoID = AppStore.cangpinFenleiList.get(i).autoID;
				break;
			}
		}
		
		// The permission is sent as the label text shown to the user.
		vm.quanxian = quanxianTextView.getText().toString();

		return true;
	}

	/**
	 * Gallery selection, handed to L.device.selectImages; its callback rebuilds the gallery
	 * pictures in the cluster from this list.
	 */
	private ArrayList<String> selectedFiles = new ArrayList<String>();

	private void xuanzeTupian() {
		// Gallery picks in selectedFiles and camera photos are counted together here.
		if (selectedFiles.size() + paizhaoCount >= 9) {
			L.dialog.showMessage("最多只能选择9张图片。");
			return;
		}

		tupianImageCluster.delayAddButton();

		final ArrayList<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("相册");
		L.dialog.popupItems("上传图片", items, L.dialog.CANCEL,
				new ItemsDialogListener() {
					@Override
					public void onItemSelected(Object item) {
						tupianImageCluster.delayAddButton();

						if (item.equals("拍照")) {
							L.device.takePhoto();
						} else {
							// The gallery limit leaves room for the camera pictures; for example,
							// 3 camera pictures allow 6 from the gallery.
							L.device.selectImages(9 - paizhaoCount, selectedFiles,
									new Runnable() {
										@Override
										public void run() {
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

	public void setSelectedTupianList(ArrayList<String> filePaths) {
		// Gallery views no longer in the list are dropped and new paths added, and camera views
		// (isPaizhao) are kept. Views are collected first and removed afterwards so removal does
		// not shift indexes during the scan.
		ArrayList<View> deleteList = new ArrayList<View>();
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			EditableTupianView view = (EditableTupianView) tupianImageCluster
					.getContentViewAt(i);
			if (!view.isPaizhao && !filePaths.contains(view.getFilePath()))
				deleteList.add(view);
		}

		for (View view : deleteList) {
			tupianImageCluster.removeView(view);
		}

		for (String filePath : filePaths) {
			// Paths already shown are skipped, so a path that appears twice in the list still gets
			// only one view.
			if (findTupianView(filePath) != null)
				continue;
			EditableTupianView view = new EditableTupianView(getContext());
			view.setFilePath(filePath);
			tupianImageCluster.addView(view);
		}
	}

	public void addPaizhaoTupian(String filePath)  {
		EditableTupianView view = new EditableTupianView(getContext());
		view.setFilePath(filePath);
		// The isPaizhao mark keeps this view through setSelectedTupianList and makes deletion
		// remove its file from disk.
		view.isPaizhao = true;
		tupianImageCluster.addView(view);
		paizhaoCount++;
	}

	private void xuanzeLeixing() {
		final ArrayList<String> items = new ArrayList<String>();
		for (CangpinFenleiLM item : AppStore.cangpinFenleiList) {
			// The "所有藏品" entry is never offered as a choice.
			if (!"所有藏品".equals(item.mingcheng)) {
				items.add(item.mingcheng);
			}
		}

		L.dialog.popupItems("选择类型", items, L.dialog.CANCEL,
				new ItemsDialogListener() {
					@Override
					public void onItemSelected(Object item) {
						leixingTextView.setText((String) item);

						// Reset first, so uploadedToFenlei stays null when no category has the
						// chosen name.
						uploadedToFenlei = null;
						for (CangpinFenleiLM fenlei : AppStore.cangpinFenleiList) {
							if (fenlei.mingcheng.equals((String) item)) {
								uploadedToFenlei = fenlei;
								break;
							}
						}
					}

					@Override
					public void onNothingSelected() {
					}
				});
	}

	private void xuanzeQuanxian() {
		final ArrayList<String> items = new ArrayList<String>();
		items.add("公开");
		items.add("只对关注的好友");
		items.add("指定好友");
		items.add("个人收藏");

		L.dialog.popupItems("选择权限", items, L.dialog.CANCEL,
				new ItemsDialogListener() {
					@Override
					public void onItemSelected(Object item) {
						quanxianTextView.setText((String) item);
					}

					@Override
					public void onNothingSelected() {
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leixingTextView:
			xuanzeLeixing();
			break;
		case R.id.quanxianTextView:
			xuanzeQuanxian();
			break;
		}
	}

	public void shangchuan() {
		// Each attempt starts a new view model but carries over serverAutoID, so a retry uploads
		// its pictures to the item that was already created.
		CangpinCreateNewVM newVm = new CangpinCreateNewVM();
		if (vm != null)
			newVm.serverAutoID = vm.serverAutoID;
		vm = newVm;
		if (!copyBack(vm))
			return;

		// The saved category stays cleared until an item submission succeeds.
		if (!isUploaded)
			CangpinCreateNewActivity.savedToCangpinFenlei = null;

		L.showTransparentWaitBox("");

		// 首先上传藏品，上传成功后获得藏品的serverAutoID为vm.serverAutoID，再上传藏品的图片
		if (!isUploaded && !isUploading) {
			isUploading = true;
			
			// 提交服务

			ServiceShell.shangchuanCangpin(AppStore.yonghu.serverAutoID,
					vm.niandai, vm.guige, vm.mingcheng, vm.neirong, vm.Jiage,
					vm.fenleiAutoID,
					new DataCallback<ObjectAutoIDTMSM>() {
						@Override
						public void run(ServiceContext context,
								ObjectAutoIDTMSM data) {
							isUploading = false;
							
							if (context.isSucceeded()) {
								isUploaded = true;
								
								// 弹回前面意味着上传成功，所以保存最后一个上传成功的藏品分类，便于返回前面定位到这个分类
								CangpinCreateNewActivity.savedToCangpinFenlei = uploadedToFenlei;

								if (vm.tupianFilePathList.size() == 0) {									
									L.removeWaitBox();
									L.pop();
								}
								else {
									// The id returned for the new item becomes the target of each
									// picture upload.
									vm.serverAutoID = data.autoID;
	
									for (String filePath : vm.tupianFilePathList) {
										shuangchuanTupian(filePath);
									}																	
								}
							
							
							}
							else
							{
								// isUploaded stays false here, so the next shangchuan call submits
								// the item again.
								L.removeWaitBox();
							}
						}
					});

		} else if (isUploaded) {
			for (String filePath : vm.tupianFilePathList) {
				shuangchuanTupian(filePath);
			}
		}
	}

	private void shuangchuanTupian(final String filePath) {
		System.out.println("r12 " + filePath);

		EditableTupianView view = findTupianView(filePath);
		view.setKaishiShangchuan();

		// The file type passed is the text after the last dot, for example "jpg" for "/a/b.jpg"; a
		// path with no dot yields the whole path.
		ServiceShell.uploadFileInCangpinJiaoliu(vm.serverAutoID,
				filePath.substring(filePath.lastIndexOf(".") + 1), new File(
						filePath), new ActionCallback() {
					@Override
					public void run(ServiceContext context) {
						EditableTupianView view = findTupianView(filePath);
						
						if (context.isSucceeded()) {
							System.out.println("succeed " + filePath);
							view.setShangchuanChenggong();
						}
						else {
							System.out.println("fail" + filePath);
							view.setShangchuanShibai();
						}
						
						// Every upload callback rescans all picture views. The wait box is removed
						// only when none is still uploading, and success needs every view marked
						// as uploaded. For example, with 3 pictures where 2 succeed and 1 fails,
						// the last callback shows the failure message, and a retry resends only
						// the failed picture.
						boolean isAllSucceeded = true;
						boolean isAllCompleted = true;						

						for (int i = 0; i <= tupianImageCluster
								.getContentViewCount() - 1; i++) {							
							EditableTupianView item = (EditableTupianView) tupianImageCluster
									.getContentViewAt(i);
							if (!item.isShangchuanChenggong())
								isAllSucceeded = false;	// 只要有任何一个不是成功的就不算是所有图片都上传成功
							if (item.isUploading())
								isAllCompleted = false;	// 只要有任何一个是还在上传中的就不算是所有图片都上传完成
						}

						if (isAllCompleted) {
							L.removeWaitBox();
							
							if (isAllSucceeded) {
								L.showToast("藏品发表成功。");
								
								L.pop();
								
								// The user's collection count goes up only after every picture has
								// been uploaded.
								AppStore.yonghu.cangpinShuliang++;
							}
							else {
								L.dialog.showMessage("上传失败");
							}
						}
					}
				});

	}

	/**
	 * Returns the first view whose path equals filePath, or null if none does; shuangchuanTupian
	 * expects the path to still be present.
	 */
	private EditableTupianView findTupianView(String filePath) {
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			EditableTupianView view = (EditableTupianView) tupianImageCluster
					.getContentViewAt(i);
			if (view.getFilePath().equals(filePath))
				return view;
		}
		return null;
	}
	
	/**
	 * Deletes the files of the camera pictures from disk but leaves their views in the cluster.
	 */
	public void deletePaizhaoTupian() {
		for(int i=0;i<=tupianImageCluster.getContentViewCount()-1;i++){
			EditableTupianView view = (EditableTupianView)tupianImageCluster.getContentViewAt(i);
			if(view.isPaizhao)
				new File(view.getFilePath()).delete();
		}
	}

	@Override
	public void onViewClick(View view) {
	}

	@Override
	public void onViewLongClick(final View view) {
		// The second runnable is the "no" choice and does nothing.
		L.dialog.showQuestion("删除", "是否删除该图片？",
				new Runnable() {
					@Override
					public void run() {
						shanchuTupian(view);
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
	}

	private void shanchuTupian(final View view) {
		EditableTupianView tupianView = (EditableTupianView) view;

		// Dropping the path keeps selectedFiles in step with the cluster, which affects the
		// 9-picture limit and the next gallery selection.
		selectedFiles.remove(tupianView.getFilePath());
		
		if(tupianView.isPaizhao) {
			// 删除硬盘上的文件
			new File(tupianView.getFilePath()).delete();
			paizhaoCount--;
		}

		ViewAnimations.scaleView(view, ViewAnimations.OUT, new Runnable() {
			@Override
			public void run() {
				tupianImageCluster.removeView(view); // 图片动画效果结束后再删除
			}
		});
	}

	@Override
	public void onAddButtonClick() {
		xuanzeTupian();
	}
}
