/*
 * Shows a quote row with a title and a time. The constructor inflates cell_zhongjietixing_left and
 * looks up both text views. bind casts its data to CangpinBaojiaCellVM and copies title and time
 * into those views.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.CangpinBaojiaCellVM;

public class CangpinBaojiaCellView extends FrameLayout implements IView{


    //标题
    private TextView titleTextView ;
    //时间
    private TextView timeTextView;

    public CangpinBaojiaCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cell_zhongjietixing_left);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // This id comes from com.prilevex.R, so the layout must contain that library id.
        timeTextView = (TextView)this.findViewById(com.prilevex.R.id.timeTextView);
    }



    public void bind(Object data) {
        // Data of any other type makes the cast throw ClassCastException.
        CangpinBaojiaCellVM vm = (CangpinBaojiaCellVM) data;

        titleTextView.setText(vm.title);
        timeTextView.setText(vm.time);
    }
}
