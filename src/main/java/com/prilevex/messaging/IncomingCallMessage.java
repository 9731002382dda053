/*
 * Message holding the number of a ringing call, or null when the broadcast held none.
 */
package com.prilevex.messaging;

public class IncomingCallMessage extends SystemMessage
{
	private String phoneNumber;

	public IncomingCallMessage(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

}
