/*
 * Base message type that records the time it was constructed, readable through getDate.
 */
package com.prilevex.messaging;

import java.util.Date;

public class SystemMessage
{
	public Date timestamp;

	public SystemMessage()
	{
		timestamp = new Date();
	}

	public Date getDate()
	{
		return timestamp;
	}
}
