/*
 * Runs a two-step withdrawal form. The first step checks that user name, card number and password
 * are not blank, then hides that panel and shows the amount panel, which starts hidden. The second
 * step parses a whole-number amount and rejects anything outside 100 to 100000000. It then sends
 * the user name, chosen bank, card number and amount with the cached user's server ID, and success
 * shows a confirmation message. The bank comes from a fixed two-entry list through an item dialog,
 * with the first entry preselected.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.dialog.ItemsDialogListener;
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

import java.util.ArrayList;

public class TixianActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

	private PutongDaohangView daohangView;
	private EditText jineEditText;
	private EditText yonghumingEditText;
	private TextView kaihuhangTextView;
	private EditText yinhangkahaoEditText;
	private EditText mimaEditText;
	private Button querenmimaButton;
	private LinearLayout tixianLinearLayout;
	private Button querentixianButton;
	private LinearLayout mimaLinearLayout;
	/**
	 * Bank names for the picker; filled in onCreate before init reads its first entry.
	 */
	private ArrayList<String> yinhangMingchengs = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		// Must run before init, because init preselects yinhangMingchengs.get(0) and an empty list
		// would throw IndexOutOfBoundsException.
		populateYinhangMingchengs();
		init();
	}
	
	private void init()
	{
		daohangView = (PutongDaohangView)findViewById(R.id.daohang);
		jineEditText = (EditText)findViewById(R.id.jineEditText);
		yonghumingEditText = (EditText)findViewById(R.id.yonghumingEditText);
		kaihuhangTextView = (TextView)findViewById(R.id.kaihuhangTextView);
		yinhangkahaoEditText = (EditText)findViewById(R.id.yinhangkahaoEditText);
		mimaEditText = (EditText)findViewById(R.id.mimaEditText);
		querenmimaButton = (Button)findViewById(R.id.querenmimaButton); querenmimaButton.setOnClickListener(this);
		querentixianButton = (Button)findViewById(R.id.querentixianButton); querentixianButton.setOnClickListener(this);
		mimaLinearLayout = (LinearLayout)findViewById(R.id.mimaLinearLayout);
		tixianLinearLayout = (LinearLayout)findViewById(R.id.tixianLinearLayout);
		// The amount step stays hidden until querenMima passes all three checks.
		tixianLinearLayout.setVisibility(View.GONE);
		
		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		vm.zhongjianString = "提现";
		vm.youceItems = new Object[]{};
		daohangView.bind(vm);
		daohangView.setListener(this);
		
		kaihuhangTextView.setOnClickListener(this);
		// Preselects the first bank so the bank label already holds a name when the amount is
		// submitted.
		shezhiYinhang(yinhangMingchengs.get(0));
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons and the bank label, told apart by view ID.
		switch (v.getId()) {
		case R.id.querentixianButton:
			querenTixian();
			break;
		case R.id.querenmimaButton:
			querenMima();
			break;
		case R.id.kaihuhangTextView:
			xuanzeKaihuhang();
			break;
		}
	}
	
	@Override
	public void zuoceDianji(PutongDaohangView daohang, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView daohang) {
	}

	@Override
	public void youceDianji(PutongDaohangView daohang, int index) {
	}
	
	private void populateYinhangMingchengs()
	{
		yinhangMingchengs.add("中国工商银行");
		yinhangMingchengs.add("中国建设银行");
	}
	
	private void shezhiYinhang(String yinhangMingcheng)
	{
		kaihuhangTextView.setText(yinhangMingcheng);
	}
	
	private void xuanzeKaihuhang()
	{
		L.dialog.popupItems("选择银行",yinhangMingchengs , L.dialog.CANCEL,new ItemsDialogListener() {
			@Override
			public void onItemSelected(Object item) {
				// Items come from yinhangMingchengs, so the cast to String holds; cancelling
				// leaves the current bank unchanged.
				shezhiYinhang((String)item);
			}

			@Override
			public void onNothingSelected() {
			}
		});
	}
	
	private void querenMima()
	{
		// Checks are nested so only the first blank field is reported, in the order user name,
		// card number, password.
		String yonghuming = yonghumingEditText.getText().toString().trim();
		if (StringHelper.isNullOrWhitespace(yonghuming))
		{
			L.dialog.showMessage("请输入用户名。");
		}
		else
		{
			String yinhangkahao = yinhangkahaoEditText.getText().toString().trim();
			if (StringHelper.isNullOrWhitespace(yinhangkahao))
			{
				L.dialog.showMessage("请输入银行卡号。");
			}
			else
			{
				String mima = mimaEditText.getText().toString().trim();
				if (StringHelper.isNullOrWhitespace(mima))
				{
					L.dialog.showMessage("请输入密码。");
				}
				else
				{
					mimaLinearLayout.setVisibility(View.GONE);
					tixianLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void querenTixian()
	{
		int jinE = 0;
		boolean hasError = false;
		try {
			// Integer.valueOf throws NumberFormatException for empty text, decimals such as 150.5,
			// or values beyond int range, and the catch reports all of these with the same range
			// message.
			jinE = Integer.valueOf(jineEditText.getText().toString().trim());
			// Bounds are inclusive: 100 and 100000000 pass, while 99 and 100000001 fail.
			if (jinE < 100 || jinE > 100000000)
			{
				hasError = true;
			}
		} catch (Exception e) {
			hasError = true;
		}
		
		if (hasError)
		{
			L.dialog.showMessage("输入的金额应在100到1亿元之间。");
		}
		else {
			// User name and card number are read again at submit time, so the values sent are
			// whatever the fields hold now.
			String yonghuming = yonghumingEditText.getText().toString().trim();
			String yinhangkahao = yinhangkahaoEditText.getText().toString().trim();
			// The bank is taken from the label as displayed, which shezhiYinhang sets on each
			// pick.
			String kaihuhang = kaihuhangTextView.getText().toString();
			ServiceShell.tixian(AppStore.yonghu.serverAutoID, yonghuming, kaihuhang, yinhangkahao, jinE, new ActionCallback() {
				@Override
				public void run(ServiceContext ctx) {
					if (ctx.isSucceeded())
					{
						// A failed call shows nothing from this callback.
						L.dialog.showMessage("信息已发送至管理员。");
					}
				}
			});
		}
	}

}
