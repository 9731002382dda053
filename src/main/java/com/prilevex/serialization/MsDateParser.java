/*
 * Reads and writes dates in the /Date(milliseconds±hhmm)/ form.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

import java.util.TimeZone;

/**
 * ms date parser (with timezone)
 *
 */
public class MsDateParser extends DateParser {

	//========================= constructor
	
	// build new parser
	public MsDateParser() {
		
	}
	
	//================= override
	
	@Override
	protected DateTime deserializeOverride() {

		skip("/Date(");
		
		// Only the digits after /Date( are read, as milliseconds. Any offset and the closing )/
		// are ignored when parsing.
		long milli = readLong();
		
		DateTime result = new DateTime(milli);
		return result;
	}

	@Override
	public String serialize(DateTime date) {

		int timezoneOffset = TimeZone.getDefault().getRawOffset();
		int timezoneOffsetAbs = Math.abs(timezoneOffset) / 1000;
		int timezoneHour = (int)Math.floor((float)timezoneOffsetAbs / 3600);
		int timezoneMinute = (timezoneOffsetAbs - timezoneHour * 3600) / 60;
		
		// An offset of 19,800,000 ms (19800 s, hour 5, minute 30) is written as +0530 right after
		// the millisecond count.
		return String.format("/Date(%d%s%02d%02d)/",
				date.getTime(),
				timezoneOffset >= 0 ? "+" : "-",
				timezoneHour,
				timezoneMinute
		);
	}

}
