/*
 * Singleton that links views and model objects in both directions and pushes a model's content
 * into its view. bind records the pair and fills TextView or IView views. Either rebind looks up
 * the partner of the given side and binds again.
 */
package com.prilevex.model;

import android.view.View;
import android.widget.TextView;

import com.prilevex.ContentPresenter;
import com.prilevex.ds.BidirectionalWeakHashMap;

public class BindingManager
{
	private static BindingManager instance = new BindingManager();
	private BidirectionalWeakHashMap<View, Object> mappings = new BidirectionalWeakHashMap<View, Object>();

	public static BindingManager getInstance()
	{
		return instance;
	}

	public Object getModel(View view)
	{
		return this.mappings.getT2(view);
	}

	public View getView(Object model)
	{
		return this.mappings.getT1(model);
	}

	public void bind(View v, Object content)
	{
		// Content that is itself a View is ignored: no mapping is stored and nothing is displayed.
		if (!(content instanceof View))
		{
			// The pair is recorded even when the view is neither a TextView nor an IView, so
			// rebind can still find it; content must be non-null for a TextView because its
			// toString is called.
			mappings.put(v, content);
			if (v instanceof TextView)
			{
				((TextView) v).setText(content.toString());
			}
			else if (v instanceof IView)
			{
				((IView) v).bind(content);
			}
		}
	}

	public void rebind(Object model)
	{
		View view = getView(model);
		if (view != null)
		{
			// A ContentPresenter receives the model through setContent instead of bind.
			if (view instanceof ContentPresenter)
			{
				((ContentPresenter) view).setContent(model);
			}
			else
			{
				bind(view, model);
			}
		}
	}

	public void rebind(View view)
	{
		Object model = getModel(view);
		if (model != null)
		{
			bind(view, model);
		}
	}
}
