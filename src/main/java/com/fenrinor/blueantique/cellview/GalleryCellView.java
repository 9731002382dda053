/*
 * A gallery cell that is itself an ImageBox, with no layout or child views. bind casts the data to
 * GalleryCellVM and hands its url to the box's own image source.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.fenrinor.blueantique.cellviewmodel.GalleryCellVM;

public class GalleryCellView extends ImageBox implements IView {
    public GalleryCellView(Context context) {
        super(context);
    }

    @Override
    public void bind(final Object data){
        final GalleryCellVM vm=(GalleryCellVM)data;
        getSource().setImageUrl(vm.url,null);
    }
}
