/*
 * Shows one auction item with its bid history, and lets the user step, check and submit a bid. The
 * item comes from the static lm field, which bind reads at once, so it must be set before the
 * activity starts. bind lays out the item row and a header row, then asynchronously appends one
 * row per bid record and refreshes the highest price, bid count and suggested price in
 * jiageEditText. The plus and minus buttons snap the typed price to the bid ladder through
 * jiaChujia. chujia checks time, ownership and price before sending, then calls bind again
 * whatever the result.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.DateTime;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellview.JingpaiJiluCellView;
import com.fenrinor.blueantique.cellview.JingpaiJiluHeaderCellView;
import com.fenrinor.blueantique.cellviewmodel.JingpaiJiluCellVM;
import com.fenrinor.blueantique.cellviewmodel.JingpaiJiluHeaderCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.JingpaiJiluLM;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.servicemodel.PaimaipinChujiaSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.share.CustomShareBoard;
import com.fenrinor.blueantique.share.fragments.Shared;
import com.fenrinor.blueantique.ui.PaimaipinXiangqingUI;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PaimaipinXiangqingVM;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

// 拍卖品详情界面。
public class PaimaipinXiangqingActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

	/**
	 * Item shown and updated in place: loaded records and bid results write muqianZuigaojia and
	 * chujiaCishu back into it.
	 */
	public static PaimaipinLM lm;

	private ListBox listBox;
	private PutongDaohangView daohangView;
	private EditText jiageEditText;
	private TextView chujiaTextView;
	private TextView jianTextView;
	private TextView jiaTextView;

	/**
	 * Rows for listBox: index 0 is the item view model, index 1 the record header, and the rest
	 * one per bid record.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	
	/** 界面加载。 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paimaipin_xiangqing);
		init();
		bind();
		Shared.createAgent().configPlatforms();
	}

	/** 初始化。 */
	private void init() {
		listBox = (ListBox) findViewById(R.id.listBox);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		jiageEditText = (EditText) findViewById(R.id.jiageEditText);
		chujiaTextView = (TextView) findViewById(R.id.chujiaTextView);
		jianTextView = (TextView) findViewById(R.id.jianTextView);
		jiaTextView = (TextView) findViewById(R.id.jiaTextView);

		// Registers the three row types that items holds: item detail, record header and bid
		// record.
		listBox.setCellViewTypes(PaimaipinXiangqingUI.class, JingpaiJiluHeaderCellView.class, JingpaiJiluCellView.class);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back, R.drawable.fenxiang, R.drawable.fenxiang };
		vm.zhongjianString = "拍卖详情";
		vm.youceItems = new Object[] { R.drawable.shoucang, R.drawable.shoucang, R.drawable.jiahaoyou, R.drawable.jiahaoyou };
		daohangView.bind(vm);
		daohangView.setListener(this);

		chujiaTextView.setOnClickListener(this);
		jianTextView.setOnClickListener(this);
		jiaTextView.setOnClickListener(this);
	}

	/** 绑定数据。 */
	private void bind() {
		// A fresh list is built so that a repeated bind after a bid does not keep the old record
		// rows.
		items = new ArrayList<Object>();
		items.add(new PaimaipinXiangqingVM(lm));
		items.add(new JingpaiJiluHeaderCellVM());
		listBox.setItems(items);

		ServiceShell.huoquPaimaipinChujiaListbiao(lm.autoID, new DataCallback<ArrayList<PaimaipinChujiaSM>>() {
			@Override
			public void run(ServiceContext context, ArrayList<PaimaipinChujiaSM> data) {
				if (context.isSucceeded()) {
					for (PaimaipinChujiaSM sm : data) {
						items.add(new JingpaiJiluCellVM(new JingpaiJiluLM(sm)));
					}

					// The first returned record's price is taken as the current highest, and the
					// count and row 0 change only when it differs from what lm already holds.
					if (data.size() > 0) {
						int newJiage = data.get(0).jiage;
						if (lm.muqianZuigaojia != newJiage) {
							lm.muqianZuigaojia = newJiage;
							lm.chujiaCishu = data.size();
							items.set(0, new PaimaipinXiangqingVM(lm));
						}
					}

					listBox.setItems(items);

					// Suggests the lowest valid bid: the starting price plus one step while nobody
					// has bid, else the highest price plus one step, e.g. 150 + 10 gives 160.
					jiageEditText.setText(String.valueOf((lm.muqianZuigaojia == 0 ? lm.qipaijia : lm.muqianZuigaojia) + lm.jiajiaJieti));
				}
			}
		});
	}

	/** 出价。 */
	private void chujia() {
		// Checks run in order (ended, not yet started, own item), and each shows a message and
		// stops before the price is parsed.
		if (lm.jieshuShijian.getTime() < DateTime.getNow().getTime()) {
			L.dialog.showMessage("拍卖已过期。");
			return;
		}

		if (lm.kaishiShijian.getTime() > DateTime.getNow().getTime()) {
			L.dialog.showMessage("拍卖还未开始。");
			return;
		}

		if (lm.paimairenAutoID == AppStore.yonghu.serverAutoID) {
			L.dialog.showMessage("不可对自己发布的拍卖品出价。");
			return;
		}

		int jiage;
		try {
			// getJiage has already shown its message when parsing fails or the price is over the
			// limit, so this only stops.
			jiage = getJiage(0);
		} catch (Exception e) {
			return;
		}

		int zuidiJiage = (lm.muqianZuigaojia == 0 ? lm.qipaijia : lm.muqianZuigaojia) + lm.jiajiaJieti;
		// An empty field parses to 0 in getJiage, so it is caught here before the minimum check
		// would report it.
		if (jiageEditText.getText().toString().length() == 0) {
			L.dialog.showMessage("请填写出价。");
		} else if (jiage < zuidiJiage) {
			L.dialog.showMessage("出价必须从" + (lm.muqianZuigaojia == 0 ? "起拍价" : "") + zuidiJiage + "元开始。");
			jiageEditText.setText(new StringBuilder().append(zuidiJiage).toString());
		} else if ((jiage - lm.qipaijia) % lm.jiajiaJieti != 0) {
			L.dialog.showMessage("只能按加价阶梯出价。");
		} else {
			// On success the server's highest price and count are copied into lm, the field is
			// cleared and bind reloads the records. On failure bind still reloads so the screen
			// shows the latest state.
			ServiceShell.chujia(AppStore.yonghu.serverAutoID, jiage, lm.autoID, new DataCallback<PaimaipinSM>() {
				@Override
				public void run(ServiceContext context, PaimaipinSM data) {
					if (context.isSucceeded()) {
						lm.muqianZuigaojia = data.muqianZuigaojia;
						lm.chujiaCishu = data.chujiaCishu;
						lm.muqianZuigaojia = data.muqianZuigaojia;

						jiageEditText.setText("");
						hideKeyboard(jiageEditText);
						bind();

						L.dialog.showMessage("出价成功。");
					} else {
						bind();
					}
				}
			});
		}
	}

	/** 隐藏键盘。 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/** 获取出价价格。 */
	private int getJiage(int differ) throws Exception {
		try {
			String jiageString = jiageEditText.getText().toString();
			int jiage = StringHelper.isNullOrEmpty(jiageString) ? 0 : Integer.valueOf(jiageString);
			if (jiage > 100000000 + differ) throw new Exception();
			return jiage;
		} catch (Exception ex) {
			L.dialog.showMessage("出价过大或数字格式不正确，请输入小于1亿元的价格。");
			throw ex;
		}
	}

	/** 界面暂停。 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open message or progress dialog when the screen is paused.
		L.dialog.closeDialog();
	}

	/** 按加价阶梯调整出价。 */
	private void jiaChujia(int p) {
		try {
			// Example with start 100, step 10, no bids and 137 typed: the minimum is 110, and max
			// gives 137. Rounding to the ladder gives 130, and adding p = 10 gives 140. With p =
			// -10 it gives 120, which the last max keeps at least 110.
			int baseJiage = lm.muqianZuigaojia == 0 ? lm.qipaijia : lm.muqianZuigaojia;
			// 获取用户指定出价。
			int jiage = Math.max(getJiage(p > 0 ? 0 : -p), baseJiage + lm.jiajiaJieti);
			// 化整。
			jiage = jiage - lm.qipaijia - (jiage - lm.qipaijia) % lm.jiajiaJieti + lm.qipaijia + p;
			// 防越界。
			jiage = Math.max(jiage, baseJiage + lm.jiajiaJieti);

			jiageEditText.setText(String.valueOf(jiage));
		} catch (Exception e) {
		}
	}

	/** 拍卖品出价按钮点击。 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaTextView:
			jiaChujia(lm.jiajiaJieti);
			break;

		case R.id.jianTextView:
			// The minus button passes the step negated, so jiaChujia moves one step down and
			// getJiage allows one step over the limit.
			jiaChujia(-lm.jiajiaJieti);
			break;

		case R.id.chujiaTextView:
			chujia();
			break;

		default:
			break;
		}
	}

	/** 导航点击。 */
	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		if (index == 0) {
			// 返回
			L.pop();
		} else if (index == 1) {
			// 分享
			AppStore.isCangpinFenxiang = false;
			CustomShareBoard shareBoard = new CustomShareBoard(this);
			shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/** 导航点击。 */
	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	/** 导航点击。 */
	@Override
	public void youceDianji(PutongDaohangView view, int index) {
		if (index == 0) {
			// 收藏
			ServiceShell.shoucangPaimaipin(AppStore.yonghu.serverAutoID, lm.autoID, new ActionCallback() {
				@Override
				public void run(ServiceContext context) {
					if (context.isSucceeded()) {
						AppStore.yonghu.paimaipinShuliang++;
						L.dialog.showMessage("您已成功收藏该拍卖品。");
					}
				}
			});
		} else if (index == 1) {
			// 关注作者
			ServiceShell.cangyouGuanzhu(AppStore.yonghu.serverAutoID, lm.paimairenAutoID, new ActionCallback() {
				@Override
				public void run(ServiceContext context) {
					if (context.isSucceeded()) {
						AppStore.yonghu.woGuanzhude++;
						L.dialog.showMessage("您已成功关注该作者。");
					}
				}
			});
		}
	}

	/** 界面销毁。 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the share listeners on the agent whose platforms were configured in onCreate.
		Shared.createAgent().mController.getConfig().cleanListeners();
	}

	/** 值返回。 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler registered for this request code, if there is
		// one, so a social login started from the share board can finish.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
