/*
 * Main screen with a left drawer, which restores the login state and re-validates it against the
 * service. onCreate reads the "state" preferences. If they mark the user as logged in and AppStore
 * has no user yet, it loads the user from YonghuStorage. With no valid user it disables push and
 * opens DengluActivity. Otherwise it logs in again with the stored credentials, saves the
 * refreshed account, sets push on or off, fetches the categories, and only then requests the first
 * page. onResume consumes one-shot flags in AppStore to decide whether to reopen login or refresh
 * the list.
 */
package com.fenrinor.blueantique.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.prilevex.controls.DrawerView;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.ScreenInfo;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.Functions;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.servicemodel.CangpinFenleiSM;
import com.fenrinor.blueantique.servicemodel.ZhanghuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.YonghuStorage;
import com.fenrinor.blueantique.ui.CangpinJiaoliuUI;
import com.fenrinor.blueantique.ui.ZuoceDaohangUI;
import com.fenrinor.blueantique.viewlistener.CangPinGuangCangListener;

import java.util.ArrayList;

public class MainActivity extends InstrumentedActivity implements CangPinGuangCangListener, CangpinJiaoliuUI.Listener {

	//---------------------------------------------------------------------------
	// field
	//---------------------------------------------------------------------------

	// views
	private DrawerView mainDrawerView;
	private ZuoceDaohangUI zuoceDaohang;
	private CangpinJiaoliuUI cangpinJiaoliuUI;
	
	//---------------------------------------------------------------------------
	// initialization
	//---------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		init();
		
		// check if is logged in
		SharedPreferences p = getSharedPreferences("state", 0);
		// Defaults to false, so a device with no saved state goes to the login screen.
		boolean isLoggedIn = p.getBoolean("isLoggedIn", false);
		
		// if logged in, load yonghu object
		if(isLoggedIn && AppStore.yonghu == null) {
			String yonghuAutoID = p.getString("yonghuID",null);
			if(yonghuAutoID != null) {
				// A missing id, a missing record and a thrown exception all count as logged out.
				try {
					AppStore.yonghu = YonghuStorage.getYonghu(yonghuAutoID);
					if(AppStore.yonghu == null) {
						isLoggedIn = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isLoggedIn = false;
				}
			}
			else {
				isLoggedIn = false;
			}
		}
		
		// if not logged in, login
		if(!isLoggedIn) {
			Functions.disablePush();
			// show login activity
			L.push(DengluActivity.class);
		}
		// if login, validate
		else {
			// The password is captured before the call and reassigned after copy, so the account
			// keeps the password it logged in with, whatever copy writes.
			final String mima = AppStore.yonghu.mima;
			ServiceShell.denglu(AppStore.yonghu.yonghuming, AppStore.yonghu.mima, new DataCallback<ZhanghuSM>() {
				public void run(ServiceContext context, ZhanghuSM zhanghu) {
					if(context.isSucceeded()) {
						AppStore.yonghu.copy(zhanghu.suoshuYonghu, zhanghu);
						AppStore.yonghu.mima = mima;
						AppStore.yonghu.persist();
						
						if(AppStore.yonghu.isPushEnbled) {
							Functions.enablePush(AppStore.yonghu.yonghuming);
						}
						else {
							Functions.disablePush();
						}
						
						// Categories are fetched only after a successful login. A null list
						// afterwards means the fetch failed, and the login screen is shown instead
						// of the first page.
						huoquCangpinFenlei(new Runnable(){
							public void run() {
								if(AppStore.cangpinFenleiList == null) {
									L.push(DengluActivity.class);
								}
								else {
									cangpinJiaoliuUI.requestFirstPage();
								}
							}
						});
					}
					else {
						Functions.disablePush();
						L.push(DengluActivity.class);
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Every result goes to Operation, whatever the requestCode.
		Operation.handle(data, resultCode);
	}

	private void init() {
		mainDrawerView = (DrawerView) findViewById(R.id.mainDrawerView);
		zuoceDaohang = (ZuoceDaohangUI) findViewById(R.id.zuoceDohang);
		zuoceDaohang.setCangPinGuangCangListener(this);
		cangpinJiaoliuUI = (CangpinJiaoliuUI) findViewById(R.id.cangpinJiaoliuUI);
		// setting listener
		cangpinJiaoliuUI.listener = this;
		// 90 density-independent pixels converted to pixels and truncated. At density 2.0 this
		// gives 180 pixels.
		mainDrawerView.setLeftDrawerEffectiveAreaWidth((int) (90.0 * ScreenInfo.get().density));
		mainDrawerView.expandLeftDrawer();
	}
	
	private void huoquCangpinFenlei(final Runnable callback) {
		ServiceShell.huoquFenlei(new DataCallback<ArrayList<CangpinFenleiSM>>(){
			public void run(ServiceContext context, ArrayList<CangpinFenleiSM> cangpinFenleis){
				if(context.isSucceeded()) {
					ArrayList<CangpinFenleiLM> cangpinFenleiLMs = new ArrayList<CangpinFenleiLM>();
					for(CangpinFenleiSM cangpinFenlei : cangpinFenleis) {
						cangpinFenleiLMs.add(new CangpinFenleiLM(cangpinFenlei));
					}
					// Success replaces the list, and failure sets it to null so the callback can
					// tell the two apart. The callback runs after each response in both cases.
					AppStore.cangpinFenleiList = cangpinFenleiLMs;
				}
				else {
					AppStore.cangpinFenleiList = null;
				}
				callback.run();
			}
		});
	}
	
	//---------------------------------------------------------------------------
	// back key
	//---------------------------------------------------------------------------
	
	@Override
	public void onBackPressed() {
		L.dialog.showQuestion(null, "是否确认退出？", new Runnable(){
			public void run() {
				// The activity's normal back handling runs only when the question is confirmed.
				// The null last argument means no action runs on the other choice.
				MainActivity.super.onBackPressed();
			}
		}, null);
	}
	
	//-----------------------------------------------------------------------------------
	// activity callback
	//-----------------------------------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		
		// The list is refreshed on every resume, before any of the flag checks.
		cangpinJiaoliuUI.refreshList();
		
		// if touxiang changed
		if(AppStore.isTouxiangChanged) {
			AppStore.isTouxiangChanged = false;
			cangpinJiaoliuUI.changeTouxiang();
		}
		
		// if invalidate
		if(AppStore.invalidateLogin) {
			AppStore.invalidateLogin = false;
			mainDrawerView.collapse();
			// show login activity
			L.push(DengluActivity.class);
		}
		// if the login activity has just been shown
		else if(AppStore.isDengluShown) {
			AppStore.isDengluShown = false;
			cangpinJiaoliuUI.requestFirstPage();
		}
		// if cangpins of the selected fenlei changed
		else if(AppStore.anyCangpinDeleted || (CangpinCreateNewActivity.savedToCangpinFenlei != null && CangpinCreateNewActivity.savedToCangpinFenlei.autoID == cangpinJiaoliuUI.getSelectedFenlei().autoID)) {
			AppStore.anyCangpinDeleted = false;
			CangpinCreateNewActivity.savedToCangpinFenlei = null;
			cangpinJiaoliuUI.refreshFirstPage();
		}
		
	}

	//-----------------------------------------------------------------------------------
	// public method
	//-----------------------------------------------------------------------------------

	public void setExpandLiebiaoButton() {
		// Expands the drawer only when it is not already expanded.
		if (!mainDrawerView.isLeftDrawerExpanded()) {
			mainDrawerView.expandLeftDrawer();
		}
	}

	//-----------------------------------------------------------------------------------
	// listener
	//-----------------------------------------------------------------------------------

	@Override
	public void onClickLiebiaoButton() {
		mainDrawerView.expandLeftDrawer();
	}

	// <------------------------------------zuoce daohang
	// listener------------------------------------------>

	@Override
	public void open(ZuoceDaohangUI zuoceDaohang) {
		// Collapses the drawer whenever the left navigation reports an open.
		mainDrawerView.collapse();
	}

}
