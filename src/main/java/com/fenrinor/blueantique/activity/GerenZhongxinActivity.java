/*
 * Shows the signed-in user's hub: avatar, nickname, signature, counts of published auction items,
 * collection items, following and followers, an unread-chat badge, and entries that each open one
 * screen. onCreate wires the views, then huoquGerenXinxi sends the stored username and password
 * through ServiceShell.denglu and copies the returned account into AppStore.yonghu. bind reads
 * only AppStore.yonghu and XiaoxiStorage, and it runs on every onResume and again after a
 * successful refresh. Other screens change AppStore.yonghu counters in place, for example
 * GerenKongjianActivity adjusts woGuanzhude, so rebinding on resume shows their changes without a
 * network call.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageFrame;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.servicemodel.ZhanghuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

/**
 * 功能：（个人中心）
 */
public class GerenZhongxinActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

    /**
     * Each of these entry layouts gets this activity as its click listener in init, and onClick
     * maps its id to a screen.
     */
    private LinearLayout woFabudePaimaipinLinearLayout, woFabudeCangpinLinearLayout, woguanzhudeLinearLayout, guanzhuwodeLinearLayout,
            wodeJiaoyiLinearLayout, bianjiziliaoLinearLayout, xiaoxiliebiaoLayout, zhongjieTixingLinearLayout;

    /**
     * Entries for the lists of collected auction items and collected collection items.
     */
    private LinearLayout woShoucangdepaipinListLinearLayout, woShoucangdeCangpinListLinearLayout;

    private LinearLayout wodeZhongjieLinearLayout;
    private ImageFrame touxiangImageFrame;
    private TextView nichengTextView;
    private TextView qianmingTextView;
    private TextView woFabudePaimaipinShuliangTextView;
    private TextView woFabudeCangpinShuliangTextView;
    private TextView woguanzhudeShuliangTextView;
    private TextView guanzhuwodeShuliangTextView;
    private TextView xiaoxi_tiaoshuTextView;
    /**
     * Bound to R.id.facangpinLinearLayout; onClick opens CangpinCreateNewActivity for that id.
     */
    private LinearLayout fashoucangLinearLayout;
    private PutongDaohangView daohang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_zhongxin);

        init();
        huoquGerenXinxi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bind();
    }

    private void init() {
        fashoucangLinearLayout = (LinearLayout) findViewById(R.id.facangpinLinearLayout);
        fashoucangLinearLayout.setOnClickListener(this);

        woFabudeCangpinLinearLayout = (LinearLayout) findViewById(R.id.woFabudeCangpinLinearLayout);
        woFabudeCangpinLinearLayout.setOnClickListener(this);
        woguanzhudeLinearLayout = (LinearLayout) findViewById(R.id.woguanzhudeLinearLayout);
        woguanzhudeLinearLayout.setOnClickListener(this);
        guanzhuwodeLinearLayout = (LinearLayout) findViewById(R.id.guanzhuwodeLinearLayout);
        guanzhuwodeLinearLayout.setOnClickListener(this);
        wodeJiaoyiLinearLayout = (LinearLayout) findViewById(R.id.wodeJiaoyiLinearLayout);
        wodeJiaoyiLinearLayout.setOnClickListener(this);
        bianjiziliaoLinearLayout = (LinearLayout) findViewById(R.id.bianjiziliaoLinearLayout);
        bianjiziliaoLinearLayout.setOnClickListener(this);
        xiaoxiliebiaoLayout = (LinearLayout) findViewById(R.id.xiaoxiliebiaoLinearLayout);
        xiaoxiliebiaoLayout.setOnClickListener(this);
        zhongjieTixingLinearLayout = (LinearLayout) findViewById(R.id.zhongjieTixingLinearLayout);
        zhongjieTixingLinearLayout.setOnClickListener(this);
        wodeZhongjieLinearLayout = (LinearLayout) findViewById(R.id.wodeZhongjieLinearLayout);
        wodeZhongjieLinearLayout.setOnClickListener(this);
        woShoucangdepaipinListLinearLayout = (LinearLayout) findViewById(R.id.woShoucangdepaipinListLinearLayout);
        woShoucangdepaipinListLinearLayout.setOnClickListener(this);
        woShoucangdeCangpinListLinearLayout = (LinearLayout) findViewById(R.id.woShoucangdeCangpinListLinearLayout);
        woShoucangdeCangpinListLinearLayout.setOnClickListener(this);
        woFabudePaimaipinLinearLayout = (LinearLayout) findViewById(R.id.woFabudePaimaipinLinearLayout);
        woFabudePaimaipinLinearLayout.setOnClickListener(this);
        touxiangImageFrame = (ImageFrame) this.findViewById(R.id.gerenzhongxintouxiangImageFrame);
        nichengTextView = (TextView) this.findViewById(R.id.nichengTextView);
        qianmingTextView = (TextView) this.findViewById(R.id.qianmingTextView);
        woFabudePaimaipinShuliangTextView = (TextView) this.findViewById(R.id.woFabudePaimaipinShuliangTextView);
        woFabudeCangpinShuliangTextView = (TextView) this.findViewById(R.id.woFabudeCangpinShuliangTextView);
        woguanzhudeShuliangTextView = (TextView) this.findViewById(R.id.woguanzhudeShuliangTextView);
        guanzhuwodeShuliangTextView = (TextView) this.findViewById(R.id.guanzhuwodeShuliangTextView);
        xiaoxi_tiaoshuTextView = (TextView) this.findViewById(R.id.xiaoxi_tiaoshuTextView);

        daohang = (PutongDaohangView) this.findViewById(R.id.daohang);
        // setDaohangRelativeLayoutBackgroundColor and setWuBeiJing are called before bind, in the
        // same order GuanyuWomenActivity uses.
        daohang.setDaohangRelativeLayoutBackgroundColor();
        PutongDaohangVM vm = new PutongDaohangVM();
        vm.zuoceItems = new Object[]{R.drawable.liebiao, R.drawable.liebiao};
        vm.zhongjianString = "个人中心";
        vm.youceItems = new Object[]{};
        daohang.setWuBeiJing();
        daohang.bind(vm);
        daohang.setListener(this);


        // The size limit (1024 * 200) and the placeholder are set up here, before any bind calls
        // setImageUrl.
        touxiangImageFrame.getSource().setLimitSize(1024 * 200);
        touxiangImageFrame.setShape(ImageFrame.Shape.Circle);
        touxiangImageFrame.getSource().setPlaceholderResourceId(R.drawable.touxiang);
    }

    // 获取个人资料
    private void huoquGerenXinxi() {
        // Re-sends the stored credentials to get fresh account data; if the call fails,
        // AppStore.yonghu and the screen keep their cached values.
        ServiceShell.denglu(AppStore.yonghu.yonghuming, AppStore.yonghu.mima, new DataCallback<ZhanghuSM>() {
            @Override
            public void run(ServiceContext serviceContext, ZhanghuSM data) {
                if (serviceContext.isSucceeded()) {
                    // copy receives both the nested suoshuYonghu and the whole ZhanghuSM; the
                    // following bind replaces whatever onResume had shown.
                    AppStore.yonghu.copy(data.suoshuYonghu, data);
                    bind();
                }
            }
        });
    }

    private void bind() {
        YonghuLM yonghu = AppStore.yonghu;
        // Unread chat messages for the signed-in user's id. A count of 0 hides the badge with
        // GONE, so it takes no space; any other count is shown, for example 3 gives "3".
        int liaotianWeiduXiaoxiTiaoshu = XiaoxiStorage.getXiaoxisWeiduTiaoshu(yonghu.serverAutoID);
        if (liaotianWeiduXiaoxiTiaoshu == 0)
            xiaoxi_tiaoshuTextView.setVisibility(View.GONE);
        else {
            xiaoxi_tiaoshuTextView.setVisibility(View.VISIBLE);
            xiaoxi_tiaoshuTextView.setText(String.valueOf(liaotianWeiduXiaoxiTiaoshu));
        }

        touxiangImageFrame.getSource().setImageUrl(yonghu.touxiangUrl, null);
        // Unlike GerenKongjianActivity, a null or empty nickname or signature shows a prompt
        // asking the user to set one.
        String nicheng = StringHelper.isNullOrEmpty(yonghu.nicheng) ? "(请设置昵称)" : yonghu.nicheng;
        nichengTextView.setText(nicheng);
        String qianming = StringHelper.isNullOrEmpty(yonghu.qianming) ? "(请设置签名)" : yonghu.qianming;
        qianmingTextView.setText(qianming);

        // Raw counters from AppStore.yonghu; woGuanzhude includes the local increments and
        // decrements made by follow actions elsewhere.
        woFabudePaimaipinShuliangTextView.setText(String.valueOf(yonghu.paimaipinShuliang));
        woFabudeCangpinShuliangTextView.setText(String.valueOf(yonghu.cangpinShuliang));
        woguanzhudeShuliangTextView.setText(String.valueOf(yonghu.woGuanzhude));
        guanzhuwodeShuliangTextView.setText(String.valueOf(yonghu.guanzhuWode));
    }

    @Override
    public void onClick(View v) {
        // Each entry id maps to one activity; wodeJiaoyiLinearLayout and wodeZhongjieLinearLayout
        // both open WodeZhongjieActivity.
        switch (v.getId()) {
            case R.id.facangpinLinearLayout:
                L.push(CangpinCreateNewActivity.class);
                break;
            case R.id.woFabudeCangpinLinearLayout:
                L.push(WoFabudeCangpinListActivity.class);
                break;
            case R.id.woguanzhudeLinearLayout:
                L.push(WoguanzhudeActivity.class);
                break;
            case R.id.guanzhuwodeLinearLayout:
                L.push(GuanzhuwodeActivity.class);
                break;
            case R.id.wodeJiaoyiLinearLayout:
                L.push(WodeZhongjieActivity.class);
                break;
            case R.id.bianjiziliaoLinearLayout:
                L.push(XiugaiGerenXinxiActivity.class);
                break;
            case R.id.xiaoxiliebiaoLinearLayout:
                L.push(TongxunluActivity.class);
                break;
            case R.id.zhongjieTixingLinearLayout:
                L.push(ZhongjieTixingActivity.class);
                break;
            case R.id.wodeZhongjieLinearLayout:
                L.push(WodeZhongjieActivity.class);
                break;
            case R.id.woFabudePaimaipinLinearLayout:
                L.push(WoFabudePaimaipinListActivity.class);
                break;
            case R.id.woShoucangdepaipinListLinearLayout:
                L.push(WoShoucangdePaimaipinListActivity.class);
                break;
            case R.id.woShoucangdeCangpinListLinearLayout:
                L.push(WoShoucangdeCangpinListActivity.class);
                break;
        }
    }

    @Override
    public void zuoceDianji(PutongDaohangView interfaceController, int itemIndex) {
        // Any left navigation item calls L.pop; middle and right taps are ignored.
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView interfaceController) {
    }

    @Override
    public void youceDianji(PutongDaohangView interfaceController, int itemIndex) {
    }
}
