/*
 * Finds the view class for a viewmodel and the viewmodel class for a view. An object may name its
 * partner through IViewModel or IViewModelAware. Otherwise the partner is derived from the fully
 * qualified class name by swapping suffixes and loading it with Class.forName, and the result is
 * cached per class in a static map.
 */
package com.prilevex.model;

import android.widget.TextView;

import java.util.HashMap;

/**
 * Maps the view of a object.
 */
public class ViewClassMapper
{
	/**
	 * Suffix list for viewmodel class
	 * 
	 * @see com.prilevex.model.IViewModel
	 */
	private static final String[] viewModelSuffixList = new String[] { "VM", "ViewModel" };
	/**
	 * Suffix list for view class
	 * 
	 * @see com.prilevex.model.IViewModelAware
	 */
	private static final String[] viewSuffixList = new String[] { "View" };
	/**
	 * Cache from viewmodel class to view class, filled by getViewClassBySuffix and including
	 * TextView fallbacks.
	 */
	private static HashMap<Class<?>, Class<?>> viewModelToViewMappings = new HashMap<Class<?>, Class<?>>();
	/**
	 * Cache from view class to viewmodel class; a null result is stored too but reads back as a
	 * miss, so the search runs again on the next call.
	 */
	private static HashMap<Class<?>, Class<?>> viewToViewModelMappings = new HashMap<Class<?>, Class<?>>();

	/**
	 * Get viewmodel class by view instance
	 * 
	 * @param view
	 *            view object
	 * @return viewmodel class
	 */
	public static Class<?> getViewModelClass(Object view)
	{
		Class<?> classType;
		if (view instanceof IViewModelAware)
		{
			classType = ((IViewModelAware) view).getViewModelClass();
		}
		else
		{
			classType = viewToViewModelMappings.get(view.getClass());
			if (classType == null)
			{
				// Example: com.a.PersonView becomes com.a.Person, then com.a.PersonVM and
				// com.a.PersonViewModel are tried in that order, and the first that loads wins.
				String name = getViewName(view.getClass().getName());
				for (String viewSuffix : viewModelSuffixList)
				{
					try
					{
						classType = Class.forName(name + viewSuffix);
						break;
					}
					catch (ClassNotFoundException ex)
					{
						// Each failed attempt prints a stack trace, even when a later suffix
						// succeeds.
						ex.printStackTrace();
					}
				}
				viewToViewModelMappings.put(view.getClass(), classType);
			}
		}

		return classType;
	}

	/**
	 * Get view class by viewmodel instance
	 * 
	 * @param viewModel
	 *            viewmodel object
	 * @return view class
	 */
	public static Class<?> getViewClass(Object viewModel)
	{
		Class<?> classType;
		if (viewModel instanceof IViewModel)
		{
			classType = ((IViewModel) viewModel).getViewClass();
		}
		else if (viewModel instanceof String)
		{
			// Strings are shown in a TextView and never reach the name lookup.
			classType = TextView.class;
		}
		else
		{
			classType = getViewClassBySuffix(viewModel, "View");
		}

		return classType;
	}

	private static Class<?> getViewClassBySuffix(Object viewModel, String suffix)
	{
		Class<?> classType;

		classType = viewModelToViewMappings.get(viewModel.getClass());
		if (classType == null)
		{
			// Example: com.a.PersonVM and com.a.PersonViewModel both strip to com.a.Person and
			// then become com.a.PersonView.
			String name = getViewModelName(viewModel.getClass().getName());
			// A name that already ends in View is used unchanged.
			if (!name.endsWith(suffix))
			{
				name = name + suffix;
			}

			try
			{
				classType = Class.forName(name);
			}
			catch (ClassNotFoundException ex)
			{
				ex.printStackTrace();
				// A missing view class falls back to TextView, and the fallback is cached, so the
				// lookup is not retried.
				classType = TextView.class;
			}

			viewModelToViewMappings.put(viewModel.getClass(), classType);
		}

		return classType;
	}

	private static String getViewModelName(String viewModelName)
	{
		String name = viewModelName;
		for (String viewModelSuffix : viewModelSuffixList)
		{
			// VM is checked before ViewModel, and only the first matching suffix is removed.
			if (name.endsWith(viewModelSuffix))
			{
				name = name.substring(0, name.length() - viewModelSuffix.length());
				break;
			}
		}

		return name;
	}

	private static String getViewName(String viewName)
	{
		String name = viewName;
		for (String viewSuffix : viewSuffixList)
		{
			if (name.endsWith(viewSuffix))
			{
				name = name.substring(0, name.length() - viewSuffix.length());
				break;
			}
		}

		return name;
	}
}
