/*
 * Pull-to-refresh header inflated from the top refresh indicator layout, implementing
 * IRefreshView. setTriggerable flips the arrow between 0 and 180 degrees with a short animation
 * and swaps the prompt text. setWaiting swaps the arrow and timestamp for a spinner.
 * triggerableOffset is only stored here and read back through getTriggerableOffset.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilevex.DateTime;
import com.prilevex.R;
import com.prilevex.tools.ViewExtensions;

public class DefaultRefreshView extends FrameLayout implements IRefreshView {
	private ImageView imageView;
	private TextView textView;
	private TextView lastUpdateTimeTextView;
	private ProgressBar progressBar;
	private int triggerableOffset = 10;

	public DefaultRefreshView(Context context) {
		super(context);

		ViewExtensions.loadLayout(this, R.layout.top_refresh_indicator);

		imageView = (ImageView)findViewById(R.id.imageView);
		textView = (TextView)findViewById(R.id.textView);
		lastUpdateTimeTextView = (TextView)findViewById(R.id.lastUpdateTimeTextView);

		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pull_down_arrow));
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		setWaiting(false);
		setTriggerable(false);
	}

	/**
	 * Rotates the bitmap with an image matrix about the view centre. This keeps the end angle
	 * after the animation, which does not persist its final transform.
	 */
	private void setImageViewAngle(int angle) {
		Matrix matrix = new Matrix();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		matrix.postRotate(angle, imageView.getWidth() / 2, imageView.getHeight() / 2);
		imageView.setImageMatrix(matrix);
	}

	private void rotateImageView(int from, final int to) {
		// A 90 ms turn about the view's own centre; on end, the matrix is set to the target angle
		// so the arrow stays there.
		RotateAnimation rotateAnimation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(90);

		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setImageViewAngle(to);
			}
		});

		imageView.startAnimation(rotateAnimation);
	}

	public void setTriggerableOffset(int offset) {
		triggerableOffset = offset;
	}

	@Override
	public int getTriggerableOffset() {
		return triggerableOffset;
	}

	@Override
	public void setTriggerable(boolean isTriggerable) {
		if (isTriggerable) {
			rotateImageView(0, 180);

			textView.setText("松开刷新");
		} else {
			rotateImageView(180, 0);

			textView.setText("下拉刷新");
		}
	}

	@Override
	public void setWaiting(boolean isWaiting) {
		// While waiting, the arrow and timestamp are hidden and an indeterminate spinner takes
		// their place.
		if (isWaiting) {
			imageView.setVisibility(View.GONE);
			textView.setText("更新中...");
			lastUpdateTimeTextView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
		} else {
			imageView.setVisibility(View.VISIBLE);
			textView.setText("Pull to update");
			// The timestamp is taken when waiting ends, so it shows when the last update finished.
			lastUpdateTimeTextView.setText("上一次更新时间: " + DateTime.getNow().toString());
			lastUpdateTimeTextView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBar.setIndeterminate(false);
		}
	}
}
