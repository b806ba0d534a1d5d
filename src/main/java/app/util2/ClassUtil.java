package app.util2;

/**
 * java.lang.Class utilities.
 * @see java.lang.Class
 */
public class ClassUtil {
	/**
	 * Returns true if any of the ancestors of the given class has the given name, 
	 * ignoring the given class.
	 * @see Class#getSuperclass()
	 */
	public static boolean hasSuperclassNamed(Class< ? > startingClass, String targetName) {
		// Starts at the superclass so startingClass itself is never tested. Interfaces are never
		// checked, and the loop ends at Object, whose superclass is null.
		Class< ? > current = startingClass.getSuperclass();
		while (current != null) {
			if (current.getName().equals(targetName)) {
				return true;
			}
			current = current.getSuperclass();
		}
		return false;
	}
}
