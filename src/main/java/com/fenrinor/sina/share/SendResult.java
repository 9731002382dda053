/*
 * Three possible outcomes of a send: success, failure or cancellation.
 */
package com.fenrinor.sina.share;

public enum SendResult {
	Success, Fail, Cancel
}
