/*
 * Finds views in a view hierarchy whose class matches a configured set, and can also add the
 * current activity as a candidate. A TreeIteration walks the tree from rootView, which defaults to
 * the current activity's content view, and match filters each node. getFirstItem stops at the
 * first hit, while getItems collects every hit.
 */
package com.prilevex.info;

import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.ds.ITree;
import com.prilevex.ds.TreeIteration;

import java.util.ArrayList;

public class ViewQuery {
	public ViewQuery(){
		createIteration();
	}

	/**
	 * Set the classes of views query
	 * @param classes of the views
	 */
	public void setViewClasses(Class<?>... classes){
		viewClasses = classes;
	}
	

	/**
	 * Judge whether to include the activity which currently running
	 * @param value true to include
	 */
	public void setIncludeCurrentActivity(boolean value){
		includeCurrentActivity = value;
	}
	
	
	public void setRootView(View root){
		rootView = root;
	}
	
	
	/**
	 * The tree returns the rootView field when asked for its root rather than capturing it here,
	 * so setRootView or the lazy default still takes effect after construction.
	 */
	private void createIteration(){
		iteration = new TreeIteration<View>(new ITree<View>() {

			@Override
			public View getRootNode() {
				return rootView;
			}

			@Override
			public View[] getSubNodes(View node) {
				View[] subViews;
				// Nodes that are not ViewGroups are leaves and return null instead of an empty
				// array.
				if(!(node instanceof ViewGroup)){
					subViews = null;
				}else{
					subViews = new View[((ViewGroup)node).getChildCount()];
					for(int i = 0; i <= ((ViewGroup)node).getChildCount() - 1; i++){
						subViews[i] = ((ViewGroup)node).getChildAt(i);
					}
				}
				
				return subViews;
			}
		});
		
	}
	
	
	public Object getFirstItem(){
		if(rootView == null){
			// The default root is stored in the field, so later calls keep using it until
			// setRootView replaces it.
			rootView = getDefaultRootView();
		}
		
		View firstView = null;
		
		iteration.reset();
		for(View item : iteration){
			if(match(item)){
				firstView = item;
				break;
			}
		}
		
		// The current activity only comes into play when no view matched
		if(firstView == null && includeCurrentActivity){
			return match(AppContext.getContext()) ? AppContext.getContext() : null;
		}
		
		return firstView;
	}
	
	
	public ArrayList<Object> getItems(){
		if(rootView == null){
			rootView = getDefaultRootView();
		}
		
		ArrayList<Object> views = new ArrayList<Object>();
		
		iteration.reset();
		for(View item : iteration){
			if(match(item)){
				views.add(item);
			}
		}
		
		// Unlike getFirstItem, this appends the activity after the matching views whether or not
		// any view matched.
		if(includeCurrentActivity){
			if(match(AppContext.getContext())){
				views.add(AppContext.getContext());
			}
		}
		
		return views;
	}
	
	
	private View getDefaultRootView(){
		return AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
	}
	
	
	/**
	 * Judge whether a view matches the query class condition
	 */
	private boolean match(Object view){
		// With no classes set, every object matches. isAssignableFrom also accepts subclasses, so
		// TextView.class matches a Button.
		if(viewClasses != null){
			boolean match = false;
			for(Class<?> clazz : viewClasses){
				if(clazz.isAssignableFrom(view.getClass())){
					match = true;
					break;
				}
			}
			return match;
		}else{
			return true;
		}
		
	}
	
	
	
	private TreeIteration<View> iteration;
	private View rootView;
	
	private Class<?>[] viewClasses;
	private boolean includeCurrentActivity;
}
