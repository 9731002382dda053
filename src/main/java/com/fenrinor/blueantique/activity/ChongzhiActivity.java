/*
 * Shows a navigation bar with a back image on the left, a title, and a single text item on the
 * right. Tapping the right item sends a notify-administrator request for the current user. On
 * success, a message dialog says an administrator will make contact.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ChongzhiActivity extends Activity implements PutongDaohangListener {
	private PutongDaohangView daohang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		init();
	}

	private void init() {
		daohang = (PutongDaohangView)findViewById(R.id.daohang);
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		daohangVM.zhongjianString = "充值";
		daohangVM.youceItems = new Object[]{"提醒管理员"};
		
		daohang.bind(daohangVM);
		daohang.setListener(this);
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
		// This reads AppStore.yonghu.serverAutoID, so a user must be stored before the right item
		// is tapped. A failed request shows nothing.
		ServiceShell.tixingGuanliyuan(AppStore.yonghu.serverAutoID, 0, new ActionCallback() {
			@Override 
			public void run(ServiceContext context) {
				if(context.isSucceeded()) {
					L.dialog.showMessage("已通知管理员，将稍后联系您为您提供服务。");
				}
			}
		});
	}

}
