/*
 * Message severities, declared as Info, Warning, then Error.
 */
package com.prilevex;

public enum MessageLevel 
{
   	Info,
    Warning,
    Error
}
