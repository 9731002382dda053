/*
 * Declares no fields, so an instance carries no mapped JSON data.
 */
package com.fenrinor.blueantique.servicemodel;

public class ReturnStringSM {
}
