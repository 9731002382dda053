/*
 * Unchecked exception that AppContext.init throws when startup setup fails.
 */
package com.prilevex;

public class AppCannotStartException extends RuntimeException {
	private static final long serialVersionUID = -3727839501350925530L;

	public AppCannotStartException(String message) {
		super(message);
	}
	
}
