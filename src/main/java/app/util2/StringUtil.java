package app.util2;

import java.util.Map;

public class StringUtil {
	@Deprecated
	public StringUtil() {}
	
	/**
	 * '&' is always escaped regardless of flags, and '\r' is always dropped, so CRLF line ends
	 * count as a single '\n'. Single quotes are never escaped. A null str throws.
	 */
	public final static String escapeHtml(String str, boolean convertLfToBr, boolean escapeHtmlChars, boolean escapeQuots) {
		StringBuilder buf = new StringBuilder();
		int len = str.length();
		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);
			switch (c) {
				case '<':
					if (escapeHtmlChars) {
						buf.append("&lt;");
					} else {
						buf.append(c);
					}
					break;
				case '>':
					if (escapeHtmlChars) {
						buf.append("&gt;");
					} else {
						buf.append(c);
					}
					break;
				case '&':
					buf.append("&amp;");
					break;
				case '"':
					if (escapeQuots) {
						buf.append("&quot;");
					} else {
						buf.append(c);
					}
					break;
				case '\r':
					break; // Ignored.
				case '\n':
					if (convertLfToBr) {
						if (escapeHtmlChars) {
							// The break is emitted as markup even with escapeHtmlChars set, since
							// escaping applies to the input characters only.
							buf.append("<br>");
						} else {
							buf.append("<br>");
						}
					} else {
						buf.append(c);
					}
					break;
				default:
					buf.append(c);
			}
		}
		return buf.toString();
	}
	
	/**
	 * Pads out {@code s} to be {@code minLength} long using {@code c}, to the right 
	 * (such that {@code s} will be on the left of the result) if {@code padRight} is 
	 * set, to the left otherwise.
	 * 
	 * <p>If s is already minLength characters or more, it's returned as-is.
	 * 
	 * <p>Examples: (pad("example", ' ', true, 10) => "example   "; 
	 * pad("example", ' ', false, 10) => "   example"; 
	 * pad("example", '*', true, 10) => "example***"; 
	 * pad("example", '*', false, 10) => "***example").
	 * 
	 * @param padRight Pad on the right?
	 * @param minLength Pad out the result to be this many characters.
	 * @param c Character to use for padding.
	 */
	public final static String pad(String s, char c, boolean padRight, int minLength) {
		int dLength = minLength - s.length();
		// Strings already at or beyond minLength are returned unchanged, never truncated.
		if (dLength <= 0) {
			return s;
		} else {
			StringBuilder padding = new StringBuilder(dLength);
			for (int i = 0; i < dLength; ++i) {
				padding.append(c);
			}
			if (padRight) {
				return s + padding.toString();
			} else {
				return padding.toString() + s;
			}
		}
	}
	
	/**
	 * Replaces every occurrence of {@code target} in {@code s} with {@code replacement}, 
	 * taking both literally rather than as regular expressions.
	 */
	public final static String replaceAll(String s, final String target, final String replacement) {
		// target must be non-empty. An empty target is found at offset itself, so offset never
		// advances and the loop doesn't end.
		final StringBuilder result = new StringBuilder(s.length());
		int offset = 0;
		while (true) {
			final int i = s.indexOf(target, offset);
			if (i == -1) {
				result.append(s.substring(offset));
				break;
			} else {
				result.append(s.substring(offset, i));
				result.append(replacement);
				// The search resumes after the match, so replacement text is never rescanned and
				// matches don't overlap: replaceAll("aaa", "aa", "b") gives "ba".
				offset = i + target.length();
			}
		}
		return result.toString();
	}

	/**
	 * Interpolates values of the form {name} from the given Map, whose values are Object, not String.
	 */
	public final static String interpolateNamed(String message, Map<String, Object> map) {
		int startIndex = message.indexOf('{', 0);
		if (startIndex == -1) {
			return message;
		}
		int endIndex = message.indexOf('}', 0);
		if (endIndex == -1) {
			return message;
		}
		// If the first '}' comes before the first '{', the whole message is returned untouched,
		// even when later pairs exist.
		if (startIndex > endIndex) {
			return message;
		}
		StringBuilder result = new StringBuilder();
		result.append(message.substring(0, startIndex));
		while (true) {
			String interpolation = message.substring(startIndex + 1, endIndex);
			// The text between the braces is used as the key verbatim. A missing key or a null
			// value inserts nothing. In "{a{b}" the key is "a{b".
			Object replacement = map.get(interpolation);
			if (replacement != null) {
				result.append(replacement);
			}
			startIndex = message.indexOf('{', endIndex + 1);
			// A '{' with no '}' after it is copied through literally, along with the rest of the
			// message.
			if (startIndex == -1) {
				result.append(message.substring(endIndex + 1));
				break;
			}
			int nextEndIndex = message.indexOf('}', endIndex + 1);
			if (nextEndIndex == -1 || startIndex > nextEndIndex) {
				result.append(message.substring(endIndex + 1));
				break;
			}
			result.append(message.substring(endIndex + 1, startIndex));
			endIndex = nextEndIndex;
		}
		return result.toString();
	}

	/**
	 * Interpolates values of the form {numeric_index} from the given array. 
	 * Very similar in spirit to printf.
	 */
	public final static String interpolateIndexed(String message, Object[] values) {
		int startIndex = message.indexOf('{', 0);
		if (startIndex == -1) {
			return message;
		}
		int endIndex = message.indexOf('}', 0);
		if (endIndex == -1) {
			return message;
		}
		if (startIndex > endIndex) {
			return message;
		}
		StringBuilder result = new StringBuilder();
		result.append(message.substring(0, startIndex));
		while (true) {
			String interpolation = message.substring(startIndex + 1, endIndex);
			// The index must parse as an int within the array's range, or NumberFormatException or
			// ArrayIndexOutOfBoundsException is thrown. A null value is appended as "null", unlike
			// interpolateNamed.
			Object replacement = values[Integer.parseInt(interpolation)];
			result.append(replacement);
			startIndex = message.indexOf('{', endIndex + 1);
			if (startIndex == -1) {
				result.append(message.substring(endIndex + 1));
				break;
			}
			int nextEndIndex = message.indexOf('}', endIndex + 1);
			if (nextEndIndex == -1 || startIndex > nextEndIndex) {
				result.append(message.substring(endIndex + 1));
				break;
			}
			result.append(message.substring(endIndex + 1, startIndex));
			endIndex = nextEndIndex;
		}
		return result.toString();
	}

	/**
	 * Returns the given String of hex digits as a byte array.
	 * The inverse of toHex.
	 */
	public final static byte[] fromHex(String hexString) {
		// An odd trailing digit is ignored: "ABC" yields one byte. Digits of either case are
		// accepted.
		byte bytes[] = new byte[hexString.length() >> 1];
		for (int i = 0; i < bytes.length; ++i) {
			int index = i << 1;
			bytes[i] = (byte) Integer.parseInt(hexString.substring(index, index + 2), 16);
		}
		return bytes;
	}

	/**
	 * Returns a String of uppercase hex digits containing the contents of the given array of bytes.
	 * The inverse of fromHex.
	 */
	public final static String toHex(byte[] b) {
		StringBuilder buf = new StringBuilder(b.length << 1);
		for (int i = 0; i < b.length; ++i) {
			// Masking with 255 gives 0 to 255, so negative bytes aren't sign-extended: -1 becomes
			// "FF".
			int value = b[i] & 255;
			String hexValue = Integer.toHexString(value);
			if (hexValue.length() == 1) {
				buf.append('0');
			}
			buf.append(hexValue);
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * The usual line break.
	 */
	public final static char[] CRLF = new char[] { '\r', '\n' };
}
