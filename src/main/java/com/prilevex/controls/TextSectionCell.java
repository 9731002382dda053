/*
 * A section cell that loads the section layout and shows its bound content, which must be a
 * String, in the layout's TextView.
 */
package com.prilevex.controls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;

/** 
 * Section cell that shows its bound string as text.
 */

public class TextSectionCell extends FrameLayout implements IView{
	private TextView textView;
	
	public TextSectionCell(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		ViewExtensions.loadLayout(this, R.layout.items_control_section);
		// Looked up once after the layout loads, so bind only sets text on it.
		this.textView = (TextView)this.findViewById(R.id.textView);
	}
	
	@Override
	public void bind(Object content) {
		this.textView.setText((String)content);		
	}
}
