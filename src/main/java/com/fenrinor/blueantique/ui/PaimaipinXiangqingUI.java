/*
 * A read-only detail view of an auction item: it shows the seller's nickname, publish time,
 * description and up to nine images. Tapping an image opens a gallery at that image, and the
 * private-message icon or text opens a chat with the seller. `bind` must run before either action,
 * since both read `vm`.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.lib.L;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.ImageGalleryActivity;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.ImageCluster;
import com.fenrinor.blueantique.viewmodel.PaimaipinXiangqingVM;

public class PaimaipinXiangqingUI extends FrameLayout implements IView, View.OnClickListener {

	private TextView yonghumingTextView;
	private TextView fabuShijianTextView;
	private TextView jianjieTextView;
	private ImageCluster paimaipinImageCluster;
	private PaimaipinXiangqingVM vm;
	private ImageView sixinImageView;
	private TextView sixinTextView;

	public PaimaipinXiangqingUI(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.ui_paimaipin_xiangqing);
		init();
	}

	/**
	 * This constructor inflates a different layout from the `Context`-only one.
	 */
	public PaimaipinXiangqingUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_paimaipin_xiangqing_old);
		init();
	}

	private void init() {
		sixinImageView = (ImageView) findViewById(R.id.sixinImageView);
		sixinTextView = (TextView) findViewById(R.id.sixinTextView);

		sixinImageView.setOnClickListener(this);
		sixinTextView.setOnClickListener(this);

		paimaipinImageCluster = (ImageCluster) findViewById(R.id.paimaipinImageCluster);
		yonghumingTextView = (TextView) findViewById(R.id.yonghumingTextView);
		fabuShijianTextView = (TextView) findViewById(R.id.fabuShijianTextView);
		jianjieTextView = (TextView) findViewById(R.id.jianjieTextView);

		// Nine hidden image boxes are created once, each with a 1024 * 1024 source limit; `bind`
		// shows only as many as there are URLs.
		for (int i = 1; i <= 9; i++) {
			ImageBox imageBox = new ImageBox(getContext());
			imageBox.getSource().setLimitSize(1024 * 1024);
			imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBox.setVisibility(View.GONE);
			paimaipinImageCluster.addView(imageBox, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		paimaipinImageCluster.listener = new ImageCluster.Listener() {
			@Override
			public void onAddButtonClick() {
			}

			@Override
			public void onViewClick(View view) {
				// The gallery screen receives its start index and URL list through static fields
				// set just before it is pushed.
				ImageGalleryActivity.pageIndex = paimaipinImageCluster.getContentViewIndex(view);
				ImageGalleryActivity.urls = vm.tupianUrlList;
				L.push(ImageGalleryActivity.class);
			}

			@Override
			public void onViewLongClick(View view) {

			}
		};
	}

	// region 实现IView

	@Override
	public void bind(Object viewModel) {
		vm = (PaimaipinXiangqingVM) viewModel;
		yonghumingTextView.setText(vm.nicheng);
		fabuShijianTextView.setText(vm.fabuShijian);
		jianjieTextView.setText(vm.jianjie);

		for (int i = 0; i <= paimaipinImageCluster.getChildCount() - 1; i++) {
			ImageBox imageBox = (ImageBox) paimaipinImageCluster.getChildAt(i);
			// With 3 URLs, children 0–2 are shown and 3–8 hidden; URLs beyond the ninth have no
			// box and are not shown.
			if (i <= vm.tupianUrlList.size() - 1) {
				imageBox.setVisibility(View.VISIBLE);
				imageBox.getSource().setImageUrl(vm.tupianUrlList.get(i), null);
			}
			else
				imageBox.setVisibility(View.GONE);
		}
	}

	// endregion

	private void faZhanneixin() {
		// Looks up the stored friend by the current user's ID and the seller's ID, creating one if
		// absent. It is refreshed from the seller, marked as in conversation and saved, then set
		// as the chatting friend before the chat screen opens.
		YonghuLM yonghu = vm.lm.paimairen;
		HaoyouLM haoyou = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghu.serverAutoID);
		if (haoyou == null)
			haoyou = yonghu.createHaoyou();
		haoyou.update(yonghu);
		haoyou.shifouDuihua = true;
		XiaoxiStorage.saveHaoyou(haoyou);

		AppStore.chattingHaoyou = haoyou;

		LiaotianActivity.startTimer = true;
		L.push(LiaotianActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sixinTextView:
		case R.id.sixinImageView:
			faZhanneixin();
			break;
		default:
			break;
		}
	}
}
