/*
 * Displays one row of a list of HaoyouCellVM items. The constructor inflates cell_haoyou and init
 * caches two text views and touxiangImageBox. bind copies name, xiaoxiNeirong and touxiangUrl from
 * the model into them and keeps the model, so whoever handles the row can read it back through
 * data().
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.HaoyouCellVM;

public class HaoyouCellView extends FrameLayout implements IView {
    private TextView xingmingTextView;
    private TextView neirongTextView;
    private ImageBox touxiangImageBox;
    private HaoyouCellVM vm;

    public HaoyouCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cell_haoyou);
        init();
    }

    private void init(){
        xingmingTextView=findViewById(R.id.xingmingTextView);
        neirongTextView=findViewById(R.id.neirongTextView);
        touxiangImageBox=findViewById(R.id.touxiangImageBox);
        // The image source gets 200*1024 as its limit, the same value the other touxiang boxes in
        // these cells use.
        touxiangImageBox.getSource().setLimitSize(200*1024);
    }

    @Override
    public void bind(Object data) {
        vm=(HaoyouCellVM) data;
        xingmingTextView.setText(vm.name);
        neirongTextView.setText(vm.xiaoxiNeirong);
        touxiangImageBox.getSource().setImageUrl(vm.touxiangUrl,null);
    }

    public HaoyouCellVM data(){
        return vm;
    }

}
