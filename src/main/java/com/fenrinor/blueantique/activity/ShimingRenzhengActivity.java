/*
 * Shows a real-name verification screen whose panels depend on the cached user flag
 * AppStore.yonghu.shifouShimingRenzheng: a verified panel, or an unverified form with password,
 * real name and ID number fields. The navigation bar's right item submits the form. If no field is
 * blank, the data goes to the service, and on success the flag is set and bind runs again, which
 * swaps the panels and drops the right item. The left item pops the screen.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ShimingRenzhengActivity extends Activity implements PutongDaohangListener {

	private EditText denglumimaEditText;
	private EditText zhenshixingmingEditText;
	private EditText shenfezhenghaoEditText;
	private PutongDaohangView daohangView;
	private LinearLayout renzhengLinearLayout;
	private LinearLayout weirenzhengLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiming_renzheng);
		init();
		// bind must come after init because it uses the panels and navigation view that init looks
		// up.
		bind();
	}
	
	private void init()
	{
		daohangView = (PutongDaohangView)findViewById(R.id.daohang);
		denglumimaEditText = (EditText)findViewById(R.id.denglumimaEditText);
		zhenshixingmingEditText = (EditText)findViewById(R.id.zhenshixingmingEditText);
		shenfezhenghaoEditText = (EditText)findViewById(R.id.shenfenzhenghaoEditText);
		renzhengLinearLayout = (LinearLayout)findViewById(R.id.renzhengLinearLayout);
		weirenzhengLinearLayout = (LinearLayout)findViewById(R.id.weirenzhengLinearLayout);
		daohangView.setListener(this);
	}
	
	@Override
	public void zuoceDianji(PutongDaohangView dh, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView dh) {
	}

	@Override
	public void youceDianji(PutongDaohangView dh, int index) {
		// bind supplies the single right item only while the user is unverified.
		shimingRenzheng();
	}
	
	private void bind()
	{
		if (AppStore.yonghu.shifouShimingRenzheng)
		{
			renzhengLinearLayout.setVisibility(View.VISIBLE);
			weirenzhengLinearLayout.setVisibility(View.GONE);
		}
		else
		{
			renzhengLinearLayout.setVisibility(View.GONE);
			weirenzhengLinearLayout.setVisibility(View.VISIBLE);
		}
		
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
		vm.zhongjianString = "实名认证";
		// An empty right list once verified keeps the submit action off the bar; otherwise one
		// text item is shown.
		vm.youceItems = AppStore.yonghu.shifouShimingRenzheng ? new Object[]{} : new Object[]{ "认证"};
		daohangView.bind(vm);
	}
	
	private void shimingRenzheng()
	{
		// Fields are trimmed before checking, so input of only spaces counts as blank.
		String mima = denglumimaEditText.getText().toString().trim();
		String xingming = zhenshixingmingEditText.getText().toString().trim();
		String shenfenzhenghao = shenfezhenghaoEditText.getText().toString().trim();
		
		// Checks run in field order and stop at the first blank one, showing one message and
		// sending nothing.
		if (StringHelper.isNullOrWhitespace(mima))
		{
			L.dialog.showMessage("请输入密码。");
		}
		else if (StringHelper.isNullOrWhitespace(xingming))
		{
			L.dialog.showMessage("请输入真实姓名。");
		}
		else if (StringHelper.isNullOrWhitespace(shenfenzhenghao))
		{
			L.dialog.showMessage("请输入身份证号。");
		}
		else {
			Log.e("tag5", AppStore.yonghu.serverAutoID+"");
			ServiceShell.shimingRenzheng(AppStore.yonghu.serverAutoID, mima, xingming, shenfenzhenghao, new ActionCallback() {
				@Override
				public void run(ServiceContext ctx) {
					Log.e("tag56", AppStore.yonghu.serverAutoID+"");
					if (ctx.isSucceeded())
					{
						// Only success updates the cached flag, so on failure the form stays as it
						// is. Rebinding re-runs both the panel switch and the navigation setup.
						AppStore.yonghu.shifouShimingRenzheng = true;
						bind();
					}
				}
			});
		}
	}

}
