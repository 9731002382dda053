/*
 * A selectable button built from an inflated layout that holds an image view and a text view; the
 * image switches between a normal and a selected drawable. The XML constructor picks the
 * image-on-left layout only when imageLocation is "left", and the image-on-top layout for any
 * other or missing value. The plain constructor always uses the top layout. The drawable setters
 * and select or deselect all funnel into onIsSelectedChanged, which shows the drawable for the
 * current state.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.tools.ViewExtensions;

public class ImageButton extends FrameLayout implements ISelectable {
	// region Fields

	private boolean isSelected;
	private String text;
	private Drawable imageDrawable;
	private Drawable selectedImageDrawable;

	private ImageView imageView;
	private TextView textView;

	// endregion
	
	// region Properties


	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
		this.textView.setText(text);
	}
	
	public void setImageDrawable(Drawable drawable) {
		this.imageDrawable = drawable;
		// Re-applies at once, so a new drawable for the state on screen shows immediately; setting
		// the selected drawable while unselected leaves the image unchanged.
		this.onIsSelectedChanged();
	}
	
	public void setSelectedImageDrawable(Drawable drawable) {
		this.selectedImageDrawable = drawable;
		this.onIsSelectedChanged();
	}
	
	public void setTextColor(int color) {
		this.textView.setTextColor(color);
	}
	
	public void setIsSelected(boolean isSelected) {
		// Only a real change re-applies the drawable.
		if(this.isSelected != isSelected) {
			this.isSelected = isSelected;
			this.onIsSelectedChanged();
		}
	}

	// endregion
	
	// region Constructors

	public ImageButton(Context context) {
		super(context);

        this.initialize(R.layout.image_button_image_location_top);
	}
	
	public ImageButton(Context context, AttributeSet attributes) {
		super(context, attributes);

        TypedArray array = this.getContext().obtainStyledAttributes(attributes, R.styleable.ImageButton);
        String imageLocation = array.getString(R.styleable.ImageButton_imageLocation);
        int layoutResourceId;
        if("left".equals(imageLocation)) {
            layoutResourceId = R.layout.image_button_image_location_left;
        }
        else {
            layoutResourceId = R.layout.image_button_image_location_top;
        }

        // Views must be found before attributes are applied, because the setters write to
        // imageView and textView. The array is recycled only after it has been read.
        this.initialize(layoutResourceId);
        this.applyAttributes(array);
		array.recycle();
	}

	private void initialize(int layoutResourceId) {
        ViewExtensions.loadLayout(this, layoutResourceId);

        this.imageView = (ImageView)this.findViewById(R.id.imageView);
        this.textView = (TextView)this.findViewById(R.id.textView);
    }

	private void applyAttributes(TypedArray array) {
        this.setImageDrawable(array.getDrawable(R.styleable.ImageButton_image));
        this.setSelectedImageDrawable(array.getDrawable(R.styleable.ImageButton_selectedImage));
        this.setText(array.getString(R.styleable.ImageButton_text));

        // A color of 0 counts as unset, so fully transparent black cannot be chosen here.
        int textColor = array.getInt(R.styleable.ImageButton_textColor, 0);
        if(textColor != 0) this.setTextColor(textColor);
	}

	// endregion
	
	private void onIsSelectedChanged() {
		this.imageView.setImageDrawable(this.isSelected ? this.selectedImageDrawable : this.imageDrawable);
	}

	// region ISelectable

	@Override
	public void select() {
		this.setIsSelected(true);
	}

	@Override
	public void deselect() {
		this.setIsSelected(false);
	}

	// endregion
}
