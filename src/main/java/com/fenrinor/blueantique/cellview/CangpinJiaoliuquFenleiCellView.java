/*
 * Draws one category tab that is about a quarter of the screen wide, with a text colour that marks
 * selection. bind keeps the CangpinJiaoliuquFenleiCellVM and paints the name red when
 * shifouXuanzhong is set, blue otherwise. A tap on the name passes this cell to the listener given
 * through setListener.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.tools.ScreenInfo;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.celllistener.CangpinJiaoliuquFenleiCellListener;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquFenleiCellVM;

public class CangpinJiaoliuquFenleiCellView extends FrameLayout implements View.OnClickListener {
    //藏品交流去分类cell的分类名称textview
    private TextView fenleiMingchengTextView;

    //藏品交流去分类cell的数据
    private CangpinJiaoliuquFenleiCellVM vm;

    //监听
    private CangpinJiaoliuquFenleiCellListener listener;

    public CangpinJiaoliuquFenleiCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cell_cangpinjiaoliuqufenlei);
        init();
        setwidth();
    }

    private void init() {
        //分类名称
         fenleiMingchengTextView = (TextView)findViewById(R.id.fenleiMingchengTextView);

        fenleiMingchengTextView.setOnClickListener(this);

    }
    /**
     * Applies all four values as the name view's padding.
     */
    public void setdrawbleRightPadding (int left,int top,int right,int bottom){
        fenleiMingchengTextView.setPadding(left, top, right, bottom);
    }
    private void setwidth(){
        int width = ScreenInfo.get().widthPixel;
        // Integer division: on a 1080-pixel-wide screen, 1080/4-2 = 268 pixels.
        fenleiMingchengTextView.setWidth(width/4-2);
    }
    public void bind(CangpinJiaoliuquFenleiCellVM _vm) {
        vm = _vm;
        if(vm.shifouXuanzhong){
            fenleiMingchengTextView.setTextColor(Color.RED);
        }else{
            fenleiMingchengTextView.setTextColor(Color.BLUE);
        }
        fenleiMingchengTextView.setText(vm.fenleiMingcheng);
    }

    public CangpinJiaoliuquFenleiCellVM getData() {
        return vm;
    }

    public void setListener(CangpinJiaoliuquFenleiCellListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap; with no listener set, this call throws
        // NullPointerException.
        listener.CangpinJiaoliuquFenleiDianji(this);

    }
}
