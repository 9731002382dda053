/*
 * Shows a static "about us" page whose only logic is the navigation bar: a title, left items using
 * the back1 drawable, and no right items. A left tap calls L.pop; middle and right taps do
 * nothing.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

/**
 * 功能：（关于我们）
 */
public class GuanyuWomenActivity extends Activity implements PutongDaohangListener {

    private PutongDaohangView daohangView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_guanyuwomen);

        init();
    }

    private void init() {
        daohangView = (PutongDaohangView) this.findViewById(R.id.daohangView);
        // Same sequence as GerenZhongxinActivity: the background color and setWuBeiJing are called
        // before bind.
        daohangView.setDaohangRelativeLayoutBackgroundColor();
        PutongDaohangVM vm = new PutongDaohangVM();
        vm.zuoceItems = new Object[]{R.drawable.back1, R.drawable.back1};
        vm.zhongjianString = "关于我们";
        vm.youceItems = new Object[]{};
        daohangView.setWuBeiJing();
        daohangView.bind(vm);
        daohangView.setListener(this);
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

}
