/*
 * Keeps a stack of items shown as overlapping views in an ItemsPresenter, and animates each push
 * and pop by sliding a bitmap snapshot across an ImageView laid over the presenter. A push stops
 * the current top lifecycle item and adds the new item. Its real view stays hidden while the
 * snapshot slides in, and then the new top is resumed. A pop removes items from the list and their
 * views from the container at once, slides out a snapshot of the lowest removed view, then
 * destroys the removed views from the top down and resumes the new top. The animationImageView and
 * animationBitmap fields are scratch state shared by all animations, so each animation keeps its
 * own copies and writes them back just before disposing them.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilevex.ILifeCycleView;
import com.prilevex.ItemsPresenter;
import com.prilevex.imaging.ImageHelper;

import java.util.ArrayList;

public class StackControl extends FrameLayout{
	/**
	 * Direction codes for push and pop; the setters accept only 0 to 3, so exactly one branch of
	 * getAnimation and getSlideOutAnimation matches.
	 */
	public final static int ANIMATION_LEFT_TO_RIGHT = 0;
	public final static int ANIMATION_RIGHT_TO_LEFT = 1;
	public final static int ANIMATION_TOP_TO_BOTTOM = 2;
	public final static int ANIMATION_BOTTOM_TO_TOP = 3;
	
	/**
	 * Stored in seconds and converted to whole milliseconds when an animation is built, so 0.5
	 * becomes 500 ms.
	 */
	private float animationDurationInSeconds;
	private int pushAnimation;
	private int popAnimation;
	
	/**
	 * Position i in this list must match child i of the presenter's container, because pops take
	 * views by the same index they remove from the list.
	 */
	private ArrayList<Object> items;
	private ItemsPresenter itemsPresenter;
	private ImageView animationImageView;
	private Bitmap animationBitmap;
	
	public StackControl(Context context) {
		super(context);
		initialize();
	}
	
	public StackControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
		applyAttributes(attrs);
	}
	
	private void initialize(){
		items = new ArrayList<Object>();
		this.pushAnimation = ANIMATION_RIGHT_TO_LEFT;
		this.popAnimation = ANIMATION_LEFT_TO_RIGHT;
		this.animationDurationInSeconds = 0.5f;
		
		// The presenter is added first, so each animation ImageView added later to this
		// FrameLayout draws above it.
		this.itemsPresenter = new ItemsPresenter(this.getContext());
		this.itemsPresenter.setContainerType(FrameLayout.class);
		this.addView(this.itemsPresenter);
	}
	
	private void applyAttributes(AttributeSet attrs){
	}
	
	public void setAnimationDuration(float animationDurationInSeconds){
		this.animationDurationInSeconds = animationDurationInSeconds;
	}
	
	public void setPushAnimation(int pushAnimation){
		// The range check matters because a code outside 0 to 3 would leave the animation null
		// when it is built.
		if(pushAnimation < 0 || pushAnimation > 3){
			throw new IllegalArgumentException("pushAnimation must be between [0, 3].");
		}
		this.pushAnimation = pushAnimation;
	}
	
	public void setPopAnimation(int popAnimation){
		if(popAnimation < 0 || popAnimation > 3){
			throw new IllegalArgumentException("popAnimation must be between [0, 3].");
		}
		this.popAnimation = popAnimation;
	}
	
	/**
	 * Returns a new array, so changing it does not change the stack.
	 */
	public Object[] getItems(){
		return items.toArray();
	}
	
	public void push(Object item){
		// The old top must be stopped before the add, because afterwards getTopLifeCycleView
		// returns the new item.
		callOnStopOfTopItem();
		items.add(item);
		// Adding at size - 1 puts the view at the same index as the item in the list.
		itemsPresenter.addView(item, items.size() - 1);
		
		startPushAnimation(itemsPresenter.getItemsContainer().getChildAt(items.size() - 1));
	}
	
	public void pop(){
		// Keeps everything up to the second-to-top index, so exactly one item is removed; on a
		// one-item stack the index is -1 and the stack ends up empty.
		popToIndex(items.size() - 2);
	}
	
	public void pop(int count){
		// The last kept index is size - count - 1, so with 5 items and count 2 the index is 2 and
		// the items at 4 and 3 are removed; a count of 0 gives size - 1 and does nothing.
		popToIndex(items.size() - count - 1);
	}
	
	public void popTo(int remainingCount){
		// remainingCount is the number of items kept; 3 keeps indexes 0 to 2, and a value equal to
		// the size does nothing.
		popToIndex(remainingCount - 1);
	}
	
	public void popTo(Class<?> itemClass){
		for(int i = 0; i <= items.size() - 1; i++){
			// Matches only the exact runtime class, so subclasses do not match. The first match
			// stays as the new top, and if nothing matches the stack is unchanged.
			if(items.get(i).getClass().equals(itemClass)){
				popToIndex(i);
				break;
			}
		}
	}
	
	public void popTo(Object item){
		for(int i = 0; i <= items.size() - 1; i++){
			// Compares by identity, not equals(); the first identical item becomes the top.
			if(items.get(i) == item){
				popToIndex(i);
				break;
			}
		}		
	}
	
	private void popToIndex(int index){
		// index is the last kept position, so the array holds one slot per item above it. For
		// example, with size 4 and index 1 the length is 2.
		final View[] views = new View[items.size() - index - 1];
		// An index at or above the current top leaves nothing to remove, so no animation or
		// lifecycle calls happen.
		if(views.length == 0){
			return;
		}
		// Walks down from the top so that removing from the list never shifts an index still to be
		// read. With size 4 and index 1, i = 3 fills views[1] and i = 2 fills views[0], so
		// views[0] ends up as the lowest removed view.
		for(int i = items.size() - 1; i >= index + 1; i--){
			views[i - index - 1] = itemsPresenter.getItemsContainer().getChildAt(i);
			items.remove(i);
		}
		startPopAnimation(views);
	}
	
	private void startPushAnimation(final View view){
		// The snapshot is taken while the view is still visible; the view is then hidden so only
		// the sliding image is seen.
		createAnimationImage(view);
		// Local copies are needed because a later push or pop may replace the shared fields before
		// this animation ends.
		final ImageView imageView = this.animationImageView;
		final Bitmap bitmap = this.animationBitmap;
		view.setVisibility(View.GONE);
		Animation animation = getAnimation(pushAnimation, getWidth(), getHeight());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores this animation's image and bitmap into the fields so
				// disposeAnimationImage releases this pair and not a newer one.
				StackControl.this.animationImageView = imageView;
				StackControl.this.animationBitmap = bitmap;
				disposeAnimationImage();
				view.setVisibility(View.VISIBLE);
				callOnResumeOfTopItem();
			}
		});
		this.animationImageView.startAnimation(animation);		
	}
	
	private void startPopAnimation(final View[] views){
		for(View view : views){
			view.setVisibility(View.GONE);
		}
		// Only the lowest removed view is captured. The views above it were also hidden and are
		// removed without a snapshot.
		createAnimationImage(views[0]);
		for(View view : views){
			// The views leave the container before the animation, so the item below is already
			// visible under the sliding image.
			itemsPresenter.getItemsContainer().removeView(view);
		}
		final ImageView imageView = this.animationImageView;
		final Bitmap bitmap = this.animationBitmap;
		Animation animation = getSlideOutAnimation(popAnimation, getWidth(), getHeight());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				StackControl.this.animationImageView = imageView;
				StackControl.this.animationBitmap = bitmap;
				disposeAnimationImage();
				// onDestroy runs only after the slide ends, when the views are already out of the
				// container.
				callOnDestroy(views);
				callOnResumeOfTopItem();
			}
		});
		this.animationImageView.startAnimation(animation);		
		
	}
	
	private void createAnimationImage(View view){
		// The bitmap takes this control's size, not the view's, so it covers the whole area the
		// animation slides across.
		this.animationBitmap = ImageHelper.renderViewToBitmap(view, getWidth(), getHeight());
		this.animationImageView = new ImageView(this.getContext());
		this.animationImageView.setImageBitmap(animationBitmap);
		this.addView(this.animationImageView);
	}
	
	private void disposeAnimationImage(){
		// The image is cleared before recycle so the ImageView never holds a recycled bitmap; the
		// isRecycled check avoids recycling twice.
		this.animationImageView.setImageBitmap(null);
		this.removeView(this.animationImageView);
		this.animationImageView = null;
		if(this.animationBitmap.isRecycled() == false){
			this.animationBitmap.recycle();
		}
		this.animationBitmap = null;
	}
	
	private void callOnResumeOfTopItem(){
		if(getTopLifeCycleView() != null){
			getTopLifeCycleView().onResume();
		}
	}
	
	private void callOnStopOfTopItem(){
		if(getTopLifeCycleView() != null){
			getTopLifeCycleView().onStop();
		}
	}
	
	private void callOnDestroy(View[] views){
		for(int i=views.length-1; i >= 0; i--){
			View view = views[i];
			if(view instanceof ILifeCycleView){
				((ILifeCycleView)view).onDestroy();
			}
		}
	}
	
	private ILifeCycleView getTopLifeCycleView(){
		// Returns null both for an empty stack and for a top item that is not an ILifeCycleView,
		// so callers skip the lifecycle call.
		return items.size() > 0 && items.get(items.size() - 1) instanceof ILifeCycleView
				? (ILifeCycleView)items.get(items.size() - 1) 
				: null;
	}
	
	private Animation getAnimation(int animationType, int containerWidth, int containerHeight){
		Animation animation = null;
		if (animationType == ANIMATION_LEFT_TO_RIGHT) {
			// Slide-in starts one full container size off-screen and ends at 0. For example,
			// RIGHT_TO_LEFT with width 480 moves from x 480 to 0.
			animation = new TranslateAnimation(-containerWidth, 0, 0, 0);
		}
		else if (animationType == ANIMATION_RIGHT_TO_LEFT) {
			animation = new TranslateAnimation(containerWidth, 0, 0, 0);
		}
		else if (animationType == ANIMATION_TOP_TO_BOTTOM) {
			animation = new TranslateAnimation(0, 0, -containerHeight, 0);
		}
		else if (animationType == ANIMATION_BOTTOM_TO_TOP) {
			animation = new TranslateAnimation(0, 0, containerHeight, 0);
		}
		animation.setDuration((long) (this.animationDurationInSeconds * 1000));
		return animation;
	}
	
	private Animation getSlideOutAnimation(int animationType, int containerWidth, int containerHeight){
		Animation animation = null;
		if (animationType == ANIMATION_LEFT_TO_RIGHT) {
			// Slide-out starts at 0 and ends one container size away. The default pop
			// (LEFT_TO_RIGHT, 0 to width) mirrors the default push (RIGHT_TO_LEFT, width to 0).
			animation = new TranslateAnimation(0, containerWidth, 0, 0);
		}
		else if (animationType == ANIMATION_RIGHT_TO_LEFT) {
			animation = new TranslateAnimation(0, -containerWidth, 0, 0);
		}
		else if (animationType == ANIMATION_TOP_TO_BOTTOM) {
			animation = new TranslateAnimation(0, 0, 0, containerHeight);
		}
		else if (animationType == ANIMATION_BOTTOM_TO_TOP) {
			animation = new TranslateAnimation(0, 0, 0, -containerHeight);
		}
		animation.setDuration((long) (this.animationDurationInSeconds * 1000));
		return animation;
	}
	
}
