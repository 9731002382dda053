package com.prilevex.model;

/**
 * Interface used by view classes that depend on a viewmodel
 * 
 */
public interface IViewModelAware
{
	/**
	 * Get the viewmodel class that ViewClassMapper should use to create for this view
	 * 
	 * @return class object of the viewmodel the ViewClassMapper should use
	 */
	public Class<?> getViewModelClass();
}
