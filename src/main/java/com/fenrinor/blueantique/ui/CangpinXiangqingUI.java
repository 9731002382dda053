/*
 * Shows one collectible's details from a CangpinXiangqingVM: text fields, up to nine images, and
 * the sixin and zhongjieGoumai actions. init wires the views and creates nine hidden ImageBoxes;
 * bind fills the text and shows one box per image URL. Image taps open a gallery at the tapped
 * index. Sixin taps open or create a stored haoyou record and then open chat. Purchase taps are
 * refused when the item is the user's own.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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
import com.fenrinor.blueantique.activity.ZhongjieGoumaiActivity;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.ImageCluster;
import com.fenrinor.blueantique.viewmodel.CangpinXiangqingVM;

public class CangpinXiangqingUI extends FrameLayout implements IView, View.OnClickListener {
	private TextView yonghumingTextView;
	private TextView biaotiTextView;
	private TextView neirongTextView;
	private TextView shijianTextView;
	private ImageCluster tupianUrlImageCluster;
	private TextView jiageTextView;
	private TextView niandaiTextView;
	private TextView guigeTextView;
	private TextView sixinTextView;
	private ImageView sixinImageView;
	private TextView zhongjieGoumaiTextView;

	/**
	 * Set by bind; the click and image handlers read it, so they depend on bind having run first.
	 */
	private CangpinXiangqingVM vm;

	/* Constructor */

	public CangpinXiangqingUI(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.ui_cangpin_xiangqing);
		init();
	}

	public CangpinXiangqingUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_cangpin_xiangqing);
		init();
	}

	/* Private Functions */

	private void init() {
		sixinTextView = (TextView) findViewById(R.id.sixinTextView);
		sixinImageView = (ImageView) findViewById(R.id.sixinImageView);
		niandaiTextView = (TextView) findViewById(R.id.niandaiTextView);
		guigeTextView = (TextView) findViewById(R.id.guigeTextView);
		sixinImageView.setOnClickListener(this);
		sixinTextView.setOnClickListener(this);
		yonghumingTextView = (TextView) findViewById(R.id.yonghumingTextView);
		biaotiTextView = (TextView) findViewById(R.id.biaotiTextView);
		neirongTextView = (TextView) findViewById(R.id.neirongTextView);
		shijianTextView = (TextView) findViewById(R.id.shijianTextView);
		tupianUrlImageCluster = (ImageCluster) findViewById(R.id.tupianUrlImageCluster);
		zhongjieGoumaiTextView = (TextView) findViewById(R.id.zhongjieGoumaiTextView);
		jiageTextView = (TextView) findViewById(R.id.jiageTextView);
		zhongjieGoumaiTextView.setOnClickListener(this);

		// Nine boxes are created here and bind never adds more, so at most nine images are shown
		// whatever the URL count.
		for (int i = 1; i <= 9; i++) {
			ImageBox imageBox = new ImageBox(getContext());
			imageBox.getSource().setLimitSize(1048576);
			imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBox.setVisibility(View.GONE);
			// -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT.
			tupianUrlImageCluster.addView(imageBox, -1, -1);
		}
		tupianUrlImageCluster.listener = new ImageCluster.Listener() {
			@Override
			public void onViewClick(View view) {
				// The gallery reads its start index and URL list from static fields, so both are
				// set before the push.
				ImageGalleryActivity.pageIndex = tupianUrlImageCluster.getContentViewIndex(view);
				ImageGalleryActivity.urls = vm.tupianUrlList;
				L.push(ImageGalleryActivity.class);
			}

			@Override
			public void onViewLongClick(View view) {
			}

			@Override
			public void onAddButtonClick() {
			}
		};
	}

	@Override
	public void bind(Object data) {
		vm = (CangpinXiangqingVM) data;
		yonghumingTextView.setText(vm.yonghuming);
		biaotiTextView.setText(vm.biaoti);
		neirongTextView.setText(vm.neirong);
		shijianTextView.setText(vm.shijian.toString());
		jiageTextView.setText(vm.jiage);
		Log.e("tagNiandai", vm.niandai + "+"+ vm.guige);
		niandaiTextView.setText(vm.niandai);
		guigeTextView.setText(vm.guige);
		// Box i shows URL i when i is below the list size and is hidden otherwise, e.g. 3 URLs
		// show boxes 0 to 2 and hide 3 to 8.
		for (int i = 0; i <= tupianUrlImageCluster.getChildCount() - 1; i++) {
			ImageBox imageBox = (ImageBox) tupianUrlImageCluster.getChildAt(i);
			if (i <= vm.tupianUrlList.size() - 1) {
				imageBox.setVisibility(View.VISIBLE);
				imageBox.getSource().setImageUrl(vm.tupianUrlList.get(i), null);
			} else {
				imageBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up the stored haoyou record linking the current user and the item's owner, creating
	 * one if none exists. It refreshes the record from the owner, sets shifouDuihua, saves it and
	 * makes it AppStore.chattingHaoyou before opening LiaotianActivity.
	 */
	private void faZhanneixin() {
		YonghuLM yonghu = vm.lm.yonghu;
		HaoyouLM haoyouLM = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghu.serverAutoID);
		if(haoyouLM == null)
			haoyouLM = yonghu.createHaoyou();
		haoyouLM.update(yonghu);
		haoyouLM.shifouDuihua = true;
		XiaoxiStorage.saveHaoyou(haoyouLM);
		AppStore.chattingHaoyou = haoyouLM;
		LiaotianActivity.startTimer = true;
		L.push(LiaotianActivity.class);
	}

	/* Event Handler */

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sixinTextView: //私信
			case R.id.sixinImageView: //私信
				faZhanneixin();
				break;
			case R.id.zhongjieGoumaiTextView: // 中介购买
				// When isMyself is set a message is shown instead, and the purchase screen is not
				// opened.
				if(vm.isMyself) {
					L.dialog.showMessage("您不能购买自己发布的商品。");
				} else {
					L.push(ZhongjieGoumaiActivity.class, vm.lm);
				}
				break;
			default:
				break;
		}
	}
}
