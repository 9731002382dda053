/*
 * Inflates a layout holding six clickable rows and routes each tap by view id. The first row is
 * forwarded to an injected CangPinGuangCangListener, which receives this view. The other five each
 * hand a fixed activity class to L.push. The listener must be set through
 * setCangPinGuangCangListener before the first row can be tapped, because onClick calls it without
 * a null check.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.lib.L;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.GerenZhanghuActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.PaimaipinListActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.activity.ShezhiActivity;
import com.fenrinor.blueantique.activity.TongxunluActivity;
import com.fenrinor.blueantique.viewlistener.CangPinGuangCangListener;

public class ZuoceDaohangUI extends FrameLayout implements View.OnClickListener{

	private LinearLayout cangpinGuangchangLinearLayout;
	private LinearLayout paimaiLinearLayout;
	private LinearLayout gerenZhongxinLinearLayout;
	private LinearLayout tongxunluLinearLayout;
	private LinearLayout gerenZhanghuLinearLayout;
	private LinearLayout shezhiLinearLayout;
	
	private CangPinGuangCangListener _cangPinGuangCangListener;

	public ZuoceDaohangUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout has to be loaded before init runs, since init finds every row inside it by
		// id.
		ViewExtensions.loadLayout(this, R.layout.ui_zuocedaohang);		
		init();
	}
	
	/**
	 * Looks up each row and registers this view as its click listener, so a tap on any of the six
	 * rows arrives in onClick.
	 */
	private void init(){
		cangpinGuangchangLinearLayout = (LinearLayout)findViewById(R.id.cangpinGuangchangLinearLayout);
		cangpinGuangchangLinearLayout.setOnClickListener(this);
		paimaiLinearLayout = (LinearLayout)findViewById(R.id.paimaiLinearLayout);
		paimaiLinearLayout.setOnClickListener(this);
		gerenZhongxinLinearLayout = (LinearLayout)findViewById(R.id.gerenZhongxinLinearLayout);
		gerenZhongxinLinearLayout.setOnClickListener(this);
		tongxunluLinearLayout = (LinearLayout)findViewById(R.id.tongxunluLinearLayout);
		tongxunluLinearLayout.setOnClickListener(this);
		gerenZhanghuLinearLayout = (LinearLayout)findViewById(R.id.gerenZhanghuLinearLayout);
		gerenZhanghuLinearLayout.setOnClickListener(this);
		shezhiLinearLayout = (LinearLayout)findViewById(R.id.shezhiLinearLayout);
		shezhiLinearLayout.setOnClickListener(this);
	}
	
	/**
	 * Stores the callback used only by the cangpinGuangchangLinearLayout row; a later call
	 * replaces it, and the most recent one is used on the next tap.
	 */
	public void setCangPinGuangCangListener(CangPinGuangCangListener _cangPinGuangCangListener) {
		this._cangPinGuangCangListener = _cangPinGuangCangListener;
	}

	@Override
	public void onClick(View v) {
		// An id matching none of the cases falls through the switch and does nothing.
		switch(v.getId()){
		case R.id.cangpinGuangchangLinearLayout:
			_cangPinGuangCangListener.open(this);
			break;
			
		case R.id.paimaiLinearLayout:
			L.push(PaimaipinListActivity.class);
			break;
			
		case R.id.gerenZhongxinLinearLayout:
			L.push(GerenZhongxinActivity.class);
			break;
			
		case R.id.tongxunluLinearLayout:
			L.push(TongxunluActivity.class);
			break;
			
		case R.id.gerenZhanghuLinearLayout:
			L.push(GerenZhanghuActivity.class);
			break;
			
		case R.id.shezhiLinearLayout:
			L.push(ShezhiActivity.class);
			break;
		}		
	}
}
