/*
 * Holds one image box that shows a file path, together with upload status flags that callers set
 * and read. setKaishiShangchuan marks an upload as in progress. setShangchuanChenggong and
 * setShangchuanShibai both clear that mark, but only the former sets the success flag, and nothing
 * in this class clears it again.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilevex.controls.ImageBox;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class EditableTupianView extends FrameLayout{
	
	private ImageBox imageBox;
	
	private boolean isUploading;
	private boolean isShangchuanChenggong;
	private String filePath;
	public boolean isPaizhao;
	
	public EditableTupianView(Context context){
		super(context);
		ViewExtensions.loadLayout(this, R.layout.view_editable_tupian);		
		init();
	}
	
	private void init(){
		imageBox = (ImageBox)findViewById(R.id.imageBox);
		// The image source is given a limit of 1 * 1024 * 1024, which is 1048576.
		imageBox.getSource().setLimitSize(1 * 1024 * 1024);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		imageBox.getSource().setImageFilePath(filePath);
	}
	
    public boolean isShangchuanChenggong(){
    	return isShangchuanChenggong;
    }
    
    public boolean isUploading(){
    	return isUploading;
    }
    
    public void setKaishiShangchuan(){
    	isUploading = true;
    }
    
    public void setShangchuanChenggong(){
    	isShangchuanChenggong = true;
    	isUploading = false;
    }
    
    public void setShangchuanShibai(){
    	isUploading = false;
    }
}
