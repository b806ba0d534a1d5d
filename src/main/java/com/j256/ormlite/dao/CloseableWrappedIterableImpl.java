package com.j256.ormlite.dao;

import com.j256.ormlite.misc.IOUtils;

/**
 * This is a wrapping class designed to return a single CloselableIterator which allows you to invoke closeQuietly on the
 * CloselableIterable which in turn will invoke close on the iterator it is keeping after a for each statement.
 */
public class CloseableWrappedIterableImpl<T> implements CloseableWrappedIterable<T> {

	/**
	 * Holds only the most recently created iterator. It is null before the first call and after
	 * close.
	 */
	private CloseableIterator<T> iterator;
	private final CloseableIterable<T> iterable;

	/**
	 * Wrap the closeable iterable.
	 */
	public CloseableWrappedIterableImpl(CloseableIterable<T> iterable) {
		this.iterable = iterable;
	}

	@Override
	public void close() throws Exception {
		if (iterator != null) {
			iterator.close();
			// Clearing the field makes a second close a no-op.
			iterator = null;
		}
	}

	@Override
	public CloseableIterator<T> closeableIterator() {
		/*
		 * We call closeQuietly because someone might call closeableIterator twice without closing in-between.
		 */
		IOUtils.closeQuietly(this);
		iterator = iterable.closeableIterator();
		return iterator;
	}

	@Override
	public CloseableIterator<T> iterator() {
		// A new for-each loop closes the previous iterator first, so only one iteration over this
		// wrapper can be live at a time.
		return closeableIterator();
	}
}
