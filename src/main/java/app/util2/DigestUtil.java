package app.util2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Convenience functions for cryptographic digests.
 */
public class DigestUtil {

	/**
	 * Returns the uppercase hex digest of the given input string, using the given algorithm.
	 * Uses UTF-8 encoding; a null input is treated as the empty string.
	 * @param input input string to digest
	 * @param algorithm name of the MessageDigest algorithm
	 */
	public static final String hexDigest(String input, String algorithm) throws NoSuchAlgorithmException {
		// md5(null) therefore returns the same digest as md5("").
		if (input == null) {
			input = "";
		}
		// Output is two uppercase hex chars per digest byte. For example, SHA-256's 32 bytes give
		// 64 chars.
		return StringUtil.toHex(digest(input.getBytes(StandardCharsets.UTF_8), algorithm));
	}

	/**
	 * @param input input bytes to digest
	 * @param algorithm name of the MessageDigest algorithm
	 */
	public static final byte[] digest(byte[] input, String algorithm) throws NoSuchAlgorithmException {
		// Each call creates its own MessageDigest, so concurrent calls share no state.
		MessageDigest hash = MessageDigest.getInstance(algorithm);
		hash.reset();
		hash.update(input);
		return hash.digest();
	}

	/**
	 * Returns the hex representation of the MD5 hash of the given string.
	 */
	public static final String md5(String input) {
		try {
			// The algorithm name is fixed here, so a missing algorithm reflects the runtime, not
			// the caller. It is rethrown unchecked as IllegalArgumentException.
			return hexDigest(input, "MD5");
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	/**
	 * Returns the hex representation of the SHA1 hash of the given string.
	 */
	public static final String sha1(String input) {
		try {
			// "SHA" is the standard JCA alias for SHA-1.
			return hexDigest(input, "SHA");
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	/**
	 * Returns the hex representation of the SHA256 hash of the given string.
	 */
	public static final String sha256(String input) {
		try {
			// Unlike md5 and sha1, this wraps the failure in a plain RuntimeException.
			return hexDigest(input, "SHA-256");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns the hex representation of the SHA512 hash of the given string.
	 */
	public static final String sha512(String input) {
		try {
			return hexDigest(input, "SHA-512");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}
}
