/*
 * Reads and writes timestamps of the form yyyy-MM-ddTHH:mm:ss.fff followed by Z or ±hh:mm, using
 * the base class cursor helpers. Parsing walks the text once with readInteger, readFloat and skip,
 * then builds a DateTime with a millisecond offset. Writing formats the date fields and appends
 * the default time zone's offset.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

import java.util.TimeZone;

/**
 * iso date parser.
 *
 */
public class IsoDateParser extends DateParser {

	//========================= constructor
	
	// build new parser
	public IsoDateParser() {
		
	}
	
	//================= override
	
	@Override
	protected DateTime deserializeOverride() {

		int year = readInteger();
		// skip only advances one character and does not check it, so any single separator is
		// accepted here.
		skip('-');
		
		int month = readInteger();
		skip('-');
		
		int day = readInteger();
		skip('T');
		
		int hour = readInteger();
		skip(':');
		
		int minute = readInteger();
		skip(':');
		
		float secondFloat = readFloat();
		
		int timezoneOffset = 0;
		// A 'Z' leaves the offset at zero, and any character other than '+' counts as a minus
		// sign. Some character must follow the seconds, because current() calls charAt, which
		// throws at the end of the text.
		if (current() == 'Z')
			;
		else {
			int sign = current() == '+' ? 1 : -1;
			skip(current());
			
			int tzHour = readInteger();
			skip(':');
			
			int tzMinute = readInteger();
			// The offset is in milliseconds: +05:30 gives 1000 * (5*3600 + 30*60) = 19,800,000.
			timezoneOffset = sign * 1000 * (tzHour * 3600 + tzMinute * 60);
		}
		
		// Splits fractional seconds: 12.345 becomes second 12 and 345 ms, rounded to the
		// nearest millisecond.
		DateTime result = new DateTime(
				year, month, day, hour, minute,
				Math.round(secondFloat * 1000) / 1000,
				Math.round(secondFloat * 1000) % 1000,
				timezoneOffset
		);
		
		return result;
	}

	@Override
	public String serialize(DateTime date) {

		// The offset comes from the default time zone's raw offset, which excludes daylight
		// saving. For example, -18,000,000 ms gives 18000 s, hour 5 and minute 0, written as
		// -05:00.
		int timezoneOffset = TimeZone.getDefault().getRawOffset();
		int timezoneOffsetAbs = Math.abs(timezoneOffset) / 1000;
		int timezoneHour = (int)Math.floor((float)timezoneOffsetAbs / 3600);
		int timezoneMinute = (timezoneOffsetAbs - timezoneHour * 3600) / 60;
		
		return String.format("%d-%02d-%02dT%02d:%02d:%02d.%03d%s%02d:%02d",
				date.getYear(),
				date.getMonth(),
				date.getDay(),
				date.getHour(),
				date.getMinute(),
				date.getSecond(),
				date.getMillisecond(),
				timezoneOffset >= 0 ? "+" : "-",
				timezoneHour,
				timezoneMinute
		);
	}

}
