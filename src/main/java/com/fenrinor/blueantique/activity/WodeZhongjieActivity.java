/*
 * Lists the safe-trade intermediary deals that the signed-in user started. onCreate builds the
 * navigation bar, then requestTixings asks ServiceShell.wodeZhongjieJiaoyi for the user's records.
 * On success, it turns each CangpinBaojiaSM into a CangpinBaojiaLM wrapped in a
 * WodeCangpinBaojiaCellVM and hands the whole list to the ListBox. The left navigation item pops
 * the screen, and the other navigation and click callbacks do nothing.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.cellviewmodel.WodeCangpinBaojiaCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;
import com.fenrinor.blueantique.servicemodel.CangpinBaojiaSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * 我发起的安全中介
 */
public class WodeZhongjieActivity extends Activity implements View.OnClickListener, PutongDaohangListener {


    private PutongDaohangView daohangView;
    private ListBox listBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongjie_tixing);
        init();

        // init must run first, because the response callback writes into listBox.
        requestTixings();
    }

    private void init() {
        daohangView = (PutongDaohangView) findViewById(R.id.daohang);
        listBox = (ListBox) findViewById(R.id.listBox);

        //导航栏的设置
        PutongDaohangVM daohangVM = new PutongDaohangVM();
        daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
        daohangVM.zhongjianString = "我发起的安全中介";
        daohangVM.youceItems = new Object[]{};
        daohangView.bind(daohangVM);
        daohangView.setListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    //退出
    @Override
    public void zuoceDianji(PutongDaohangView daohangView, int index) {
        // Any left item pops the screen, whatever its index.
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView daohangView) {
    }

    @Override
    public void youceDianji(PutongDaohangView daohangView, int index) {
    }

    //请求交易提醒
    private void requestTixings() {
        ServiceShell.wodeZhongjieJiaoyi(AppStore.yonghu.serverAutoID,
                90000,
                new DataCallback<ArrayList<CangpinBaojiaSM>>() {
                    @Override
                    public void run(ServiceContext context, ArrayList<CangpinBaojiaSM> data) {
                        // On failure, setItems is never called, so the list is left as it was.
                        if (context.isSucceeded()) {
                            ArrayList<WodeCangpinBaojiaCellVM> items = new ArrayList<WodeCangpinBaojiaCellVM>();
                            for (CangpinBaojiaSM sm : data) {
                                Log.e("AAA", "内容:" + sm.neirong);
                                CangpinBaojiaLM lm = new CangpinBaojiaLM(sm);
                                WodeCangpinBaojiaCellVM vm = new WodeCangpinBaojiaCellVM(lm);
                                items.add(vm);
                            }

                            // All records are converted first, then the list is replaced in a
                            // single call.
                            listBox.setItems(items);
                        }
                    }
                }
        );
    }


}
