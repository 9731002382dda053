package com.prilevex.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.prilevex.device.ISetVolumn;

/**
 * Draws two translucent filled sine waves whose level rises with the volume percent. Each
 * setVolumnPercent call moves the phases by 5 and 10 and then invalidates, so successive updates
 * animate the waves. onDraw rebuilds both paths and picks a colour from the percent.
 */
public class DefaultVolumnMeter extends View implements ISetVolumn {

	//波长 相位 路径 画笔
	private float t1 = 10, t2 = 15, a1 = 0, a2 = 5;
	private Path path1 = new Path(), path2 = new Path();
	private Paint paint1, paint2;
	
	private float percent;

	public DefaultVolumnMeter(Context context) {
		super(context);
		
		paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
	}

	@Override
	public void setVolumnPercent(float percent) {
		this.percent = percent;
		a1 += 5;
		a2 += 10;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//	重新绘制路径
		getPath(t1, a1, path1);
		getPath(t2, a2, path2);

		//	根据音量选择不同的颜色
		int color;
		// Up to 0.35 is green, up to 0.7 is yellow and above that is red, each with alpha 100 of
		// 255.
		if (percent <= 0.35) {
			color = Color.argb(100, 0, 255, 0);
		} else if (percent <= 0.7) {
			color = Color.argb(100, 255, 255, 0);
		} else {
			color = Color.argb(100, 255, 0, 0);
		}
		
		paint1.setColor(color);
		paint2.setColor(color);
		canvas.drawPath(path1, paint1);
		canvas.drawPath(path2, paint2);
	}

	// 根据波长t和相位a生成正弦填充路径
	private void getPath(float t, float a, Path path) {
		int width = getWidth();
		int height = getHeight();
		
		path.reset();
		for (int x = 0; x <= getWidth() - 1; x += 10) {
			// The baseline sits at height*(1-percent) from the top, so 0 draws at the bottom and 1
			// at the top, and the sine adds ±5 pixels. For example, height 200 and percent 0.25
			// give a baseline at 150.
			float y = height * (1 - percent) + 5 * (float) Math.sin(x / t - a);
			if (x == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		// Runs the outline down to the bottom edge and back, so the whole area under the wave is
		// filled.
		path.lineTo(width, height * (1 - percent));
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();
	}

}
