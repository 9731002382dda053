/*
 * An immutable instant stored as epoch milliseconds. Field constructors turn year-to-millisecond
 * values into that instant through create, and every getter turns it back by loading a fresh
 * Calendar in the default time zone. Because of this, the same DateTime can report different
 * fields if the default zone changes. Months are 1-based in and out. Arithmetic goes through
 * TimeSpan: add shifts the instant by a span, and subtract returns the gap between two instants.
 */
package com.prilevex;

import java.util.Calendar;
import java.util.TimeZone;

/** 时间点（毫秒），日历字段按默认时区计算，月份从1开始 */
public final class DateTime {
	private final long time;

	public DateTime(long time) {
		this.time = time;
	}

	public DateTime(int year, int month, int day) {
		this(year, month, day, 0, 0, 0, 0);
	}

	public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		// The fields are read in the device's default time zone.
		this(create(Calendar.getInstance(), year, month, day, hour, minute, second, millisecond));
	}

	/** 各字段为偏移量为 offset 毫秒的时区的时间 */
	public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int offset) {
		// The fields are first read as UTC and the offset is then removed, so 08:00 with offset
		// 28800000 (8 hours) gives 00:00 UTC.
		this(create(Calendar.getInstance(TimeZone.getTimeZone("UTC")), year, month, day, hour, minute, second, millisecond) - offset);
	}

	private static long create(Calendar c, int year, int month, int day, int hour, int minute, int second, int millisecond) {
		// Clearing first keeps the current time's fields, such as its milliseconds, from leaking
		// into the result.
		c.clear();
		// Calendar months start at 0, so the 1-based month 1 becomes 0 here.
		c.set(year, month - 1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, millisecond);
		return c.getTimeInMillis();
	}

	public static DateTime getNow() {
		return new DateTime(System.currentTimeMillis());
	}

	public long getTime() {
		return time;
	}

	private int get(int field) {
		// A new Calendar is built on each call, so toString builds six of them.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(field);
	}

	public int getYear() {
		return get(Calendar.YEAR);
	}

	public int getMonth() {
		return get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return get(Calendar.MINUTE);
	}

	public int getSecond() {
		return get(Calendar.SECOND);
	}

	public int getMillisecond() {
		return get(Calendar.MILLISECOND);
	}

	/** 当天零点 */
	public DateTime thatDay() {
		// Midnight is taken in the default time zone, not in UTC.
		return new DateTime(getYear(), getMonth(), getDay());
	}

	/** 去掉秒和毫秒 */
	public DateTime thatMinute() {
		return new DateTime(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0, 0);
	}

	public DateTime add(TimeSpan span) {
		return new DateTime(time + span.getMilliseconds());
	}

	public TimeSpan subtract(DateTime other) {
		// The result is positive when this instant is later than other.
		return TimeSpan.fromMilliseconds(time - other.time);
	}

	/** yyyy-MM-dd HH:mm:ss */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}
}
