/*
 * A static explanatory page for the new-version check, with a navigation bar as its only behavior.
 * init recolors the bar's background through setDaohangRelativeLayoutBackgroundColor, then binds a
 * view model that has two left icons, no title text and an empty right-item array. A tap on a left
 * item pops the screen, and the title and right-item callbacks do nothing.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

/**
 * 新版检测说明页面
 */
public class XinbanJianceActivity extends Activity implements PutongDaohangListener {

    private PutongDaohangView daohangView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinbanjiance);
        init();
    }

    private void init() {
        daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
        // The bar background is changed before bind is called with the view model.
        daohangView.setDaohangRelativeLayoutBackgroundColor();
        PutongDaohangVM daohangVM = new PutongDaohangVM();
        daohangVM.zuoceItems = new Object[]{R.drawable.back1, R.drawable.back1};
        daohangVM.youceItems = new Object[]{};
        daohangView.bind(daohangVM);
        daohangView.setListener(this);
    }

    @Override
    public void zuoceDianji(PutongDaohangView daohangView, int index) {
        // Any left item closes the page, whatever its index.
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView daohangView) {

    }

    @Override
    public void youceDianji(PutongDaohangView daohangView, int index) {

    }
}
