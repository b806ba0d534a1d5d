package app.util2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Only formatUtc uses this zone. formatIso8601 and formatListing use the default time zone.
	 */
	public final static TimeZone utc = TimeZone.getTimeZone("UTC");

	public final static String[] monthNames = new String[] {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun",
		"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};

	/**
	 * Strict, per-thread parser for timestamps of the form "yyyyMMddHHmmss" in GMT.
	 */
	public final static ThreadLocal<DateFormat> timestampFormat = new ThreadLocal<DateFormat>() {
		// SimpleDateFormat keeps mutable parse state, so each thread gets its own instance rather
		// than sharing one.
		@Override
		public DateFormat initialValue() {
			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next year.
			format.setLenient(false);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			return format;
		}
	};
	
	/**
	 * Formats the Unix time-in-milliseconds as a DateFormatter would in UTC,
	 * without actually invoking a DateFormatter. Format is "yyyyMMddHHmmss.SSS".
	 * 
	 * @param unixTimeMillis Unix time in milliseconds.
	 * @return UTC/GMT time formatted as described above.
	 */
	public final static String formatUtc(long unixTimeMillis) {
		// Capacity covers the usual length: a four-digit year, ten digits for month to second, a
		// dot and three millisecond digits make 18 chars.
		final StringBuilder result = new StringBuilder(20);
		final Calendar calendar = new GregorianCalendar(utc);
		calendar.setTimeInMillis(unixTimeMillis);
		
		// The year is not padded, so a year below 1000 yields a shorter string and the result is
		// not fixed-width.
		result.append(calendar.get(Calendar.YEAR));
		
		// Month:
		int value = calendar.get(Calendar.MONTH) + 1;
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		// Day:
		value = calendar.get(Calendar.DATE);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		// Hour:
		value = calendar.get(Calendar.HOUR_OF_DAY);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		// Minute:
		value = calendar.get(Calendar.MINUTE);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		// Second:
		value = calendar.get(Calendar.SECOND);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		result.append('.');
		
		// Millisecond:
		value = calendar.get(Calendar.MILLISECOND);
		// Together these pad milliseconds to three digits: 7 becomes "007" and 45 becomes "045".
		if (value < 100) {
			result.append('0');
		}
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		return result.toString();
	}
	
	/**
	 * Formats the Unix time in milliseconds as ISO 8601. Format is "yyyy-MM-dd'T'HH:mm:ss".
	 * This assumes the local timezone.
	 */
	public final static String formatIso8601(long unixTimeMillis) {
		final StringBuilder result = new StringBuilder(19);
		// Uses the default time zone, unlike formatUtc. No offset is appended, so the text alone
		// doesn't say which zone it is in.
		final Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(unixTimeMillis);
		
		result.append(calendar.get(Calendar.YEAR));
		
		result.append('-');
		
		// Month:
		int value = calendar.get(Calendar.MONTH) + 1;
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		result.append('-');
		
		// Day:
		value = calendar.get(Calendar.DATE);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		result.append('T');
		
		// Hour:
		value = calendar.get(Calendar.HOUR_OF_DAY);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		result.append(':');
		
		// Minute:
		value = calendar.get(Calendar.MINUTE);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		result.append(':');
		
		// Second:
		value = calendar.get(Calendar.SECOND);
		if (value < 10) {
			result.append('0');
		}
		result.append(value);
		
		return result.toString();
	}
	
	/**
	 * Formats the Unix time in milliseconds in the style of a directory listing
	 * ("MMM dd HH:mm", or "MMM dd  yyyy" for times far from now).
	 * This assumes the local timezone.
	 */
	public final static String formatListing(long unixTimeMillis) {
		// Negative times become twelve dashes, the same width as "MMM dd HH:mm".
		if (unixTimeMillis < 0) {
			return "------------";
		}
		
		final StringBuilder result = new StringBuilder(16);
		final Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(unixTimeMillis);
		
		// Month:
		result.append(monthNames[calendar.get(Calendar.MONTH)]);
		result.append(' ');
		
		// Day:
		int value = calendar.get(Calendar.DATE);
		// The day is padded with a space rather than a zero, as in directory listings: 5 becomes "
		// 5".
		if (value < 10) {
			result.append(' ');
		}
		result.append(value);
		result.append(' ');
		
		// 15811200000 ms is 183 days × 86400000 ms. Math.abs makes this apply to past and future
		// times alike.
		if (Math.abs(System.currentTimeMillis() - unixTimeMillis) > 15811200000L) {
			// If the time is more than 183 days away from now:
			value = calendar.get(Calendar.YEAR);
			// The extra space keeps "MMM dd  yyyy" at 12 chars for a four-digit year, the same
			// width as the "HH:mm" form.
			result.append(' ');
			result.append(value);
		} else {
			// Hour:
			value = calendar.get(Calendar.HOUR_OF_DAY);
			if (value < 10) {
				result.append('0');
			}
			result.append(value);
			
			result.append(':');
			
			// Minute:
			value = calendar.get(Calendar.MINUTE);
			if (value < 10) {
				result.append('0');
			}
			result.append(value);
		}
		
		return result.toString();
	}

	/**
	 * Parses a timestamp of the form "yyyyMMddHHmmss", taken as GMT.
	 */
	public final static Date parseTimestamp(String timestamp) throws ParseException {
		// DateFormat.parse(String) throws ParseException only when nothing at the start can be
		// parsed, so trailing characters after a valid timestamp are ignored.
		return timestampFormat.get().parse(timestamp);
	}

}
