package app.util2;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A FilenameFilter that applies a wildcard pattern to the names of the files it is given.
 * 
 * @see app.util2.WildcardPattern
 */
public class WildcardFilenameFilter implements FilenameFilter {
	/**
	 * Null means every name is accepted. The field is public, so reassigning it changes what
	 * accept returns.
	 */
	public WildcardPattern matcher = null;
	
	/**
	 * Constructor. A null, empty or "*" pattern accepts every name.
	 */
	public WildcardFilenameFilter(String pattern) {
		// "*" is handled here as well, so no pattern object is built for the accept-everything
		// case.
		if (pattern == null || pattern.isEmpty() || pattern.equals("*")) {
			this.matcher = null;
		} else {
			this.matcher = new WildcardPattern(pattern);
		}
	}
	
	/**
	 * @param dir Provides no information, and is ignored.
	 */
	@Override
	public boolean accept(File dir, String name) {
		if (matcher == null) {
			return true;
		} else {
			return matcher.matches(name);
		}
	}
}
