/*
 * Shows the signed-in user's account page, with the balance, email and real-name verification
 * status, plus entries for top-up, withdrawal and verification. onCreate wires the views and
 * navigation bar once. onResume calls bind each time, so values changed on a pushed screen, such
 * as after verifying, appear on return.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

/**
 * 功能：（个人账户）
 */
public class GerenZhanghuActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

    private PutongDaohangView daohangView;
    private TextView zhanghuyueTextView;
    private LinearLayout tixianLinearLayout, chongzhiLinearLayout;
    private TextView renzhengTextView;
    private ImageView renzhengImageView;
    private TextView youxiangTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_zhanghu);

        init();
    }

    private void init() {
        daohangView = (PutongDaohangView) this.findViewById(R.id.daohang);
        chongzhiLinearLayout = (LinearLayout) this.findViewById(R.id.chongzhiLinearLayout);
        tixianLinearLayout = (LinearLayout) this.findViewById(R.id.tixianLinearLayout);
        zhanghuyueTextView = (TextView) this.findViewById(R.id.zhanghuyueTextView);
        renzhengTextView = (TextView) this.findViewById(R.id.renzhengTextView);
        renzhengImageView = (ImageView) this.findViewById(R.id.renzhengImageView);
        youxiangTextView = (TextView) this.findViewById(R.id.youxiangTextView);
        // The image is always tappable; whether the text is tappable is decided on each bind.
        renzhengImageView.setOnClickListener(this);
        chongzhiLinearLayout.setOnClickListener(this);
        tixianLinearLayout.setOnClickListener(this);

        PutongDaohangVM vm = new PutongDaohangVM();
        vm.zuoceItems = new Object[]{R.drawable.list, R.drawable.list};
        vm.zhongjianString = "个人账户";
        vm.youceItems = new Object[]{};
        daohangView.bind(vm);
        daohangView.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status, email and balance come from AppStore.yonghu as it
        // is at that moment.
        bind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text and the image both lead to the same verification screen.
            case R.id.renzhengTextView:
            case R.id.renzhengImageView:
                L.push(ShimingRenzhengActivity.class);
                break;
            case R.id.chongzhiLinearLayout:
                L.push(ChongzhiActivity.class);
                break;
            case R.id.tixianLinearLayout:
                L.push(TixianActivity.class);
                break;
        }
    }

    @Override
    public void zuoceDianji(PutongDaohangView interfaceController, int itemIndex) {
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView interfaceController) {
    }

    @Override
    public void youceDianji(PutongDaohangView interfaceController, int itemIndex) {
    }

    private void bind() {
        // An unverified user gets a tappable "未认证" label. Otherwise the label reads "已认证" and its
        // listener is cleared, so the text stops responding once verification shows up on a later
        // resume.
        if (AppStore.yonghu != null && !AppStore.yonghu.shifouShimingRenzheng) {
            renzhengTextView.setOnClickListener(this);
            renzhengTextView.setText("未认证");
        } else {
            renzhengTextView.setOnClickListener(null);
            renzhengTextView.setText("已认证");
        }
        youxiangTextView.setText(String.valueOf(AppStore.yonghu.youxiang));
        // The value is cast to int before formatting with %d, which accepts only integral values;
        // a fractional balance such as 12.9 is shown as "12".
        zhanghuyueTextView.setText(String.format("%d", (int) AppStore.yonghu.zhanghuYue));
    }


}
