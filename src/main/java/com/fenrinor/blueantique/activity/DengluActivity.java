/*
 * Takes a phone number and password, calls ServiceShell.denglu, and on success stores the account
 * as the current AppStore.yonghu. It then loads the item category list into AppStore. L.pop() is
 * called only after both steps succeed. If the category step fails, AppStore.yonghu is cleared, so
 * a user is never left stored without categories. On creation the fields are prefilled from the
 * stored user whose id is saved under "yonghuID" in the "state" preferences. Resuming with
 * AppStore.shifouQuZhuce set also calls L.pop().
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.dialog.DialogQueue;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.Functions;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.servicemodel.CangpinFenleiSM;
import com.fenrinor.blueantique.servicemodel.ZhanghuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.YonghuStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

public class DengluActivity extends Activity implements View.OnClickListener, PutongDaohangListener{
	private EditText shoujihaoEditText;
	private EditText mimaEditText;
	private TextView wangjimimaTextView;
	private ImageView qqImageView;
	private ImageView xinlangweiboImageView;
	private Button zhuceButton;
	private Button dengluButton;
	private PutongDaohangView daohangView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_denglu);
		
		init();
		
		AppStore.isDengluShown = true;
		
		// There is no saved id on first run, so lastYonghuAutoID can be null. Any exception from
		// the lookup is caught, and the fields then stay empty.
		SharedPreferences stateSP=getSharedPreferences("state",MODE_PRIVATE);  
        String lastYonghuAutoID = stateSP.getString("yonghuID", null);
		YonghuLM lmYonghu = null;
		try {
			lmYonghu = YonghuStorage.getYonghu(lastYonghuAutoID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(lmYonghu!=null){
			shoujihaoEditText.setText(lmYonghu.yonghuming);
			mimaEditText.setText(lmYonghu.mima);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is cleared before L.pop(), so a later resume does not repeat the call.
		if(AppStore.shifouQuZhuce) {
			AppStore.shifouQuZhuce = false;
			L.pop();
		}
	}
	
	/**
	 * The override does not call super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	private void init(){
		shoujihaoEditText = (EditText)findViewById(R.id.shoujihaoEditText);
		mimaEditText = (EditText)findViewById(R.id.mimaEditText);
		wangjimimaTextView = (TextView) findViewById(R.id.wangjimimaTextView);
		qqImageView = (ImageView) findViewById(R.id.qqImageView);
		xinlangweiboImageView = (ImageView) findViewById(R.id.xinlangweiboImageView);
		dengluButton = (Button) findViewById(R.id.dengluButton); 
		dengluButton.setOnClickListener(this);
		zhuceButton = (Button) findViewById(R.id.zhuceButton);
		zhuceButton.setOnClickListener(this);
		wangjimimaTextView.setOnClickListener(this);
		qqImageView.setOnClickListener(this);
		xinlangweiboImageView.setOnClickListener(this);

		daohangView=(PutongDaohangView)findViewById(R.id.daohangView);
		daohangView.setDaohangRelativeLayoutBackgroundColor();
		PutongDaohangVM daohangVM=new PutongDaohangVM();			
		daohangVM.zuoceItems = new Object[]{R.drawable.back1,R.drawable.back1};
		daohangVM.zuoceItems = new Object[]{};
		daohangVM.youceItems =new Object[]{};
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dengluButton:
			denglu(shoujihaoEditText.getText().toString(),mimaEditText.getText().toString());
			break;
		case R.id.zhuceButton:
			L.push(ZhuceActivity.class);
			break;
		case R.id.wangjimimaTextView:
			L.push(ZhaohuiMima1Activity.class);
			break;
		default:
			break;
		}	
	}
	
	private void denglu(final String yonghuming, final String mima) {
		String shoujihao = shoujihaoEditText.getText().toString();
		final String finalMima = mimaEditText.getText().toString();
		// Only the raw length is checked, so a value made only of spaces passes and is sent to the
		// server.
		if(shoujihao.length()==0){
			L.dialog.showMessage("请输入手机号。");
			return;
		}
		if(finalMima.length()==0){
			L.dialog.showMessage("请输入密码。");
			return;
		}
		
		ServiceShell.denglu(shoujihao, finalMima, new DataCallback<ZhanghuSM>() {
			@Override
			public void run(ServiceContext context, ZhanghuSM data) {
				if (context.isSucceeded()) {
					// A stored user with the returned name is updated in place with copy.
					// Otherwise a new YonghuLM is built from data.suoshuYonghu and data.
					AppStore.yonghu = YonghuStorage.getYonghu(data.yonghuming);
					if (AppStore.yonghu == null) {
						AppStore.yonghu = new YonghuLM(data.suoshuYonghu, data);
					}
					else {
						AppStore.yonghu.copy(data.suoshuYonghu, data);
					}
					AppStore.yonghu.isPushEnbled = true;//默认为开
					AppStore.yonghu.mima = finalMima;//写密码
					// The typed password is set before persisting, so the saved record holds it,
					// and onCreate reads it back to prefill the password field.
					AppStore.yonghu.persist();
					if (AppStore.yonghu.isPushEnbled) {
						Functions.enablePush(AppStore.yonghu.yonghuming);
					}
				    else {
					    Functions.disablePush();
				    }
					
					// Loading categories is chained after login succeeds, so L.pop() waits for
					// both server calls.
					huoquCangpinFenlei();
				}
				else {
					L.dialog.showMessage(context.getErrorMessage());
				}
			}
		});
	}
	
	
	private void huoquCangpinFenlei(){
		ServiceShell.huoquFenlei(new DataCallback<ArrayList<CangpinFenleiSM>>(){
			@Override
			public void run(ServiceContext context,ArrayList<CangpinFenleiSM> smFenleis){
				if (context.isSucceeded()) {
					ArrayList<CangpinFenleiLM> lmFenleis = new ArrayList<>();
					// Each service model is converted to a CangpinFenleiLM. The new list replaces
					// AppStore.cangpinFenleiList as a whole rather than merging with it.
					for(CangpinFenleiSM sm : smFenleis){
						lmFenleis.add(new CangpinFenleiLM(sm));
					}
					AppStore.cangpinFenleiList = lmFenleis;	
					L.pop();
				}
				else{
					// The user set during login is discarded, so the app is not left with a
					// logged-in user but no category list.
					AppStore.yonghu = null;
					L.dialog.showMessage(context.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialogs still waiting in DialogQueue are drained when this screen is destroyed.
		DialogQueue.getInstance().drainDialogs();
	}

	@Override
	public void zuoceDianji(PutongDaohangView gedan, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView gedan) {
		
	}

	@Override
	public void youceDianji(PutongDaohangView gedan, int index) {
		
	}
}
