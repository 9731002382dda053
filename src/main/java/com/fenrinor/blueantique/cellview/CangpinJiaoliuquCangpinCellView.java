/*
 * Renders one post in a list. bind keeps a CangpinJiaoliuquCangpinCellVM and fills in the
 * publisher name, title, content, reply text and price. It also puts the first picture URL into
 * the image box. A tap on the image box or the name searches up the view tree with
 * Functions.findAncestor for the nearest ancestor that implements the nested Listener, then hands
 * it the kept view model.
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
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.domain.Functions;

public class CangpinJiaoliuquCangpinCellView extends FrameLayout implements IView,View.OnClickListener {

    //藏品交流去藏品cell的头像图片框
    private ImageBox touxiangImageBox;
    //藏品交流去藏品cell的用户姓名textview
    private TextView yonghuXingmingTextView;
    //藏品交流去藏品cell的标题textview
    private TextView biaotiTextView;
    //藏品交流去藏品cell的内容textview
    private TextView neirongTextView;
    //藏品交流去藏品cell的评论textview
    private TextView pinglunTextView;
    //藏品交流去藏品cell的价格textview
    private TextView jiageTextView;

    //藏品交流去藏品cell的数据
    private CangpinJiaoliuquCangpinCellVM vm;


    public CangpinJiaoliuquCangpinCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cell_cangpinjiaoliuqucangpin);
        init();
    }

    private void init(){
        //头像
        touxiangImageBox = (ImageBox)findViewById(R.id.touxiangImageBox);
        //用户姓名
        yonghuXingmingTextView = (TextView)findViewById(R.id.yonghuXingmingTextView);
        //标题
        biaotiTextView = (TextView)findViewById(R.id.biaotiTextView);
        //内容
        neirongTextView = (TextView)findViewById(R.id.neirongTextView);
        //评论
        pinglunTextView = (TextView)findViewById(R.id.pinglunTextView);
        //价格
        jiageTextView = (TextView)findViewById(R.id.jiageTextView);
        //设置头像
        touxiangImageBox.getSource().setLimitSize(200*1024);
        touxiangImageBox.getSource().setPlaceholderResourceId(R.drawable.touxiang);
        // Only the image box and the name view are registered with this click listener here.
        touxiangImageBox.setOnClickListener(this);
        yonghuXingmingTextView.setOnClickListener(this);

    }

    public void bind(Object data) {
        // The model is kept so that later clicks and getData report the item bound last.
        vm = (CangpinJiaoliuquCangpinCellVM)data;


        yonghuXingmingTextView.setText(vm.faburenXingming);
        biaotiTextView.setText(vm.biaoti);
        neirongTextView.setText(vm.neirong);
        pinglunTextView.setText(vm.huifu);
        jiageTextView.setText(vm.jiage);

        // The box shows the post's first picture URL. An empty list clears the URL,
        // and a null list throws.
        if (vm.tupianUrlList.size()!=0)
            touxiangImageBox.getSource().setImageUrl(vm.tupianUrlList.get(0), null);
        else
            touxiangImageBox.getSource().setImageUrl(null, null);

    }

     /**
      * Returns null before the first bind.
      */
     public CangpinJiaoliuquCangpinCellVM getData() {
        return vm;
    }



    /**
     * Implemented by an ancestor view that wants avatar or name taps; the cell finds it by walking
     * up the hierarchy, not by registration.
     */
    public interface Listener {

        void onClickTouxiang(CangpinJiaoliuquCangpinCellVM cell);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touxiangImageBox:
            case R.id.yonghuXingmingTextView:
            // All three ids share the same handling.
            case R.id.shijianTextView:
                onClickTouxiang();
                break;
            default:
                break;
        }
    }


    /**
     * If no ancestor implements Listener, the tap is ignored; vm is still null if the tap comes
     * before any bind.
     */
    private void onClickTouxiang() {
        Listener listener = (Listener) Functions.findAncestor(
                CangpinJiaoliuquCangpinCellView.this, Listener.class);

        if (listener != null) {
            listener.onClickTouxiang(vm);
        }
    }
}
