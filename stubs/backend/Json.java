/*
 * Writes null, numbers, maps, lists and Date wrappers as JSON recursively; any other value,
 * booleans too, becomes its quoted, escaped toString.
 */
package backend;

import java.util.List;
import java.util.Map;

/** Part of the backend's stand-in: writes its answers as JSON, dates as "/Date(ms)/". */
class Json {
	static final class Date {
		final long time;

		Date(long time) {
			this.time = time;
		}
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Date) {
			sb.append("\"/Date(").append(((Date) value).time).append(")/\"");
		} else if (value instanceof Number) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				string(sb, e.getKey().toString());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) sb.append(',');
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else {
			string(sb, value.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		sb.append('"');
	}
}
