/*
 * Shows a seller user name, a collectible name and up to nine images. Both constructors inflate
 * the layout and create nine hidden ImageBoxes, after which callers fill the view through the
 * three public setters in any order.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.view.ImageCluster;

import java.util.ArrayList;

public class CangpinZhongjieUI extends FrameLayout {
	private TextView maijiaYonghumingTextView;
	private TextView cangpinMingchengTextView;
	private ImageCluster imageCluster;

	/* Constructor */
	public CangpinZhongjieUI(Context context) {
		super(context);
		initialize();
	}

	public CangpinZhongjieUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/* Public Functions */
	public void setMaijiaYonghuming(String maijiayYonghuming) {
		maijiaYonghumingTextView.setText(maijiayYonghuming);
	}
	public void setCangpinMingcheng(String cangpinMingcheng) {
		cangpinMingchengTextView.setText(cangpinMingcheng);
	}
	/**
	 * Shows box i for URL i and hides the rest; URLs beyond the ninth are not shown, and an empty
	 * list hides every box.
	 */
	public void setImageUrls(ArrayList<String> imageUrls) {
		for (int i = 0; i <= imageCluster.getChildCount() - 1; i++) {
			ImageBox imageBox = (ImageBox) imageCluster.getChildAt(i);
			if (i <= imageUrls.size() - 1) {
				imageBox.setVisibility(View.VISIBLE);
				imageBox.getSource().setImageUrl(imageUrls.get(i), null);
			} else {
				imageBox.setVisibility(View.GONE);
			}
		}
	}

	/* Private Functions */
	private void initialize() {
		ViewExtensions.loadLayout(this, R.layout.cangpin_zhongjie);
		maijiaYonghumingTextView = (TextView) findViewById(R.id.maijiaYonghumingTextView);
		cangpinMingchengTextView = (TextView) findViewById(R.id.cangpinMingchengTextView);
		imageCluster = (ImageCluster) findViewById(R.id.imageCluster);

		for (int i = 1; i <= 9; i++) {
			ImageBox imageBox = new ImageBox(getContext());
			imageBox.getSource().setLimitSize(1048576);
			imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBox.setVisibility(View.GONE);
			imageCluster.addView(imageBox, -1, -1);
		}
	}
}
