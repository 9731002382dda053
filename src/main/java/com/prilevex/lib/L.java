/*
 * Static entry point for the app. It holds one shared instance each of the file, device, timer,
 * dialog and service libraries, and init sets up AppContext, which most other calls depend on.
 * Data access and activity navigation are forwarded to the current activity context. It also
 * manages one full-screen WaitBox kept in _waitBox: the box is added to the window's content view
 * the first time it is shown, reused by later shows, and cleared by removeWaitBox. A suppression
 * flag turns the show methods into no-ops.
 */
package com.prilevex.lib;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prilevex.AppContext;
import com.prilevex.controls.WaitBox;
import com.prilevex.operations.Operation;
import com.prilevex.service.ServiceLib;

public class L {
	public static FileLib file = new FileLib();
	public static DeviceLib device = new DeviceLib();
	public static TimerLib timer = new TimerLib();
	public static DialogLib dialog = new DialogLib();
	public static ServiceLib service = new ServiceLib();
	
	/**
	 * 初始化，设置上下文
	 */
	public static void init(Application context){
		AppContext.init(context);
	} //End init

	//Data
	public static Object getData(int id){
		return AppContext.getActivityContext().getData(id);
	}
	/**
	 * The parameterless getters read slot 0; getReturnData follows the same rule.
	 */
	public static Object getData(){
		return AppContext.getActivityContext().getData(0);
	}
	
	public static Object getReturnData(int id){
		return AppContext.getActivityContext().getReturnData(id);
	}
	public static Object getReturnData(){
		return AppContext.getActivityContext().getReturnData(0);
	}
	
	//Jump to activity
	public static void push(Class<?> forwardClass){
		// Pushes with a null parameter array, which is not the same as the varargs form with no
		// arguments.
		AppContext.getActivityContext().pushActivity(forwardClass, null);
	}
	public static void push(Class<?> forwardClass, Object... params){
		AppContext.getActivityContext().pushActivity(forwardClass, params);
	}

	public static void pop(){
		AppContext.getActivityContext().popActivity(null);
	}
	public static void pop(Object... returnValues){
		AppContext.getActivityContext().popActivity(returnValues);
	}
	/**
	 * Passes an effect count of 1 to popActivity.
	 */
	public static void pop(final Runnable callback){
		AppContext.getActivityContext().popActivity(1, callback);
	}
	public static void pop(int effectCount, final Runnable callback){
		AppContext.getActivityContext().popActivity(effectCount, callback);
	}
	
	public static void popThenPush(final Class<?> forwardClass, final Object... params){
		// The push happens inside the callback, so it waits until popActivity invokes that
		// callback. It also looks up the activity context again at that moment instead of reusing
		// one captured before the pop.
		AppContext.getActivityContext().popActivity(1, new Runnable() {
			@Override
			public void run() {
				AppContext.getActivityContext().pushActivity(forwardClass, params);
			}
		});
	}
	
	public static void onActivityResult(Intent data, int resultCode){
		Operation.handle(data, resultCode);
	}
	
	//Show message
	public static ViewGroup getRootContainer(){
		// android.R.id.content is the view that holds the activity's own layout; the wait box is
		// attached here too.
		return((ViewGroup)AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content));
	}
	public static void showToast(String message){
		Toast.makeText(AppContext.getApplication(), message, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(int messageStringId){
		showToast(AppContext.getApplication().getString(messageStringId));
	}
	

	//Shows Wait box
	private static WaitBox _waitBox;
	
	/**
	 * The flag is checked only by showWaitBox and showTransparentWaitBox. showFail ignores it, and
	 * removeWaitBox still works while it is set.
	 */
	public static void supressWaitBox(){
		supressWaitBox = true;
	}
	public static void resumeWaitBox(){
		supressWaitBox = false;
	}
	
	private static boolean supressWaitBox = false;
	
	public static void showTransparentWaitBox(String message){
		showWaitBoxWithTransparency(message, true);
	}
	public static void showWaitBox(String message){
		showWaitBoxWithTransparency(message, false);
	}
	
	private static void createWaitBox(){
		WaitBox box = new WaitBox(AppContext.getContext());
		ViewGroup container = (ViewGroup)AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
		// The box must be added before its layout params are read. addView gives a child without
		// params the container's default ones, and this code then widens them to MATCH_PARENT.
		container.addView(box);
		
		ViewGroup.LayoutParams boxLayoutParams = box.getLayoutParams();
		boxLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		boxLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		box.setLayoutParams(boxLayoutParams);
		
		_waitBox = box;
	} //End createWaitBox
	
	/**
	 * An existing box is reused: only its message and transparency are updated before the
	 * animation starts again.
	 */
	private static void showWaitBoxWithTransparency(String message, boolean transparent){
		//Suppressed
		if(supressWaitBox) return;
		
		//生成等待框
		if(_waitBox == null) createWaitBox();
		
		//设置消息
		_waitBox.setMessage(message);
		_waitBox.setIsTransparent(transparent);
		
		//开始显示
		_waitBox.startAnimation();
	}
	
	public static void removeWaitBox(){
		ViewGroup container = (ViewGroup)AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
		// Only the topmost child of the content view is checked. disposeWaitBox runs whatever that
		// check finds, so _waitBox is always cleared and the next show creates a new box.
		if(container.getChildAt(container.getChildCount() - 1) instanceof WaitBox) container.removeViewAt(container.getChildCount() - 1);
		disposeWaitBox();
	}
	
	private static void disposeWaitBox(){
		if(_waitBox != null){
			//停止显示
			_waitBox.stopAnimation();
			
			//丢弃
			_waitBox = null;
		}
		
	} //End disposeWaitBox
	
	
	/**
	 * 在等待框中显示操作失败的消息并停止动画
	 * @param message 消息
	 */
	public static void showFail(String message){
		// If no box exists, an opaque one is created. Stopping the animation leaves the failure
		// message on screen without the waiting animation.
		if(_waitBox == null){
			createWaitBox();
			_waitBox.setIsTransparent(false);
		}
		 
		_waitBox.setMessage(message);
		_waitBox.stopAnimation();
	} //End showFail
	
	
} //End Class
