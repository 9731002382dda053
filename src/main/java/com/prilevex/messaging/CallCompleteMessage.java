/*
 * Message holding the caller number, which may be null, from a phone-state broadcast that reported
 * an idle or off-hook phone.
 */
package com.prilevex.messaging;

public class CallCompleteMessage extends SystemMessage
{
	private String phoneNumber;

	public CallCompleteMessage(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

}
