package app.util2;

/**
 * Matches the same way as shell globs.
 */
public class WildcardPattern {
	public char[] pattern;
	
	public WildcardPattern(String pattern) {
		this.pattern = pattern.toCharArray();
	}
	
	public boolean matches(String s) {
		// A lone "*" matches any string, including an empty one.
		if (pattern.length == 1 && pattern[0] == '*') {
			// Speed up the very common case of "match everything".
			return true;
		}
		return matchAt(s.toCharArray(), 0, 0);
	}
	
	public final boolean matchAt(char[] s, int sIndex, int pIndex) {
		while (pIndex < pattern.length) {
			char patternChar = pattern[pIndex++];
			if (patternChar == '*') {
				// A trailing star matches the rest of the string, even if nothing is left.
				if (pIndex >= pattern.length) { // eg "a*"
					return true;
				}
				// Try the rest of the pattern at the current and each later position.
				do {
					// The current position is tried first, so a star can match zero characters.
					// The do-while also tries once when the string is already used up. Each star
					// may retry every later position, so cost grows with the number of stars.
					if (matchAt(s, sIndex++, pIndex)) {
						return true;
					}
				} while (sIndex < s.length);
				return false;
			} else if (patternChar == '?') {
				if (sIndex >= s.length) {
					return false;
				}
				++sIndex;
			} else if (patternChar == '[') {
				if (sIndex >= s.length) {
					return false;
				}
				char sChar = s[sIndex++];
				boolean bracketMatched = false;
				boolean isStart = true;
				boolean negated = false;
				char prevChar = 0;
				while (true) {
					if (pIndex >= pattern.length) {
						// Unterminated bracket expression.
						return false;
					}
					patternChar = pattern[pIndex++];
					// A ']' right after '[' (or after '^') closes the set, so ']' can never be a
					// member. There is no escape character.
					if (patternChar == ']') {
						break;
					}
					if (bracketMatched) {
						// Already matched; skip to the closing bracket.
						continue;
					}
					// Only '^' negates, and only as the first character inside the brackets.
					if (isStart && patternChar == '^') {
						negated = true;
						continue;
					}
					// A leading hyphen pairs with prevChar 0. For example, "[-c]" matches any char
					// up to 'c'.
					if (patternChar == '-') {
						// A range pairs the character before the hyphen with the one after it.
						if (pIndex >= pattern.length) {
							return false;
						}
						patternChar = pattern[pIndex++];
						bracketMatched = (sChar >= prevChar && sChar <= patternChar);
					} else {
						bracketMatched = (sChar == patternChar);
					}
					isStart = false;
					prevChar = patternChar;
				}
				// "[]" matches any single character, while "[^]" matches none.
				if (isStart) {
					// A set without members matches any character.
					bracketMatched = true;
				}
				if (negated) {
					if (bracketMatched) {
						return false;
					}
				} else if (!bracketMatched) {
					return false;
				}
				continue;
			} else {
				if (sIndex >= s.length) {
					return false;
				}
				char sChar = s[sIndex++];
				if (sChar != patternChar) {
					return false;
				}
			}
		}
		// The pattern is used up, so the match succeeds only if the whole string was consumed as
		// well.
		return (sIndex == s.length);
	}
}
