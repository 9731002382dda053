/*
 * Runs a two-step sign-up screen. In step one, huoquYanzhengma sends the phone number to the
 * server to request a code; on success it sets isHuoquYanzhengma, starts the countdown on the
 * button and shows the hint. Only after that does the next-step click reach performXiayibu, which
 * checks the typed code with the server and, if it passes, hides zhuce1LinearLayout and shows
 * zhuce2LinearLayout. In step two, appTakePhoto and appPickPhoto store a chosen avatar path in
 * selectedTouxiangFilePath. performZhuce then checks the remaining fields and uploads everything,
 * and on success keeps the returned user in AppStore.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.controls.ImageFrame;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.servicemodel.ObjectStringTMSM;
import com.fenrinor.blueantique.servicemodel.YonghuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.CountDownButton;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.io.File;
import java.util.ArrayList;

public class ZhuceActivity extends Activity implements View.OnClickListener,AppTakePhotoEvent,AppPickPhotoEvent, PutongDaohangListener{

	//用户名
	private EditText yonghumingEditText;
	//邮箱
	private EditText youxiangEditText;
	//手机号码
	private TextView shoujihaoEditText;
	//密码
	private EditText mimaEditText;
	//再次输入
	private EditText zaicishuruEditText;
	//手机号码验证码
	private EditText yanzhengmaEditText;
	//下一步按钮
	private TextView xiayibuTextView;
	//上一步按钮
	private Button shangyibuButton;
	//注册按钮
	private Button zhuceButton;
	//获取验证码CountdownButton
	private CountDownButton huoquyanzhengmaCountdownButton;
	//头像容器
	private View zhuceTouxiangContainer;
	//头像
	public ImageFrame zhuceTouxiangImageFrame;
	//注册1
	private LinearLayout zhuce1LinearLayout;
	//注册2
	private LinearLayout zhuce2LinearLayout;
	//验证码提示
	private View yanzhengmatishiLayout;
	//服务协议
	private TextView fuwuXieyiTextView;
	//导航view
	private PutongDaohangView daohangView;
	
	//标识是否已经获取验证码
	boolean isHuoquYanzhengma = false;
	
	//已选择的头像路径
	private String  selectedTouxiangFilePath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run after the layout is set, because every findViewById call in it searches
		// the inflated activity_zhuce views.
		setContentView(R.layout.activity_zhuce);
		init();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to Operation.handle with its data and resultCode, whatever its
		// requestCode; no filtering happens here.
		Operation.handle(data, resultCode);
	}

	private void init(){
		//头像
		zhuceTouxiangImageFrame = (ImageFrame)findViewById(R.id.zhuceTouxiangIV);
		//设置图像框为圆形
		zhuceTouxiangImageFrame.setShape(ImageFrame.Shape.Circle);
		//设置头像允许的最大大小200kb
		zhuceTouxiangImageFrame.getSource().setLimitSize(200*1024);

		//用户名
		yonghumingEditText = (EditText)findViewById(R.id.yonghumingEditText);
		
		//邮箱
		youxiangEditText = (EditText)findViewById(R.id.youxiangEditText);
		//密码
		mimaEditText = (EditText)findViewById(R.id.shurumimaEditText);
		//再次输入
		zaicishuruEditText = (EditText)findViewById(R.id.zaicishuruEditText);
		//第一部分
		zhuce1LinearLayout = (LinearLayout)findViewById(R.id.zhuce1LinearLayout);
		//第二部分
		zhuce2LinearLayout = (LinearLayout)findViewById(R.id.zhuce2LinearLayout);
		//头像容器
		zhuceTouxiangContainer = findViewById(R.id.zhuceTouxiangContainer);
		zhuceTouxiangContainer.setOnClickListener(this);
		//手机号码
		shoujihaoEditText = (EditText)findViewById(R.id.shoujihaoEditText);
		//获取验证码按钮
		huoquyanzhengmaCountdownButton = (CountDownButton)findViewById(R.id.huoquyanzhengmaCountdownButton);
		//下一步按钮
		xiayibuTextView = (TextView)findViewById(R.id.xiayibuTextView);
		xiayibuTextView.setOnClickListener(this);
		//上一步按钮
		shangyibuButton = (Button)findViewById(R.id.shangyibuButton);
		shangyibuButton.setOnClickListener(this);
		//注册按钮
		zhuceButton = (Button)findViewById(R.id.zhuceButton);
		zhuceButton.setOnClickListener(this);
		//验证码提示
		yanzhengmatishiLayout = findViewById(R.id.yanzhengmatishiLayout);
		//验证码
		yanzhengmaEditText = (EditText)findViewById(R.id.shoujihaoEditText1);
		//导航栏
		daohangView = (PutongDaohangView)findViewById(R.id.daohang);
		//服务协议
		fuwuXieyiTextView =	(TextView)findViewById(R.id.fuwuXieyiTextView);
		fuwuXieyiTextView.setOnClickListener(this);

        // The left side gets two back drawables, and the right side gets an empty string array, so
        // the bar is bound with no right-side texts.
        PutongDaohangVM dhVM = new PutongDaohangVM();
        //设置左侧按钮所需要的对象
        dhVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
        dhVM.zhongjianString = "注册";  //设置标题
        dhVM.youceItems = new String[]{};   //设置右侧文字

        daohangView.bind(dhVM);
		daohangView.setListener(this);
		//设置倒计时时间
		huoquyanzhengmaCountdownButton.setSeconds(30);
		huoquyanzhengmaCountdownButton.setOnClickListener(this);

		//验证码提示默认不显示
		yanzhengmatishiLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁倒计时按钮
		huoquyanzhengmaCountdownButton.stopCountDown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhuceButton:
				performZhuce();
				break;
			case R.id.huoquyanzhengmaCountdownButton:
				huoquYanzhengma();
				break;
			case R.id.xiayibuTextView:
				// The flag is set only in the success branch of huoquYanzhengma and is never
				// cleared, so after one successful request it stays true for the rest of this
				// activity.
				if(isHuoquYanzhengma){
					performXiayibu();
				}else{
					L.dialog.showMessage("请先获取验证码!");
				}
				break;
			case R.id.fuwuXieyiTextView:
				L.push(FuwuTiaokuanXieyiActivity.class);
				break;
			case R.id.zhuceTouxiangContainer:
				shezhiTouxiang();
				break;
			case R.id.shangyibuButton:
				// Going back to step one only swaps visibility, so text already typed in either
				// step is kept.
				zhuce1LinearLayout.setVisibility(View.VISIBLE);
				zhuce2LinearLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	//设置头像
	private void shezhiTouxiang(){
		ArrayList<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("相册");

		L.dialog.popupItems("选择头像", items, L.dialog.CANCEL, new ItemsDialogListener() {
			
			@Override
			public void onItemSelected(Object item) {
				// The picked item is compared with the camera label; any other item, which here
				// can only be the album entry, goes to the gallery branch.
				if (StringHelper.equals((String)item, "拍照")) {
					L.device.takePhoto();
				}else{
					L.device.pickPhoto();
				}
			}
			
			@Override
			public void onNothingSelected() {
				
			}
		});
	}

	//获取验证码
	private void huoquYanzhengma(){
		String shoujiHao = shoujihaoEditText.getText().toString();
		// Only the length is checked: a 10-character entry gets the second message, and any 11
		// characters are sent to the server.
		if(shoujiHao.length() == 0){
			L.dialog.showMessage("请输入手机号。");
		}	else if(shoujiHao.length() != 11){
			L.dialog.showMessage("请输入正确手机号码。");
		}	else {
			ServiceShell.huoquZhuceYanzhengma(shoujiHao, new DataCallback<ObjectStringTMSM>() {
				@Override
				public void run(ServiceContext context, ObjectStringTMSM data) {
					// On failure nothing changes here: the flag stays false and no countdown
					// starts.
					if(context.isSucceeded()){
						//标识是否获取了验证码
						isHuoquYanzhengma = true;
						//开始倒计时
						huoquyanzhengmaCountdownButton.startCountDown();
						yanzhengmatishiLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	//下一步
	private void performXiayibu(){
		// The phone number is read again here, so an edit made after the code request is what gets
		// verified.
		final String shoujiHao = shoujihaoEditText.getText().toString();


		String yanzhengma =  yanzhengmaEditText.getText().toString();
		if (yanzhengma.length() == 0) {
			L.dialog.showMessage("请输入验证码。");
		} else if (yanzhengma.length() != 6) {
			L.dialog.showMessage("请输入6位验证码。");
		} else {

			ServiceShell.panduanYanzhengma(shoujiHao, yanzhengma, new ActionCallback() {
				@Override
				public void run(ServiceContext context) {
					if(context.isSucceeded()){
						zhuce1LinearLayout.setVisibility(View.GONE);
						zhuce2LinearLayout.setVisibility(View.VISIBLE);
					}
				}
			});

		}

	}

	//注册
	private void performZhuce(){
		// The avatar is checked first, and the method returns early, so a missing avatar is
		// reported before any other field.
		if (selectedTouxiangFilePath == null) {
			L.dialog.showMessage("请选择头像。");
			return;
		}
		
		// Only the username is trimmed, so all spaces counts as empty; the passwords are compared
		// exactly as typed.
		String yonghuming = yonghumingEditText.getText().toString().trim();
		
		String mima =  mimaEditText.getText().toString();
		String zaiciMima = zaicishuruEditText.getText().toString();
		if (yonghuming.length() == 0) {
			L.dialog.showMessage("请输入用户名。");
		} else if (mima.length() == 0) {
			L.dialog.showMessage("请输入密码。");
		} else if (!StringHelper.equals(mima, zaiciMima)) {
			L.dialog.showMessage("两次输入密码不一致。");
		} else {
			
			//服务器请求，注册
			ServiceShell.zhuce(this.shoujihaoEditText.getText().toString(),mima, yonghuming, youxiangEditText.getText().toString(),
					yanzhengmaEditText.getText().toString(), selectedTouxiangFilePath.substring(selectedTouxiangFilePath.lastIndexOf(".") + 1),
					new File(selectedTouxiangFilePath) ,new DataCallback<YonghuSM>() {

						@Override
						public void run(ServiceContext context, YonghuSM data) {
							// On success the returned YonghuSM is wrapped in a YonghuLM with a
							// null second argument and kept in AppStore, and shifouQuZhuce is set
							// before this screen calls L.pop.
							if (context.isSucceeded()) {
					    		//将用户信息保存到内存中
					    		AppStore.yonghu = new YonghuLM(data, null);
					    		//设置标志位
					    		AppStore.shifouQuZhuce = true;
								L.pop();
				
							}
						}
					});
		}

	}



	@Override
	public void appPickPhoto(String filePath) {
		onSelectTouxiangFilePath(filePath);
	}

	@Override
	public void appTakePhoto(String filePath) {
		onSelectTouxiangFilePath(filePath);
	}
	
	/**
	 * A null path is ignored, so an earlier avatar choice stays selected and shown.
	 */
	private void onSelectTouxiangFilePath(String filePath){
		if (filePath != null) {
			selectedTouxiangFilePath = filePath;
			zhuceTouxiangImageFrame.getSource().setImageFilePath(selectedTouxiangFilePath);
		}
	}
	

	//导航栏左侧点击
	@Override
	public void zuoceDianji(PutongDaohangView view, int position) {
		// Both left items give the same result, whatever the position.
		L.pop();
	}
	
    //导航栏中间点击
	@Override
	public void zhongjianDianji(PutongDaohangView view) {
		
	}
	
	//导航栏右侧点击
	@Override
	public void youceDianji(PutongDaohangView view, int position) {
		
	}

	
}
