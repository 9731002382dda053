/*
 * Direction of a call. None stands for an unrecognised type in PhoneCall and for "no direction
 * filter" in PhoneCallQuery.
 */
package com.prilevex.info;

/***
 * 电话通信方向
 * **/
public enum PhoneCallDirection {
    None,
    Incoming,
    Outgoing,
    Missed
}
