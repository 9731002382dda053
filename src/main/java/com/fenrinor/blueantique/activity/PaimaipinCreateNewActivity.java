/*
 * Hosts the form for uploading a new auction item, with a back button on the left of the bar and a
 * publish button on the right. Activity results and saved state are forwarded to Operation, photo
 * paths arrive through appTakePhoto into the form, and the form's taken photos are deleted when
 * the activity is destroyed. The static isCreated flag is read by PaimaipinListActivity to reload
 * its auction list.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.AppTakePhotoEvent;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.ui.PaimaipinCreateNewUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class PaimaipinCreateNewActivity extends Activity implements AppTakePhotoEvent,PutongDaohangListener{

	/**
	 * Read and cleared by PaimaipinListActivity.onResume to decide whether its auction list must
	 * reload.
	 */
	public static boolean isCreated;
	
	private PaimaipinCreateNewUI paimaipinCreateNewUI;
	private PutongDaohangView daohangView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paimaipin_createnew);
        
        init();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to Operation together with its result code, and requestCode is not
		// examined here.
		Operation.handle(data,resultCode);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Operation's state is stored in the activity's bundle here and read back in
		// onRestoreInstanceState.
		Operation.save(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Operation.restore(savedInstanceState);
	}
	
	private void init(){
		paimaipinCreateNewUI = (PaimaipinCreateNewUI)findViewById(R.id.paimaipinCreateNewUI);
		
		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
		daohangVM.zhongjianString = "上传拍品";
		daohangVM.youceItems = new String[]{"发表"};
		
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the photos held by the form whenever the screen is destroyed, whether or not
		// they were uploaded.
		paimaipinCreateNewUI.deletePaizhaoTupian();
	}
	
	@Override
	public void zuoceDianji(PutongDaohangView sender, int index) {
		 L.pop();	
	}


	@Override
	public void zhongjianDianji(PutongDaohangView sender) {
		
	}


	@Override
	public void youceDianji(PutongDaohangView sender, int index) {
		// The right side has a single item, so the upload runs whatever the index.
		paimaipinCreateNewUI.shangchuan();
	}

	@Override
	public void appTakePhoto(String filePath) {
		// A null path adds nothing to the form.
		if (filePath != null) {
			paimaipinCreateNewUI.addPaizhaoTupian(filePath);
		}
	}
}
