/*
 * A form view for publishing a new auction item: it collects title, description, images, start and
 * end times, a starting price and a bid increment. `copyBack` checks these and copies them into
 * the view model. `shangchuan` then creates the item on the server, stores the returned ID and
 * uploads each image against it. When every image view reports success, the screen is popped. The
 * image views in the cluster carry the shared state: whether each came from the camera
 * (`isPaizhao`) and its upload status. A later `shangchuan` call after the item exists sends only
 * the images not yet uploaded.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.DateTime;
import com.prilevex.TimeSpan;
import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.PaimaipinCreateNewActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.DateTimePicker;
import com.fenrinor.blueantique.view.EditableTupianView;
import com.fenrinor.blueantique.view.ImageCluster;
import com.fenrinor.blueantique.view.ViewAnimations;
import com.fenrinor.blueantique.viewmodel.PaimaipinCreateNewVM;

import java.io.File;
import java.util.ArrayList;

public class PaimaipinCreateNewUI extends FrameLayout implements View.OnClickListener,
		ImageCluster.Listener {

	private EditText biaotiEditText;
	private EditText jianjieEditText;
	private ImageCluster tupianImageCluster;
	private TextView kaishiShijianTextView;
	private TextView jieshuShijianTextView;
	private EditText qipaiJiageEditText;
	private EditText jiajiajietiEditText;

	private DateTime kaishiShijian;
	private DateTime jieshuShijian;

	/**
	 * Kept for the life of the view, so the `serverAutoID` saved after the first successful
	 * creation is still there when images are retried.
	 */
	private PaimaipinCreateNewVM vm = new PaimaipinCreateNewVM();
	/**
	 * Handed to `L.device.selectImages` and read back in its completion callback to rebuild the
	 * gallery images; `shanchuTupian` removes deleted paths from it.
	 */
	private ArrayList<String> selectedFiles = new ArrayList<String>();
	/**
	 * Counts camera photo views: `addPaizhaoTupian` increments it and `shanchuTupian` decrements
	 * it. It shares the nine-image limit with the gallery picks.
	 */
	private int paizhaoCount;
	/**
	 * Set once the server has created the item; from then on `shangchuan` only uploads images.
	 */
	private boolean isUploaded;
	/**
	 * True while the creation request is pending, so a second tap does not send another creation
	 * request.
	 */
	private boolean isUploading;

	public PaimaipinCreateNewUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_paimaipin_createnew);
		init();
	}

	private void init() {
		biaotiEditText = (EditText) findViewById(R.id.biaotiEditText);
		jianjieEditText = (EditText) findViewById(R.id.jianjieEditText);
		tupianImageCluster = (ImageCluster) findViewById(R.id.tupianImageCluster);
		kaishiShijianTextView = (TextView) findViewById(R.id.kaishiShijianTextView);
		jieshuShijianTextView = (TextView) findViewById(R.id.jieshuShijianTextView);
		qipaiJiageEditText = (EditText) findViewById(R.id.qipaiJiageEditText);
		jiajiajietiEditText = (EditText) findViewById(R.id.jiajiajietiEditText);

		tupianImageCluster.setExpandIfOneImage(false);
		tupianImageCluster.setLongClickable(true);
		tupianImageCluster.listener = this;
		tupianImageCluster.showAddButton();

		kaishiShijianTextView.setOnClickListener(this);
		jieshuShijianTextView.setOnClickListener(this);

		// 开始时间
		DateTime tmp = DateTime.getNow();
		// Seconds and milliseconds are dropped, so the default start is the current minute.
		kaishiShijian = new DateTime(tmp.getYear(), tmp.getMonth(), tmp.getDay(), tmp.getHour(), tmp.getMinute(), 0, 0);
		kaishiShijianTextView.setText(kaishiShijian.toString());

		// 结束时间
		tmp = DateTime.getNow().add(TimeSpan.fromDays(5));
		// A default end five days later satisfies both the "at least next day" rule and the
		// "within seven days" rule applied later.
		jieshuShijian = new DateTime(tmp.getYear(), tmp.getMonth(), tmp.getDay(), tmp.getHour(), tmp.getMinute(), 0, 0);
		jieshuShijianTextView.setText(jieshuShijian.toString());
	}

	/**
	 * Checks fields in order, shows the first problem and returns false. `Integer.valueOf` throws
	 * on empty or non-numeric text, and that is handled like an out-of-range value. `vm` fields
	 * are filled as the checks pass.
	 */
	private boolean copyBack(PaimaipinCreateNewVM vm) {
		try {
			vm.qipaijia = Integer.valueOf(qipaiJiageEditText.getText().toString());
			if (vm.qipaijia < 0 || vm.qipaijia > 100000000)
				throw new Exception();
		} catch (Exception ex) {
			L.dialog.showMessage("起拍价过大或数字格式不正确，请输入小于1亿元的价格。");
			return false;
		}

		try {
			vm.jiajiaJieti = Integer.valueOf(jiajiajietiEditText.getText().toString());
			if (vm.jiajiaJieti < 0 || vm.jiajiaJieti > 100000000)
				throw new Exception();
		} catch (Exception ex) {
			L.dialog.showMessage("加价阶梯过大或数字格式不正确，请输入小于1亿元的价格。");
			return false;
		}

		// The increment must be positive, and price plus increment must stay under 100000000; for
		// example 99999999 + 1 = 100000000 is rejected.
		if (vm.jiajiaJieti == 0) {
			L.dialog.showMessage("请输入大于0的加价阶梯。");
			return false;
		}
		else if (vm.qipaijia + vm.jiajiaJieti >= 100000000) {
			L.dialog.showMessage(String.format("最低可能出价%d已经大于1亿元。", vm.qipaijia + vm.jiajiaJieti));
			return false;
		}

		vm.jianjie = jianjieEditText.getText().toString();
		vm.biaoti = biaotiEditText.getText().toString();
		if (StringHelper.isNullOrEmpty(vm.biaoti)) {
			L.dialog.showMessage("请输入拍品标题。");
			return false;
		}
		if (StringHelper.isNullOrEmpty(vm.jianjie)) {
			L.dialog.showMessage("请输入拍品描述。");
			return false;
		}

		// Only views that are neither uploading nor already uploaded are collected. On a retry
		// this leaves just the failed images; if none remain, the "select at least one image"
		// message is shown.
		vm.tupianFilePathList = new ArrayList<String>();
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			EditableTupianView v = (EditableTupianView) tupianImageCluster.getContentViewAt(i);
			if (v.isUploading() == false && v.isShangchuanChenggong() == false)
				vm.tupianFilePathList.add(v.getFilePath());
		}
		if (vm.tupianFilePathList.size() == 0) {
			L.dialog.showMessage("请至少选择一张图片。");
			return false;
		}

		vm.kaishiShijian = kaishiShijian;
		vm.jieshuShijian = jieshuShijian;

		// Compares whole days: with a start on the 10th at 23:00, an end on the 11th at 00:30
		// passes, but any time on the 10th fails.
		if (vm.jieshuShijian.thatDay().getTime() < vm.kaishiShijian.thatDay().add(TimeSpan.fromDays(1)).getTime()) {
			L.dialog.showMessage("结束时间至少应为开始时间的下一天。");
			return false;
		}

		return true;
	}

	// region 选择图片

	private void xuanzeTupian() {
		// Gallery picks and camera photos are counted together. Camera photos are tracked in paizhaoCount, which
		// shrinks the gallery allowance to 9 - paizhaoCount.
		if (selectedFiles.size() + paizhaoCount >= 9)
			L.dialog.showMessage("最多只能选择9张图片。");
		else {
			tupianImageCluster.delayAddButton();
			final ArrayList<String> items = new ArrayList<String>();
			items.add("拍照");
			items.add("相册");

			// The user chooses between camera and gallery; cancelling does nothing.
			L.dialog.popupItems("上传图片", items, L.dialog.CANCEL, new ItemsDialogListener() {
				@Override
				public void onItemSelected(Object selected) {
					tupianImageCluster.delayAddButton();
					if (selected.equals("拍照"))
						L.device.takePhoto();
					else
						L.device.selectImages(9 - paizhaoCount, selectedFiles, new Runnable() {
							public void run() {
								setSelectedTupianList(selectedFiles);
							}
						});
				}

				@Override
				public void onNothingSelected() {
				}

			});
		}
	}

	/**
	 * Drops gallery-picked views whose path is not in files and keeps camera photos, then adds the paths in files not yet shown.
	 * The list must therefore be the full gallery selection.
	 */
	public void setSelectedTupianList(ArrayList<String> files) {
		// clear
		ArrayList<View> removeList = new ArrayList<View>();
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			EditableTupianView v = (EditableTupianView) tupianImageCluster.getContentViewAt(i);
			if (v.isPaizhao == false && !files.contains(v.getFilePath())) {
				removeList.add(v);
			}
		}
		// Views are removed after the scan, because removing inside the index loop would shift
		// later indices and skip views.
		for (View v : removeList)
			tupianImageCluster.removeView(v);

		// set
		for (String filePath : files) {
			// Paths already shown are skipped so reselecting does not duplicate views.
			if (findTupianView(filePath) != null)
				continue;
			EditableTupianView tupianView = new EditableTupianView(getContext());
			tupianView.setFilePath(filePath);
			tupianImageCluster.addView(tupianView);
		}
	}

	/**
	 * Marks the view as a camera photo so `setSelectedTupianList` keeps it and deletion also
	 * removes its file.
	 */
	public void addPaizhaoTupian(String filePath) {
		EditableTupianView tupianView = new EditableTupianView(getContext());
		tupianView.setFilePath(filePath);
		tupianView.isPaizhao = true;
		tupianImageCluster.addView(tupianView);
		paizhaoCount++;
	}

	// endregion

	// region 时间选择器

	private void xuanzeKaishiShijian() {
		final DateTimePicker datePicker = new DateTimePicker(getContext());
		datePicker.setTime(kaishiShijian);
		// The picker minimum is midnight today, so `onConfirmed` re-checks against the current
		// minute.
		datePicker.setMinTime(getNow());

		L.dialog.popupContent("开始时间", datePicker, L.dialog.OK_CANCEL, new ContentDialogListener() {

			@Override
			public void onCancelled() {

			}

			@Override
			public void onConfirmed() {
				DateTime shijian = datePicker.getTime();
				if (shijian.thatMinute().getTime() < DateTime.getNow().thatMinute().getTime())
					L.dialog.showMessage("开始时间不可小于当前时间。");
				else {
					kaishiShijian = shijian;
					kaishiShijianTextView.setText(kaishiShijian.toString());
					// If the new start passes the current end, the end is moved to exactly one day
					// after the start.
					if (jieshuShijian.getTime() < kaishiShijian.getTime()) {
						jieshuShijian = kaishiShijian.add(TimeSpan.fromDays(1));
						jieshuShijianTextView.setText(jieshuShijian.toString());
					}
				}
			}
		});
	}

	private void xuanzeJieshuShijian() {
		final DateTimePicker datePicker = new DateTimePicker(getContext());
		datePicker.setTime(jieshuShijian);
		// The picker bounds are relative to today (1 to 7 days). `onConfirmed` re-checks against
		// the chosen start day: at least the next day and at most seven days after.
		datePicker.setMinTime(getNow().add(TimeSpan.fromDays(1)));
		datePicker.setMaxTime(getNow().add(TimeSpan.fromDays(7)));

		L.dialog.popupContent("结束时间", datePicker, L.dialog.OK_CANCEL, new ContentDialogListener() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onConfirmed() {
				DateTime shijian = datePicker.getTime();
				if (shijian.thatDay().getTime() < kaishiShijian.thatDay().add(TimeSpan.fromDays(1)).getTime())
					L.dialog.showMessage("结束时间至少应为开始时间的下一天。");
				else if (shijian.thatDay().getTime() > kaishiShijian.thatDay().add(TimeSpan.fromDays(7)).getTime())
					L.dialog.showMessage("结束时间最多为开始时间后一周内。");
				else {
					jieshuShijian = shijian;
					jieshuShijianTextView.setText(jieshuShijian.toString());
				}
			}
		});
	}

	/**
	 * Returns midnight of today, with only the date part kept, for use as a picker bound.
	 */
	private DateTime getNow() {
		DateTime tmp = DateTime.getNow();
		return new DateTime(tmp.getYear(), tmp.getMonth(), tmp.getDay());
	}

	// endregion

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaishiShijianTextView:
			xuanzeKaishiShijian();
			break;
		case R.id.jieshuShijianTextView:
			xuanzeJieshuShijian();
			break;
		default:
			break;
		}
	}

	// region 上传拍卖品

	public void shangchuan() {
		if (copyBack(vm)) {
			L.showTransparentWaitBox("");
			// The first valid call creates the item. Once `isUploaded` is true, only the collected
			// images are uploaded again. While creation is pending, nothing new is sent.
			if (!isUploaded && !isUploading) {
				isUploading = true;
				PaimaipinCreateNewActivity.isCreated = true;
				ServiceShell.shangchuanPaimaipin(AppStore.yonghu.serverAutoID, vm.biaoti, vm.jianjie, vm.kaishiShijian,
						vm.jieshuShijian, vm.qipaijia, vm.jiajiaJieti, new DataCallback<ObjectAutoIDTMSM>() {
							@Override
							public void run(ServiceContext context, ObjectAutoIDTMSM data) {
								isUploading = false;
								if (context.isSucceeded()) {
									isUploaded = true;
									if (vm.tupianFilePathList.size() == 0) {
										L.removeWaitBox();
										L.pop();
									}
									else {
										// The ID must be stored before uploading, since every
										// image upload is sent against it.
										vm.serverAutoID = data.autoID;
										for (String filePath : vm.tupianFilePathList)
											shuangchuanTupian(filePath);
									}
								}
								else
									L.removeWaitBox();
							}
						});
			}
			else if (isUploaded)
				for (String filePath : vm.tupianFilePathList)
					shuangchuanTupian(filePath);
		}
	}

	/**
	 * Marks the view as uploading and sends the file with the text after its last dot as the
	 * extension, e.g. "a/b.jpg" gives "jpg". With no dot, `lastIndexOf` gives -1 and the whole
	 * path is sent.
	 */
	private void shuangchuanTupian(final String filePath) {
		final EditableTupianView tupianView = findTupianView(filePath);
		tupianView.setKaishiShangchuan();
		ServiceShell.uploadFileInPaimai(vm.serverAutoID, filePath.substring(filePath.lastIndexOf(".") + 1),
				new File(filePath), new ActionCallback() {
					@Override
					public void run(ServiceContext context) {
						EditableTupianView v = findTupianView(filePath);
						if (context.isSucceeded())
							v.setShangchuanChenggong();
						else
							v.setShangchuanShibai();

						// The check runs over every view in the cluster, not only this batch. The
						// wait box is removed only when none is still uploading, and the screen
						// pops only if all of them succeeded.
						boolean isAllSucceeded = true;
						boolean isAllCompleted = true;
						EditableTupianView t;
						for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
							t = (EditableTupianView) tupianImageCluster.getContentViewAt(i);
							if (!t.isShangchuanChenggong())
								isAllSucceeded = false;
							if (t.isUploading())
								isAllCompleted = false;
						}

						if (isAllCompleted) {
							L.removeWaitBox();
							if (isAllSucceeded) {
								L.showToast("拍品发表成功。");
								L.pop();
							}
							else
								L.dialog.showMessage("上传失败");
						}
					}
				});
	}

	/**
	 * Linear search by path; returns the first match, or null if none.
	 */
	private EditableTupianView findTupianView(String filePath) {
		EditableTupianView tupianView;
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			tupianView = (EditableTupianView) tupianImageCluster.getContentViewAt(i);
			if (tupianView.getFilePath().equals(filePath))
				return tupianView;
		}
		return null;
	}

	// endregion

	public void deletePaizhaoTupian() {
		EditableTupianView view;
		for (int i = 0; i <= tupianImageCluster.getContentViewCount() - 1; i++) {
			view = (EditableTupianView) tupianImageCluster.getContentViewAt(i);
			if (view.isPaizhao) {
				File file = new File(view.getFilePath());
				file.delete();
			}
		}
	}

	// region ImageCluster 事件

	@Override
	public void onAddButtonClick() {
		xuanzeTupian();
	}

	@Override
	public void onViewClick(View view) {
	}

	@Override
	public void onViewLongClick(final View view) {
		// Asks for confirmation first; the second runnable makes cancel a no-op.
		L.dialog.showQuestion("删除", "是否删除该图片？", new Runnable() {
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

	/**
	 * Removes the path from `selectedFiles` so the next gallery pick does not preselect it. The
	 * view leaves the cluster only after the scale-out animation ends.
	 */
	private void shanchuTupian(final View view) {
		EditableTupianView tupianView = (EditableTupianView) view;
		selectedFiles.remove(tupianView.getFilePath());
		if (tupianView.isPaizhao) {
			File file = new File(tupianView.getFilePath());
			file.delete();
			paizhaoCount--;
		}
		ViewAnimations.scaleView(view, ViewAnimations.OUT, new Runnable() {
			@Override
			public void run() {
				tupianImageCluster.removeView(view);
			}
		});
	}

	// endregion
}
