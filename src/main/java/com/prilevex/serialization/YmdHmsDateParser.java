/*
 * Parses year-month-day text with an optional hour:minute:second part, and writes dates using
 * DateTime.toString.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

/**
 * y-m-d h:m:s date parser.
 *
 */
public class YmdHmsDateParser extends DateParser {

	//========================= constructor
	
	// build new parser
	public YmdHmsDateParser() {
		
	}
	//================= override
	
	@Override
	protected DateTime deserializeOverride() {
		
		int year = readInteger();
		skip('-');
		
		int month = readInteger();
		skip('-');
		
		int day = readInteger();
		
		DateTime result;
		// Text that ends right after the day gives a date-only value. Otherwise one separator
		// character is skipped and the time is read.
		if (isEndOfText())
			result = new DateTime(year, month, day);
		else {
			skip(' ');
			
			int hour = readInteger();
			skip(':');
			
			int minute = readInteger();
			skip(':');
			
			int second = readInteger();
			
			// This format carries no milliseconds, so they are always set to zero.
			result = new DateTime(year, month, day, hour, minute, second, 0);
		}
		
		return result;
	}

	@Override
	public String serialize(DateTime date) {
		
		return date.toString();
	}

}
