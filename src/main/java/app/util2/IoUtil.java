package app.util2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Random;

public class IoUtil {
	/**
	 * Seeded with the current time. In this class only uniqueFile draws from it, for file name
	 * suffixes.
	 */
	public final static Random random = new Random(System.currentTimeMillis());

	/**
	 * Closes the given InputStream, catching any exception.
	 */
	public final static void closeInputStream(InputStream o) {
		// A null argument is ignored, and any close failure is swallowed. For output streams this
		// includes a failed final flush.
		if (o != null) {
			try {
				o.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Closes the given OutputStream, catching any exception.
	 */
	public final static void closeOutputStream(OutputStream o) {
		if (o != null) {
			try {
				o.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Closes the given Reader, catching any exception.
	 */
	public final static void closeReader(Reader o) {
		if (o != null) {
			try {
				o.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Closes the given Writer, catching any exception.
	 */
	public final static void closeWriter(Writer o) {
		if (o != null) {
			try {
				o.close();
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * Copies from the given InputStream to the given OutputStream using the given buffer size in bytes.
	 * 
	 * <p>Neither stream is closed, nor are they otherwise treated differently from calls to 
	 * InputStream.read or OutputStream.write.
	 */
	public final static void copyBytes(InputStream in, OutputStream out, int bufferSizeBytes) throws IOException {
		// bufferSizeBytes must be positive. A negative size throws NegativeArraySizeException.
		// With a zero size, read returns 0 every time and never reaches -1.
		byte[] buffer = new byte[bufferSizeBytes];
		while (true) {
			int n = in.read(buffer);
			if (n == -1) {
				break;
			}
			// read may fill only part of the buffer, so only the first n bytes are written.
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Copies from the given Reader to the given Writer using the given buffer size in chars.
	 * 
	 * <p>Neither Reader nor Writer is closed, nor are they otherwise treated differently 
	 * from calls to Reader.read or Writer.write.
	 */
	public final static void copyChars(Reader in, Writer out, int bufferSizeChars) throws IOException {
		// bufferSizeChars must be positive, for the same reason as in copyBytes.
		char[] buffer = new char[bufferSizeChars];
		while (true) {
			int n = in.read(buffer);
			if (n == -1) {
				break;
			}
			out.write(buffer, 0, n);
		}
	}
	
	/**
	 * Deletes the given file or directory.
	 * If {@code file} is a directory, its contents are also deleted recursively.
	 *
	 * @param file item to delete recursively
	 * @throws IOException if we were unable to delete a file
	 */
	public final static void deleteRecursively(File file) throws IOException {
		// A symbolic link is deleted as a link, never followed, so its target is left untouched.
		// A path that doesn't exist falls through to deleteFile and throws.
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			deleteDirectory(file);
		} else {
			deleteFile(file);
		}
	}
	
	/**
	 * Deletes the contents of the given directory recursively, then the directory itself.
	 * Does nothing if the directory can't be listed.
	 */
	public static void deleteDirectory(File directory) throws IOException {
		// listFiles returns null on an I/O error or when the path isn't a directory. In that case
		// nothing is deleted and no exception is thrown.
		File[] childFiles = directory.listFiles();
		if (childFiles != null) {
			for (int i = 0; i < childFiles.length; ++i) {
				deleteRecursively(childFiles[i]);
			}
			// Children are removed first because File.delete fails on a non-empty directory.
			if (!directory.delete()) {
				throw new IOException("Failed to delete directory: " + directory);
			}
		}
	}
	
	public static void deleteFile(File file) throws IOException {
		// There is exactly one retry, after about 10 ms. A second failure throws.
		if (!file.delete()) {
			// When memory is low, collect garbage before retrying.
			if (MemoryUtil.isLowMemory()) {
				System.gc();
			}
			try {
				// Wait briefly before retrying.
				Thread.sleep(10);
			} catch (InterruptedException ignored) {
			}
			if (!file.delete()) {
				throw new IOException("Failed to delete file: " + file);
			}
		}
	}
	
	/**
	 * Wraps the given java.io.InputStream in a java.io.BufferedInputStream if it isn't 
	 * already, returns it as a BufferedInputStream ready for a call to read() either way.
	 */
	public final static BufferedInputStream asBufferedInputStream(InputStream i) {
		// An already-buffered stream is returned as the same object, so closing the result closes
		// the caller's stream in both cases.
		if (i instanceof BufferedInputStream) {
			return (BufferedInputStream) i;
		}
		return new BufferedInputStream(i);
	}
	
	/**
	 * Wraps the given java.io.OutputStream in a java.io.BufferedOutputStream if it isn't 
	 * already, returns it as a BufferedOutputStream ready for a call to write() either way.
	 * 
	 * <p>This method does not flush the stream, so don't forget to call <code>flush</code>
	 * if the wrapped stream will still be in scope afterwards.
	 */
	public final static BufferedOutputStream asBufferedOutputStream(OutputStream i) {
		// An already-buffered stream is returned as the same object, not wrapped again.
		if (i instanceof BufferedOutputStream) {
			return (BufferedOutputStream) i;
		}
		return new BufferedOutputStream(i);
	}
	
	/**
	 * Wraps the given java.io.Reader in a java.io.BufferedReader if it isn't 
	 * already, returns it as a BufferedReader ready for a call to read() either way.
	 */
	public final static BufferedReader asBufferedReader(Reader i) {
		if (i instanceof BufferedReader) {
			return (BufferedReader) i;
		}
		return new BufferedReader(i);
	}
	
	/**
	 * Wraps the given java.io.Writer in a java.io.BufferedWriter if it isn't 
	 * already, returns it as a BufferedWriter ready for a call to write() either way.
	 * 
	 * <p>This method does not flush the stream, so don't forget to call <code>flush</code>
	 * if the wrapped stream will still be in scope afterwards.
	 */
	public final static BufferedWriter asBufferedWriter(Writer i) {
		if (i instanceof BufferedWriter) {
			return (BufferedWriter) i;
		}
		return new BufferedWriter(i);
	}
	
	/**
	 * Returns a string containing the stack trace of the given exception (the same as would 
	 * be printed by printStackTrace). Safe to call with {@code t} set to null, in which 
	 * case an empty string is returned.
	 */
	public final static String stackTraceToString(Throwable t) {
		if (t != null) {
			try {
				StringWriter stringWriter = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringWriter);
				t.printStackTrace(printWriter);
				// Closing the PrintWriter flushes it, so the whole trace is in stringWriter before
				// toString.
				printWriter.close();
				stringWriter.close();
				return stringWriter.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Returns a file of the form {@code proposedName}, or if that already exists, a file 
	 * of the form {@code proposedName.[random-number]}.
	 */
	public final static File uniqueFile(File proposedName) {
		// The chosen name isn't reserved: nothing is created, so the file may exist by the time
		// the caller uses it.
		File result = proposedName;
		while (result.exists()) {
			// Math.abs(Long.MIN_VALUE) stays negative, so in that single case the suffix starts
			// with '-'. Every suffix is built from proposedName, never from a previous attempt.
			result = new File(proposedName.getAbsolutePath() + "." + Math.abs(random.nextLong()));
		}
		return result;
	}
	
	/**
	 * Returns a String containing the data read from the given byte stream, decoded 
	 * with the platform's default charset. The stream is not closed.
	 *
	 * @param in the input stream to read from
	 * @return a string containing all the characters
	 * @throws IOException if an I/O error occurs
	 */
	public final static String readStreamToString(InputStream in) throws IOException {
		StringWriter buffer = new StringWriter();
		// Decodes with the platform default charset, so the same bytes can yield different text on
		// different systems.
		IoUtil.copyChars(new InputStreamReader(in), buffer, 1024);
		return buffer.toString();
	}

	/**
	 * Returns a String containing the data read from the given character stream.
	 * The reader is not closed.
	 *
	 * @param r the reader to read from
	 * @return a string containing all the characters
	 * @throws IOException if an I/O error occurs
	 */
	public final static String readReaderToString(Reader r) throws IOException {
		StringWriter buffer = new StringWriter();
		IoUtil.copyChars(r, buffer, 1024);
		return buffer.toString();
	}
}
