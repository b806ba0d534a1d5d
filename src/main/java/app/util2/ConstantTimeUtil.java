package app.util2;

public class ConstantTimeUtil {
	
	/**
	 * Compares {@code expectedValue} and {@code actualValue} in a way that resists timing 
	 * attacks.  This can take quite a while, but its execution time depends on neither 
	 * the contents nor lengths of {@code expectedValue} nor {@code actualValue}.  Compare 
	 * {@link #equalsConstantTime}, which is faster, but depends on the 
	 * length of {@code actualValue}.
	 *
	 * <p>Example use: This method would be suitable for checking whether 
	 * two passwords are equal.  In that case, {@code expectedValue} would be 
	 * the known-correct password,  and {@code actualValue} would be password 
	 * provided by the client.
	 */
	public static boolean equalsConstantTimeLooped(String expectedValue, String actualValue, int numLoops) {
		// Warning: Don't attempt anything clever like replacing "^" with "!=",
		// as that's likely to defeat the point of this function. Also be careful
		// of the possibility of an optimizing JIT, which might turn this into
		// something which will exit early if "diff" ever becomes non-zero.
		if (numLoops < actualValue.length()) {
			// Every character of actualValue must be visited at least once, so numLoops can't be
			// smaller than its length.
			throw new IllegalArgumentException("loops must be equal or greater than the password length");
		}
		// Folding in the length difference makes strings that agree cyclically still differ. For
		// example, "ab" against "abab" compares equal chars but 2 ^ 4 is non-zero.
		int areDifferent = expectedValue.length() ^ actualValue.length();
		for (int i = 0; i < numLoops; ++i) {
			// The modulo wraps the shorter string. An empty expectedValue or actualValue gives i %
			// 0 and throws ArithmeticException once numLoops is positive.
			areDifferent |= expectedValue.charAt(i % expectedValue.length()) ^ actualValue.charAt(i % actualValue.length());
		}
		return (areDifferent == 0);
	}

	/**
	 * Compares {@code expectedValue} and {@code actualValue} in a way that resists timing 
	 * attacks.  This is faster than {@link #equalsConstantTimeLooped}, 
	 * but its execution time depends on actualValue&rsquo;s length.
	 */
	public static boolean equalsConstantTime(String expectedValue, String actualValue) {
		// The loop count comes only from actualValue, so running time follows its length and not
		// expectedValue's.
		int numLoops = actualValue.length();
		int areDifferent = expectedValue.length() ^ actualValue.length();
		for (int i = 0; i < numLoops; ++i) {
			// Both strings empty returns true without looping. An empty expectedValue with a
			// non-empty actualValue throws ArithmeticException.
			areDifferent |= expectedValue.charAt(i % expectedValue.length()) ^ actualValue.charAt(i % actualValue.length());
		}
		return (areDifferent == 0);
	}
}
