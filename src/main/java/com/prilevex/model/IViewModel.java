package com.prilevex.model;

/**
 * Interface used by viewmodel classes that depend on a view
 * 
 */
public interface IViewModel
{
	/**
	 * Get the view class that ViewClassMapper should use to create for this viewmodel
	 * 
	 * @return class object of the view the ViewClassMapper should use
	 */
	public Class<?> getViewClass();
}
