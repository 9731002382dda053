/*
 * Hosts the screen for creating a new collection item: a CangpinCreateNewUI that does the work,
 * plus a PutongDaohangView whose callbacks this activity receives. Activity results and saved or
 * restored state are passed straight to Operation. Photo paths arriving through appTakePhoto are
 * handed to the UI. The youceDianji callback starts the UI's shangchuan, and destroying the
 * activity calls deletePaizhaoTupian on the UI.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.AppTakePhotoEvent;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.ui.CangpinCreateNewUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class CangpinCreateNewActivity extends Activity implements
		AppTakePhotoEvent, PutongDaohangListener {

	public static CangpinFenleiLM savedToCangpinFenlei;

	private CangpinCreateNewUI cangpinCreateNewUI;
	private PutongDaohangView daohangView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init(), because init() looks up both views by id in this
		// layout and would get null otherwise.
		this.setContentView(R.layout.activity_cangpin_createnew);
		this.init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; every result goes to Operation.handle with its data and
		// result code.
		Operation.handle(data, resultCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The outgoing bundle is given to Operation so it can store its own state alongside the
		// activity's.
		Operation.save(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This mirrors onSaveInstanceState, so Operation reads back from the same bundle it wrote
		// to.
		Operation.restore(savedInstanceState);
	}

	private void init() {
		this.cangpinCreateNewUI = (CangpinCreateNewUI)this.findViewById(R.id.cangpinCreateNewUI);
		this.daohangView = (PutongDaohangView)this.findViewById(R.id.daohangView);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "发藏品";
		vm.youceItems = new String[] { "发表" };
		this.daohangView.bind(vm);
		this.daohangView.setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, so deletePaizhaoTupian is called on the UI however the
		// activity ends.
		this.cangpinCreateNewUI.deletePaizhaoTupian();
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int position) {
		// The position is ignored; every item in this group leads to L.pop().
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	@Override
	public void youceDianji(PutongDaohangView view, int position) {
		// The position is ignored; any item in this group calls shangchuan on the UI.
		this.cangpinCreateNewUI.shangchuan();
	}

	@Override
	public void appTakePhoto(String path) {
		// A null path is dropped, so addPaizhaoTupian is only ever called with a non-null path.
		if (path != null) {
			this.cangpinCreateNewUI.addPaizhaoTupian(path);
		}
	}
}
