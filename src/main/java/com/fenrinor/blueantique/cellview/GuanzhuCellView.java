/*
 * Shows one followed entry. bind writes the model's name and touxiangUrl into cell_guanzhu's views
 * and keeps the model. Taps on the faZhanneixinImageBox child go, with that model, to the Listener
 * that Functions.findAncestor returns for this cell. If nothing is returned, the tap is dropped.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.GuanzhuCellVM;
import com.fenrinor.blueantique.domain.Functions;

public class GuanzhuCellView extends FrameLayout implements IView{
    private TextView nameTextView;
    private ImageBox touxiangImageBox;
    private ImageBox faZhanneixinTextView;
    private GuanzhuCellVM vm;

    public GuanzhuCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cell_guanzhu);
        init();
    }

    private void init(){
        nameTextView=findViewById(R.id.nameTextView);
        touxiangImageBox=findViewById(R.id.touxiangImageBox);
        touxiangImageBox.getSource().setLimitSize(200*1024);
        faZhanneixinTextView=findViewById(R.id.faZhanneixinImageBox);
        // The handler reads vm when the tap happens, so it reports whichever model was bound last,
        // or null before the first bind.
        faZhanneixinTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Listener listener=(Listener)Functions.findAncestor(GuanzhuCellView.this,Listener.class);
                if(listener!=null){
                    listener.onFazhanneixinButtonClick(vm);
                }
            }
        });
    }

    @Override
    public void bind(Object data) {
        vm=(GuanzhuCellVM)data;
        nameTextView.setText(vm.name);
        touxiangImageBox.getSource().setImageUrl(vm.touxiangUrl,null);
    }

    public GuanzhuCellVM data(){
        return vm;
    }

    /**
     * Implemented by the ancestor that handles the button; it receives the bound model.
     */
    public interface Listener{
        void onFazhanneixinButtonClick(GuanzhuCellVM guanzhuCellVM);
    }
}
