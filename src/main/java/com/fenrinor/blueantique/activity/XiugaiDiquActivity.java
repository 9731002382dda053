/*
 * Screen for changing the user's region. It loads its layout and sets up a navigation bar titled
 * 修改地区, with two left icons and an empty right-item array. A left item pops the screen with a
 * plain L.pop(). A right item calls L.pop with 3 and the tapped index, and the title callback does
 * nothing.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

//修改所在地区
public class XiugaiDiquActivity extends Activity implements PutongDaohangListener {
    private PutongDaohangView daohangView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_diquxiugai_test);
        init();
    }

    private void init() {
        daohangView = (PutongDaohangView) findViewById(R.id.daohangView);

        PutongDaohangVM daohangVM = new PutongDaohangVM();
        daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
        daohangVM.zhongjianString = "修改地区";
        // Right items are given as an empty String array, where this document's other screens use
        // an empty Object array.
        daohangVM.youceItems = new String[]{};
        daohangView.bind(daohangVM);
        daohangView.setListener(this);
    }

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
        // Unlike the left item, this passes 3 and the tapped index through to L.pop.
        L.pop(3,index);
    }
}
