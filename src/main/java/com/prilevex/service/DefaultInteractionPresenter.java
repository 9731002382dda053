/*
 * Implements IInteractionPresenter by forwarding each of its four calls to static members of L.
 * inquire passes an OK_CANCEL listener whose onConfirmed and onCancelled relay to the caller's
 * InquireResult confirm and cancel, so whichever one that listener receives decides the result;
 * the other three methods pass their text straight through.
 */
package com.prilevex.service;

import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.lib.L;

/**
 * 系统默认的与处理用户交互的类
 * @see IInteractionPresenter
 */
public class DefaultInteractionPresenter implements IInteractionPresenter{

	@Override
	public void inquire(String message, final InquireResult inquireResult) {
		// 3: 带确认和取消按钮的对话框
		L.dialog.popupContent("", message, L.dialog.OK_CANCEL, new ContentDialogListener() {
			
			@Override
			public void onConfirmed() {
				inquireResult.confirm();
			}
			
			@Override
			public void onCancelled() {
				inquireResult.cancel();
			}
		});
		
	}

	@Override
	public void showMessage(String message) {
		L.showTransparentWaitBox(message);
	}

	@Override
	public void removeMessage() {
		L.removeWaitBox();
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		L.dialog.showMessage(errorMessage);
	}

}
