/*
 * The message kinds that MessagePool.register accepts, each mapped to one resolver.
 */
package com.prilevex.messaging;

public enum SystemMessageType
{
	IncomingCall, CallComplete
}
