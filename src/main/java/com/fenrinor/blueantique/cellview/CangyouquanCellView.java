/*
 * Renders one post row: a touxiangImageBox, three text fields, up to nine pictures in an
 * ImageCluster, and chat, comment and expand icons. The constructor inflates cell_cangyouquan and
 * init looks up and wires the children. bind then fills them from a CangyouquanCellVM and keeps it
 * in vm. Icon and picture clicks are not handled here; they go, with vm, to the nearest ancestor
 * view that implements the nested Listener, found by findListener, and are dropped if there is
 * none.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanCellVM;
import com.fenrinor.blueantique.view.ImageCluster;

public class CangyouquanCellView extends FrameLayout implements View.OnClickListener,IView,ImageCluster.Listener{
	private ImageBox touxiangImageBox;
	private TextView yonghumingTextView;
	private TextView fabuShijianTextView;
	private TextView neirongTextView;
	private ImageCluster tupianImageCluster;
	private ImageView liaotianImageView;
	private ImageView pinglunImageView;
	private ImageView zhankaiImageView;
	/**
	 * Model from the most recent bind, passed to every Listener callback; it is null until the
	 * first bind.
	 */
	private CangyouquanCellVM vm;

	public CangyouquanCellView(final Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_cangyouquan);
		init();
	}

	private void init() {
		touxiangImageBox=findViewById(R.id.touxiangImageBox);
		yonghumingTextView=findViewById(R.id.yonghumingTextView);
		fabuShijianTextView=findViewById(R.id.fabuShijianTextView);
		neirongTextView=findViewById(R.id.neirongTextView);
		tupianImageCluster=findViewById(R.id.tupianImageCluster);
		liaotianImageView=findViewById(R.id.liaotianImageView);
		pinglunImageView=findViewById(R.id.pinglunImageView);
		zhankaiImageView=findViewById(R.id.zhankaiImageView);
		zhankaiImageView.setOnClickListener(this);
		// Builds a fixed pool of nine hidden ImageBox children once. bind only toggles their
		// visibility and URLs, so at most nine pictures show and a reused cell never gains
		// children. The -1, -1 arguments are MATCH_PARENT for width and height.
		for (int i = 1; i <= 9; i++) {
			ImageBox imageBox = new ImageBox(getContext());
			imageBox.getSource().setLimitSize(1024*1024);
			imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBox.setVisibility(GONE);
			tupianImageCluster.addView(imageBox, -1, -1);
		}
		// Registers this cell as the cluster's listener, so the cluster's callbacks arrive at
		// onViewClick and the other ImageCluster.Listener methods below.
		tupianImageCluster.listener = this;
		liaotianImageView.setOnClickListener(this);
		pinglunImageView.setOnClickListener(this);
		touxiangImageBox.getSource().setLimitSize(200*1024);
		touxiangImageBox.getSource().setPlaceholderResourceId(R.drawable.touxiang);
	}

	@Override
	public void bind(Object data) {
        vm=(CangyouquanCellVM) data;
        touxiangImageBox.getSource().setImageUrl(vm.yonghuTouxiangUrl, null);
        yonghumingTextView.setText(vm.yonghuMingcheng);
        fabuShijianTextView.setText(vm.createTime);
        neirongTextView.setText(vm.neirong);
        int pinglunNum=vm.pingluns.size();
        setShifouXianshi(pinglunNum);
        zhankaiImageView.setBackgroundResource(vm.isExpanded?R.drawable.yidakai:R.drawable.meidakai);
        // Child j shows tupians.get(j) while j is below tupians.size() and is hidden otherwise.
        // With three URLs, children 0 to 2 show and 3 to 8 are hidden. Hiding the rest matters
        // when the cell is rebound to a post with fewer pictures.
        for (int j=0;j<=tupianImageCluster.getChildCount()-1;j++){
            ImageBox imageBox=(ImageBox)tupianImageCluster.getChildAt(j);
            if (j<=vm.tupians.size()-1){
                imageBox.setVisibility(VISIBLE);
                imageBox.getSource().setImageUrl(vm.tupians.get(j), null);
            }else{
                imageBox.setVisibility(GONE);
            }
        }
	}

	/**
	 * Any count other than zero, including a negative one, leaves the icon visible.
	 */
	public void setShifouXianshi(final int num){
		//只有拿到评论数量才可进行判断是否展开栏目的隐藏
		if (num==0){
			zhankaiImageView.setVisibility(GONE);
		}else{
			zhankaiImageView.setVisibility(VISIBLE);
		}
	}

	public CangyouquanCellVM data(){
		return vm;
	}

	private void onLiaotianImageClick(){
		Listener listener = findListener();
		if (listener != null) {
			listener.onLiaotianButtonClick(vm);
		}
	}

	private void onZhankaiPinglunClick(){
		Listener listener = findListener();
		if (listener != null) {
			listener.onZhankaiPinlunClick(vm);
		}
	}

	private void onPinglunImageClick(){
		Listener listener = findListener();
		if (listener != null) {
			listener.onAddPinglunButtonClick(vm);
		}
	}

	/**
	 * Walks from this view up through getParent until it reaches a view that implements Listener,
	 * so the handler can sit at any depth above the cell. Returns null when the chain ends first.
	 */
	private Listener findListener(){
		View view=this;
		while (view!=null&&!(view instanceof  Listener)){
			view=(View)view.getParent();
		}
		return (view!=null)?((Listener)view):null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.pinglunImageView:
				onPinglunImageClick();
				break;
			case R.id.liaotianImageView:
                onLiaotianImageClick();
				break;
			case R.id.zhankaiImageView:
                // The icon is chosen from vm.isExpanded as it stands after the listener is
                // called.
                onZhankaiPinglunClick();
                if (vm.isExpanded==false){
                    zhankaiImageView.setBackgroundResource(R.drawable.meidakai);
                }else{
                    zhankaiImageView.setBackgroundResource(R.drawable.yidakai);
                }
				break;
		}
	}

	@Override
	public void onViewClick(View view) {
		Listener listener = findListener();
		if (listener != null) {
			// The index is the one the cluster reports for the clicked child view.
			listener.onImageClick(vm, tupianImageCluster.getContentViewIndex(view));
		}
	}

	@Override
	public void onViewLongClick(View view) {
		
	}
	
	@Override
	public void onAddButtonClick() {
		
	}

	/**
	 * Implemented by an ancestor view of the cell; each method receives the model from the last
	 * bind.
	 */
	public interface Listener {
		void onAddPinglunButtonClick(CangyouquanCellVM vm);
		void onLiaotianButtonClick(CangyouquanCellVM vm);
		void onZhankaiPinlunClick(CangyouquanCellVM vm);
		void onImageClick(CangyouquanCellVM vm,int index);
	}
}
