/*
 * Shows one comment row. The constructor inflates cell_cangyouquan_pinglun and init looks up three
 * text views. bind copies pinglunrenMingcheng, neirong and createTime from a
 * CangyouquanPinglunCellVM into those views and keeps the model for data().
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanPinglunCellVM;

public class CangyouquanPinglunCellView extends FrameLayout implements IView {
    private TextView pinglunrenMingchengTextView;
    private TextView neirongTextView;
    private TextView shijianTextView;
    private CangyouquanPinglunCellVM vm;

    public CangyouquanPinglunCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this,R.layout.cell_cangyouquan_pinglun);
        init();
    }

    private void init(){
        // The field is filled from the view whose id is yonghumingTextView in this layout.
        pinglunrenMingchengTextView=findViewById(R.id.yonghumingTextView);
        neirongTextView=findViewById(R.id.neirongTextView);
        shijianTextView=findViewById(R.id.shijianTextView);
    }

    @Override
    public void bind(Object data) {
        // The cast throws ClassCastException if data is any other type, so callers must pass this
        // model.
        vm=(CangyouquanPinglunCellVM)data;
        pinglunrenMingchengTextView.setText(vm.pinglunrenMingcheng);
        neirongTextView.setText(vm.neirong);
        shijianTextView.setText(vm.createTime);
    }

    public CangyouquanPinglunCellVM data(){
        return vm;
    }

    public interface Listener{
        void onClickDeleteButton(CangyouquanPinglunCellVM vm);
    }
}
