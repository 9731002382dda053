/*
 * Shows the signed-in user's profile from AppStore.yonghu. Each row tap opens an editing screen,
 * except the avatar row, which offers camera or gallery and then uploads the photo. init looks up
 * views and wires listeners once in onCreate. bind re-reads AppStore.yonghu in both onCreate and
 * onResume, so values saved by the pushed screens appear when the user comes back. A taken or
 * picked photo arrives in appTakePhoto or appPickPhoto as a file path and goes to uploadTouxiang.
 * On success, uploadTouxiang writes the returned URL into AppStore, the image frame and the stored
 * messages.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.controls.ImageFrame;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.servicemodel.ObjectStringTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own listener for row taps, navigation bar taps and both photo callbacks, so every
 * handler below runs on this instance and can use its view fields.
 */
public class XiugaiGerenXinxiActivity extends Activity implements AppTakePhotoEvent, AppPickPhotoEvent, View.OnClickListener, PutongDaohangListener {
	
	/**上部导航视图*/
	private PutongDaohangView daohangView;
	
	/**头像图像框*/
	private ImageFrame touxiangImageFrame;
	
	/** 修改头像的行 */
	private ViewGroup xiugaiTouxiangRow;
	
	/** 修改昵称的行 */
	private ViewGroup nichengRow;
	
	/** 修改邮箱的行 */
	private ViewGroup youxiangRow;
	
	/** 修改签名的行 */
	private ViewGroup qianmingRow;
	
	/** 修改性别的行 */
	private ViewGroup xingbieRow;
	
	/** 修改地区的行 */
	private ViewGroup diquRow;
	
	/** 昵称文本框 */
	private TextView nichengTextView;
	
	/** 邮箱文本框 */
	private TextView youxiangTextView;
	
	/** 签名文本框 */
	private TextView qianmingTextView;
	
	/**
	 * init must run before bind, because bind writes into the views that init looks up. On first
	 * launch onResume follows onCreate, so bind runs twice.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_xinxi_xiugai);
        
        this.init();
        this.bind();
    }
	
	/**
	 * Re-binding here refreshes the text rows after a pushed edit screen has changed
	 * AppStore.yonghu and popped back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.bind();
	}
	
	/**
	 * Passes every result straight to Operation; requestCode is not used here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Operation.handle(data, resultCode);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with Operation.restore in onRestoreInstanceState, which receives this same bundle
		// when the activity is recreated.
		Operation.save(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle state) {
		Operation.restore(state);
	}
	
	private void init() {
		this.daohangView = (PutongDaohangView) findViewById(R.id.daohang);
		this.touxiangImageFrame = (ImageFrame) findViewById(R.id.touxiangImageFrame);
		this.xiugaiTouxiangRow = (ViewGroup) findViewById(R.id.xiugaiTouxiangRow);
		this.nichengRow = (ViewGroup) findViewById(R.id.nichengRow);
		this.youxiangRow = (ViewGroup) findViewById(R.id.youxiangRow);
		this.qianmingRow = (ViewGroup) findViewById(R.id.qianmingRow);
		this.xingbieRow = (ViewGroup) findViewById(R.id.xingbieRow);
		this.diquRow = (ViewGroup) findViewById(R.id.diquRow);
		this.nichengTextView = (TextView) findViewById(R.id.nichengTextView);
		this.youxiangTextView = (TextView) findViewById(R.id.youxiangTextView);
		this.qianmingTextView = (TextView) findViewById(R.id.qianmingTextView);
		
		// The limit passed to the image source is 200*1024 = 204800 bytes.
		this.touxiangImageFrame.getSource().setLimitSize(200*1024); // 200KB
		this.touxiangImageFrame.setShape(ImageFrame.Shape.Circle);
		this.touxiangImageFrame.getSource().setPlaceholderResourceId(R.drawable.touxiang);
		
		// All six rows share this activity as listener, and onClick tells them apart by view id.
		this.xiugaiTouxiangRow.setOnClickListener(this);
		this.nichengRow.setOnClickListener(this);
		this.youxiangRow.setOnClickListener(this);
		this.qianmingRow.setOnClickListener(this);
		this.xingbieRow.setOnClickListener(this);
		this.diquRow.setOnClickListener(this);
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		// Two copies of the back drawable on the left; zuoceDianji pops whichever index is tapped.
		daohangVM.zuoceItems = new Object[]{ R.drawable.back, R.drawable.back };
		daohangVM.zhongjianString = "修改个人信息";
		// The right-hand list is empty, which matches the empty youceDianji below.
		daohangVM.youceItems = new String[]{};
		
		this.daohangView.bind(daohangVM);
		this.daohangView.setListener(this);
	}
	
	/**
	 * 绑定视图
	 */
	private void bind() {
		Log.e("tag1", AppStore.yonghu.touxiangUrl);
		this.touxiangImageFrame.getSource().setImageUrl(AppStore.yonghu.touxiangUrl, null);
		// Each text row falls back to a fixed prompt when the stored value is null or empty. For
		// example, a null qianming shows the signature prompt instead of blank text.
		String qianming = StringHelper.isNullOrEmpty(AppStore.yonghu.qianming)?"请设置签名":AppStore.yonghu.qianming;
		String nicheng = StringHelper.isNullOrEmpty(AppStore.yonghu.nicheng)?"请设置昵称":AppStore.yonghu.nicheng;
		String youxiang = StringHelper.isNullOrEmpty(AppStore.yonghu.youxiang)?"请设置邮箱":AppStore.yonghu.youxiang;
		this.qianmingTextView.setText(qianming);
		this.nichengTextView.setText(nicheng);
		this.youxiangTextView.setText(youxiang);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.xiugaiTouxiangRow: // 修改头像
			this.updateTouxiang();
			break;
		case R.id.nichengRow: // 修改昵称
			L.push(XiugaiNichengActivity.class);
			break;
		case R.id.youxiangRow: // 修改邮箱
			L.push(XiugaiYouxiangActivity.class);
			break;
		case R.id.xingbieRow: // 修改性别
			// The current sex code travels as extra data, and XiugaiXingbieActivity reads it back
			// with L.getData(0) to preselect a row.
			L.push(XiugaiXingbieActivity.class, AppStore.yonghu.xingbie);
			break;
		case R.id.diquRow: // 修改地区
			L.push(XiugaiDiquActivity.class);
			break;
		case R.id.qianmingRow: // 修改签名
			L.push(XiugaiQianmingActivity.class);
			break;
		}
	}
	
	/**
	 * 修改头像
	 */
	private void updateTouxiang() {
		// The order of the two labels matters only for display. The listener compares the
		// selection with the first label, so any other selection goes to the gallery.
		ArrayList<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("相册");
		
		L.dialog.popupItems("上传头像", items, L.dialog.CANCEL, new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object item) {
				if (StringHelper.equals((String) item, "拍照")) {
					L.device.takePhoto();
				}
				else {
					L.device.pickPhoto();
				}
			}
			
			// Cancelling the dialog leaves everything as it was.
			@Override
			public void onNothingSelected() {
				
			}
		});
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		// Every left item goes back, whatever its index.
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
		
	}

	@Override
	public void youceDianji(PutongDaohangView view, int index) {
		
	}

	@Override
	public void appPickPhoto(String filePath) {
		// A null path means no file came back, so no upload is started; the same holds in
		// appTakePhoto.
		if (filePath != null) {
			this.uploadTouxiang(filePath);
		}
	}

	@Override
	public void appTakePhoto(String filePath) {
		if (filePath != null) {
			this.uploadTouxiang(filePath);
		}
	}
	
	/**
	 * 上传头像文件
	 * @param file
	 */
	private void uploadTouxiang(final String file) {
		// The extension is the text after the last dot: for /a/img.jpg, lastIndexOf finds the dot
		// and +1 yields jpg. With no dot, lastIndexOf is -1, so substring(0) sends the whole path
		// as the extension.
		ServiceShell.xiugaiTouxiang(AppStore.yonghu.serverAutoID, AppStore.yonghu.mima, file.substring(file.lastIndexOf(".")+1), new File(file), new DataCallback<ObjectStringTMSM>(){
			@Override
			public void run(ServiceContext serviceContext, ObjectStringTMSM data) {
				// Only a successful call changes state. On failure AppStore, the frame and the
				// stored messages stay as they were, and nothing is shown from here.
				if (serviceContext.isSucceeded()) {
					L.showToast("修改成功。");
					
					//修改当前用户的头像地址
					AppStore.yonghu.touxiangUrl = data.returnString;
					
					//修改页面图片
					touxiangImageFrame.getSource().setImageUrl(AppStore.yonghu.touxiangUrl, null);
					
					//设置个人头像修改标记为true，并更新消息中的头像地址
					AppStore.isTouxiangChanged = true;
					XiaoxiStorage.updateXiaoxiTouxiangUrls(AppStore.yonghu.serverAutoID, AppStore.yonghu.touxiangUrl);
				}
			}
		});
	}
}
