/*
 * An immutable duration in whole milliseconds. Every factory converts to milliseconds and ends in
 * fromMilliseconds, which rounds the value.
 */
package com.prilevex;

/** 时间段，以毫秒保存 */
public final class TimeSpan {
	private final long milliseconds;

	private TimeSpan(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public static TimeSpan fromDays(double days) {
		return fromHours(days * 24);
	}

	public static TimeSpan fromHours(double hours) {
		return fromSeconds(hours * 3600);
	}

	public static TimeSpan fromSeconds(double seconds) {
		return fromMilliseconds(seconds * 1000);
	}

	public static TimeSpan fromMilliseconds(double milliseconds) {
		// Rounds half up, so fromSeconds(0.0015) gives 2 ms.
		return new TimeSpan(Math.round(milliseconds));
	}

	/** 总毫秒数 */
	public long getMilliseconds() {
		return milliseconds;
	}

	/** 总小时数 */
	public int getHourPart() {
		// Hours are not wrapped at 24, so 90000000 ms gives 25.
		return (int) (milliseconds / 3600000);
	}

	/** 小时内的分钟数 */
	public int getMinutePart() {
		// Integer division truncates toward zero, so a negative span gives parts that are zero or
		// negative.
		return (int) (milliseconds / 60000 % 60);
	}
}
