/*
 * Draws an image from an owned ImageSource, scaled to fit the view and centered, and clipped to a
 * rectangle, rounded rectangle or oval. The clipping works by filling that shape with a
 * bitmap-shader paint, with an optional border ring drawn on top. Each accepted bitmap rebuilds
 * the shader and triggers a redraw. Every onDraw recomputes the rectangles and matrix from the
 * current bitmap and view size, draws the shape in bitmap coordinates through that matrix, then
 * draws the border in view coordinates. Oval and Circle share the oval drawing; Circle also crops
 * to a centered square.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.prilevex.R;

public class ImageFrame extends View implements ImageSource.Listener {
	// region Fields

	private Bitmap bitmap;
	private Paint roundedBitmapPaint;
	private Matrix matrix;
	private Shape shape;
	/**
	 * Corner radii are in view pixels; onDraw rescales them into bitmap pixels.
	 */
	private int cornerRadiusX;
	private int cornerRadiusY;
	/**
	 * The bitmap pixels to draw, recomputed by setMatrix on every draw.
	 */
	private RectF sourceRect;
	private RectF targetRect;
	/**
	 * A border is drawn only when this is non-zero and borderWidth is positive.
	 */
	private int borderColor;
	private float borderWidth;
	private Paint borderPaint;
	private ImageSource source;
	
	// end region

	public enum Shape {
		Rectangle,
		Oval,
		Circle
	}
	
	// region Properties

	public ImageSource getSource() {
		return this.source;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
		
		this.invalidate();
	}
	
	public void setCornerRadius(int x, int y) {
		this.cornerRadiusX = x;
		this.cornerRadiusY = y;

		this.invalidate();
	}
	
	public void setBorderColor(int color) {
		this.borderColor = color;
		this.updateBorderPaint();

		this.invalidate();
	}

	public void setBorderWidth(float width) {
		this.borderWidth = width;
		this.updateBorderPaint();
		
		this.invalidate();
	}

	// endregion

	// region Constructors

	public ImageFrame(Context context) {
		super(context);

		this.initialize();
	}
	
	public ImageFrame(Context context, AttributeSet attributes) {
		super(context, attributes);
		
		this.initialize();
        this.applyAttributes(attributes);
	}

    private void initialize() {
		this.shape = Shape.Rectangle;
		this.sourceRect = new RectF();
		this.targetRect = new RectF();
		this.roundedBitmapPaint = new Paint();
		this.roundedBitmapPaint.setAntiAlias(true);
		this.matrix = new Matrix();

		this.source = new ImageSource();
		this.source.setListener(this);
	}

	private void applyAttributes(AttributeSet attributes) {
		// Reads the same resourceID attribute as ImageBox.
		TypedArray array = this.getContext().obtainStyledAttributes(attributes, R.styleable.ImageBox);

		int resourceID = array.getResourceId(R.styleable.ImageBox_resourceID, 0);
		if(resourceID > 0) {
			this.source.setImageResourceID(resourceID);
		}

		array.recycle();
	}

	// end region

	private void updateBorderPaint() {
		if(this.borderPaint == null) {
			this.borderPaint = new Paint();
			this.borderPaint.setStyle(Paint.Style.FILL);
			this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
			this.borderPaint.setAntiAlias(true);
		}

		this.borderPaint.setColor(this.borderColor);
	}
	
	private void setBitmap(Bitmap image) {
		this.bitmap = image;
		// With a null bitmap the old shader stays on the paint, but onDraw draws nothing.
		if(this.bitmap != null) {
			this.updateRoundedBitmapPaint();
		}

		this.invalidate();
	}

	private void updateRoundedBitmapPaint() {
        // The shader samples in bitmap pixels, so a shape drawn over sourceRect through the matrix
        // shows exactly that part of the bitmap.
        BitmapShader shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.roundedBitmapPaint.setShader(shader);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.bitmap != null) {
			boolean hasBorder = this.borderColor != 0 && this.borderWidth > 0;
			this.setMatrix();

			if(hasBorder) {
				// The canvas is saved only when there is a border, so that restore can drop the
				// matrix before the border is drawn in view pixels.
				canvas.save();
			}
			
			// concat matrix to scale bitmap into imageview
			canvas.concat(this.matrix);

			if(this.shape == Shape.Rectangle) {
				// Radii are divided by the target-to-source scale so they appear at their set size
				// on screen. For example, a 400-pixel-wide bitmap shown 200 wide has a scale of
				// 0.5, so a radius of 10 becomes 20 in bitmap pixels and 10 on screen.
				if(this.cornerRadiusX == 0 && this.cornerRadiusY == 0) {
					canvas.drawRect(this.sourceRect, this.roundedBitmapPaint);
				}
				else {
					// draw rectangle, should scale the radius as well
					canvas.drawRoundRect(
							this.sourceRect,
							this.cornerRadiusX / (this.targetRect.width() / this.sourceRect.width()),
							this.cornerRadiusY / (this.targetRect.height() / this.sourceRect.height()),
							this.roundedBitmapPaint);
				}
			}
			else {
				// For Circle, the square source and target make this oval a circle.
				canvas.drawOval(this.sourceRect, this.roundedBitmapPaint);
			}

			if(hasBorder) {
				canvas.restore();
				this.drawBorder(canvas);
			}
		}
	}

	// draw border style according different shape
	private void drawBorder(Canvas canvas) {
		int width;
		int height;
		// Recomputes the same on-screen image size as setMatrix, so the ring hugs the drawn image.
		if(this.shape == Shape.Circle) {
			width = Math.min(this.getWidth(), this.getHeight());
			height = width;
		}
		else {
			int bitmapWidth = this.bitmap.getWidth();
			int bitmapHeight = this.bitmap.getHeight();

			if(((float)bitmapWidth / bitmapHeight) >= (float)this.getWidth() / this.getHeight()) {
				width = this.getWidth();
				height = (int)((float)width * bitmapHeight / bitmapWidth);
			}
			else {
				height = this.getHeight();
				width = (int)((float)height * bitmapWidth / bitmapHeight);
			}
		}

		int centeredLeft = (this.getWidth() - width) / 2;
		int centeredTop = (this.getHeight() - height) / 2;
		
		// outer shape plus inner shape with even-odd fill leaves only the border ring
		Path path = new Path();
	    path.setFillType(Path.FillType.EVEN_ODD);
	    // The inner shape is inset by borderWidth on every side, so the ring lies inside the image
	    // bounds; rounded inner corners reuse the outer radii.
	    if(this.shape == Shape.Rectangle && this.cornerRadiusX == 0 && this.cornerRadiusY == 0) {
	    	path.addRect(new RectF(centeredLeft, centeredTop, centeredLeft + width, centeredTop + height), Path.Direction.CW);
	    	path.addRect(new RectF(centeredLeft + this.borderWidth, centeredTop + this.borderWidth, centeredLeft + width - this.borderWidth, centeredTop + height - this.borderWidth), Path.Direction.CCW);
	    }
	    else if(this.shape == Shape.Rectangle) {
	    	path.addRoundRect(new RectF(centeredLeft, centeredTop, centeredLeft + width, centeredTop + height), this.cornerRadiusX, this.cornerRadiusY, Path.Direction.CW);
	    	path.addRoundRect(new RectF(centeredLeft + this.borderWidth, centeredTop + this.borderWidth, centeredLeft + width - this.borderWidth, centeredTop + height - this.borderWidth), this.cornerRadiusX, this.cornerRadiusY, Path.Direction.CCW);
	    }
	    else {
	    	path.addOval(new RectF(centeredLeft, centeredTop, centeredLeft + width, centeredTop + height), Path.Direction.CW);
	    	path.addOval(new RectF(centeredLeft + this.borderWidth, centeredTop + this.borderWidth, centeredLeft + width - this.borderWidth, centeredTop + height - this.borderWidth), Path.Direction.CCW);
	    }

		canvas.drawPath(path, this.borderPaint);
	}

	private void setMatrix() {
		int sourceWidth;
		int sourceHeight;
		int targetWidth;
		int targetHeight;

		// Circle uses the bitmap's centered square of its shorter side, mapped onto the view's
		// shorter side. For example, an 800x600 bitmap gives a 600-pixel square starting 100
		// pixels in.
		if(this.shape == Shape.Circle) {
			sourceWidth = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
			sourceHeight = sourceWidth;
			
			targetWidth = Math.min(this.getWidth(), this.getHeight());
			targetHeight = targetWidth;
		}
		else {
			sourceWidth = this.bitmap.getWidth();
			sourceHeight = this.bitmap.getHeight();

			// Example: a 300x200 view and an 800x400 bitmap give 2 >= 1.5, so the target is
			// 300x150 with its top at 25. A proportionally narrower bitmap would fill the height
			// instead, keeping its aspect ratio.
			if(((float)sourceWidth / sourceHeight) >= (float)this.getWidth() / this.getHeight()) {
				targetWidth = this.getWidth();
				targetHeight = (int)((float)this.getWidth() * sourceHeight / sourceWidth);
			}
			else {
				targetHeight = this.getHeight();
				targetWidth = (int)((float)this.getHeight() * sourceWidth / sourceHeight);
			}
		}

		// Outside Circle the source is the whole bitmap, so these offsets are 0.
		this.sourceRect.left = (this.bitmap.getWidth() - sourceWidth) / 2;
		this.sourceRect.top = (this.bitmap.getHeight() - sourceHeight) / 2;
		this.sourceRect.right = this.sourceRect.left + sourceWidth;
		this.sourceRect.bottom = this.sourceRect.top + sourceHeight;

		// calculate the center rectangle in the imageview
		this.targetRect.left = (this.getWidth() - targetWidth) / 2;
		this.targetRect.top = (this.getHeight() - targetHeight) / 2;
		this.targetRect.right = this.targetRect.left + targetWidth;
		this.targetRect.bottom = this.targetRect.top + targetHeight;

		// set matrix rect_to_rect scale & translate
		this.matrix.setRectToRect(this.sourceRect, this.targetRect, Matrix.ScaleToFit.CENTER);
	}

	// region ImageSource.Listener

	@Override
	public void acceptImage(Bitmap bitmap, boolean isPlaceholder) {
		this.setBitmap(bitmap);
	}

	// endregion

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.source.onOwnerAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		this.source.onOwnerDetachedFromWindow();
	}
}
