/*
 * Picks the error text for a failed call, in priority order. For an encode or decode failure it
 * uses the exception's message, or else the method's configured encode or decode message.
 * Otherwise it uses the server's own text when that is 1 to 200 characters long, and the method's
 * fallback message when it is not.
 */
package com.prilevex.service;

import com.prilevex.tools.StringHelper;

class ErrorMessageProvider {
	public static String getErrorMessage(ServiceContext context,ServiceMethod serviceMethod,String originErrorMessage,Exception exception){
		String message=null;
		if(context.isEncodeError){
			if(exception!=null)
				message=exception.getLocalizedMessage();
			if(message==null||message.length()<=0)
				message=serviceMethod.getEncodeErrorMessage();
		}else if(context.isDecodeError){
			if(exception!=null)
				message=exception.getLocalizedMessage();
			if(message==null||message.length()<=0)
				message=serviceMethod.getDecodeErrorMessage();
		}else if(isValidErrorMessage(originErrorMessage)){
			message=getProperMessage(originErrorMessage);
		}else
			message=serviceMethod.getFallbackErrorMessage();
		return message;
	}
	
	private static String getProperMessage(String originErrorMessage) {
		// Removes one pair of enclosing double quotes, so Busy wrapped in quotes becomes Busy; a
		// single quote character on its own is returned unchanged.
		if(originErrorMessage.length()>=2&&originErrorMessage.charAt(0)=='"'&&originErrorMessage.charAt(originErrorMessage.length()-1)=='"')
			return originErrorMessage.substring(1, originErrorMessage.length()-1);
		else
			return originErrorMessage;
	}

	private static boolean isValidErrorMessage(String errorMessage){
		return !StringHelper.isNullOrEmpty(errorMessage)&&errorMessage.length()<=200;
	}
}
