/*
 * Adapts a closeable query iterator into a Spliterator so its results can feed stream APIs, while
 * close and closeQuietly still release the iterator underneath.
 */
package com.j256.ormlite.dao;

import com.j256.ormlite.misc.IOUtils;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

public class CloseableSpliteratorImpl<T> implements CloseableSpliterator<T> {

	private final CloseableIterator<? extends T> iterator;
	private final Spliterator<T> delegate;

	public CloseableSpliteratorImpl(CloseableIterator<? extends T> iterator) {
		// With characteristics 0 the delegate reports no known size, so estimateSize returns
		// Long.MAX_VALUE and trySplit pulls batches of elements from the same shared iterator.
		delegate = Spliterators.spliteratorUnknownSize(iterator, 0);
		this.iterator = iterator;
	}

	@Override
	public int characteristics() {
		return delegate.characteristics();
	}

	@Override
	public void close() throws Exception {
		iterator.close();
	}

	@Override
	public void closeQuietly() {
		IOUtils.closeQuietly(this);
	}

	@Override
	public long estimateSize() {
		return delegate.estimateSize();
	}

	@Override
	public boolean tryAdvance(Consumer<? super T> action) {
		return delegate.tryAdvance(action);
	}

	@Override
	public Spliterator<T> trySplit() {
		return delegate.trySplit();
	}

}
