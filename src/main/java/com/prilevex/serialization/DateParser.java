package com.prilevex.serialization;

import com.prilevex.DateTime;

/**
 * base date parser class.
 *
 */
public abstract class DateParser {

	//========================= static members
	private static MsDateParser ms = new MsDateParser();
	private static IsoDateParser iso = new IsoDateParser();
	private static YmdHmsDateParser ymdhms = new YmdHmsDateParser();
	
	/**
	 * Picks a parser by shape: a leading '/' selects the ms form, any 'T' the iso form, everything
	 * else y-m-d. An empty string throws, because charAt(0) has nothing to read.
	 */
	public static DateParser getParserForDate(String date) {
		
		return
			date.charAt(0) == '/' ? ms
			: date.contains("T") ? iso
				: ymdhms;
	}
	//========================= members
	
	private String text;
	private int position;
	private int length;
	
	//========================= constructor
	
	// build new parser
	public DateParser() {
		
	}
	
	//========================= public methods

	/**
	 * serialize to string.
	 * @param date date to serialize.
	 * @return date string.
	 */
	public abstract String serialize(DateTime date);
	
	/**
	 * deserialize from string.
	 * @param dateString date string to deserialize.
	 */
	public DateTime deserialize(String dateString) {
		
		// Resets the cursor so one shared instance can parse each new string from the start.
		position = 0;
		text = dateString;
		length = dateString.length();
		
		return deserializeOverride();
	}
	
	//========================= protected methods
	
	// deserialization implementation
	protected abstract DateTime deserializeOverride();
	
	// skip 1 character.
	protected void skip(char nextChar) {
		// The expected character is not checked; the cursor just moves one place.
		position++;
	}
	
	// skip as many characters as the given string has.
	protected void skip(String nextChars) {
		position += nextChars.length();
	}
	
	// get current character.
	protected char current() {
		return text.charAt(position);
	}
	
	// detect end of text.
	protected boolean isEndOfText() {
		return (position >= length);
	}
	
	/**
	 * Reads digits with at most one dot and stops at the first other character or a second dot.
	 * For example, "12.345" gives 12 + 345/1000 = 12.345.
	 */
	protected float readFloat() {
		
		int integerPart = 0;				// integer part
		int dotPart = 0;					// integer after dot
		int quotient = 1;					// quotient used for dot part
		boolean passDot = false;			// passed dot?
		
		while (position <= length - 1) {
			
			char ch = current();
			
			if (
					(ch < '0' || ch > '9')
					&&
					(passDot || ch != '.')
			) break;
			
			if (ch == '.')
				passDot = true;
			else if (passDot) {
				dotPart = dotPart * 10 + (ch - '0');
				quotient = quotient * 10;
			}
			else
				integerPart = integerPart * 10 + (ch - '0');
			
			position++;
		}
		
		return (float)integerPart + (float)dotPart / quotient;
	}
	
	/**
	 * get integer from date string.
	 */
	protected int readInteger() {
		
		int number = 0;
		
		// Stops on the first non-digit and leaves the cursor there. No digits gives 0, and a sign
		// is never read.
		while (position <= length - 1) {
			
			char ch = current();
			
			if (ch < '0' || ch > '9') break;
			
			number = number * 10 + (ch - '0');
			
			position++;
		}
		
		return number;
	}
	
	/**
	 * get long from date string.
	 */
	protected long readLong() {
		
		long number = 0;
		
		while (position <= length - 1) {
			
			char ch = current();
			
			if (ch < '0' || ch > '9') break;
			
			number = number * 10 + (ch - '0');
			
			position++;
		}
		
		return number;
	}
}
