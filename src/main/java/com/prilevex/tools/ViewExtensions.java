/*
 * Static helpers to inflate a layout into a parent, swap a parent's content, get a view's root,
 * and create a view from its class by reflection.
 */
package com.prilevex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class ViewExtensions {
	/** 把布局加载为 parent 的子视图 */
	public static void loadLayout(ViewGroup parent, int layoutResId) {
		LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, true);
	}

	public static void replaceLayout(ViewGroup parent, int layoutResId) {
		// Removing the old views first makes the new layout the parent's only content instead of
		// an addition to it.
		parent.removeAllViews();
		loadLayout(parent, layoutResId);
	}

	public static View findRootView(View view) {
		return view.getRootView();
	}

	/** 以 (Context) 或 (Context, AttributeSet) 构造函数创建视图，失败时返回null */
	public static View createView(Class<?> viewClass, Context context) {
		try {
			// The one-argument constructor is tried first; only when it does not exist is the
			// two-argument one tried, with a null attribute set. setAccessible allows non-public
			// constructors.
			Constructor<?> ct = viewClass.getDeclaredConstructor(Context.class);
			ct.setAccessible(true);
			return (View) ct.newInstance(context);
		} catch (NoSuchMethodException e) {
			try {
				Constructor<?> ct = viewClass.getDeclaredConstructor(Context.class, AttributeSet.class);
				ct.setAccessible(true);
				return (View) ct.newInstance(context, null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
