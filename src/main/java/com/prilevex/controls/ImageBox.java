/*
 * An ImageView fed by an owned ImageSource. Each constructor creates the source with this view as
 * its listener, and every bitmap the source delivers is kept and shown. Window attach and detach
 * are forwarded to the source, and the XML constructor can preload an image resource.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilevex.R;

public class ImageBox extends ImageView implements ImageSource.Listener {
	// region Fields

	private Bitmap image;
	private ImageSource source;

	// endregion
	
	// region Properties


	public ImageSource getSource() {
		return this.source;
	}

	// endregion
	
	// region Constructors

	public ImageBox(Context context) {
		super(context);

        this.initialize();
	}
	
	public ImageBox(Context context, AttributeSet attributes) {
		super(context, attributes);

        // The source must exist before attributes are applied, because applyAttributes hands it
        // the resource ID.
        this.initialize();
        this.applyAttributes(attributes);
	}

	private void initialize() {
		this.source = new ImageSource();
		this.source.setListener(this);
	}

	// endregion

	private void applyAttributes(AttributeSet attributes) {
		TypedArray array = this.getContext().obtainStyledAttributes(attributes, R.styleable.ImageBox);

		int resourceID = array.getResourceId(R.styleable.ImageBox_resourceID, 0);
		// A missing attribute yields 0, which leaves the source without a resource.
		if(resourceID > 0) {
			this.source.setImageResourceID(resourceID);
		}

		array.recycle();
	}
	
	// region ImageSource.Listener
	
	@Override
	public void acceptImage(Bitmap bitmap, boolean isPlaceholder) {
		// Placeholders and final images are handled alike.
		this.image = bitmap;
		this.setImageBitmap(bitmap);
	}

	// endregion
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn before a bitmap arrives or after it is recycled, since drawing a
		// recycled bitmap throws.
		if(this.image != null && !this.image.isRecycled()) {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.source.onOwnerAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		this.setImageBitmap(null);
		this.source.onOwnerDetachedFromWindow();
	}
}
