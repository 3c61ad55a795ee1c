/*
 * Wraps an iterator so that each element is transformed lazily, when next is called. The transform
 * is either a MapFunction or a Guava Function adapted to one.
 */
package pl.edu.sybeto.sedno.harvester.iterating;

import com.google.common.base.Function;

import java.util.Iterator;

import pl.edu.sybeto.common.functools.MapFunction;

/**
 * An {@link Iterator} that decorates another iterator with
 * a transformation applied to source elements.
 */
public class MappingIterator<T, U> implements Iterator<U> {
	private final Iterator<T> sourceIterator;
	private final MapFunction<T,U> transformer;

	public MappingIterator(Iterator<T> sourceIterator, final MapFunction<T, U> transformer) {
		this.sourceIterator = sourceIterator;
		this.transformer = transformer;
	}

	public MappingIterator(Iterator<T> sourceIterator, final Function<T, U> transformer) {
		this.sourceIterator = sourceIterator;
		// Adapts the Guava function so that next only ever calls one transformer type.
		this.transformer = new MapFunction<T, U>() {

			@Override
			public U apply(T value) {
				return transformer.apply(value);
			}
		};
	}

	@Override
	public boolean hasNext() {
		return sourceIterator.hasNext();
	}

	@Override
	public U next() {
		// Both hasNext and next delegate to the source, so calling next past the end fails in the
		// source iterator.
		return transformer.apply(sourceIterator.next());
	}

	@Override
	public void remove() {
		// Removal is not supported, and any call throws.
		throw new RuntimeException("Method remove in Iterator<T> not implemented!");
	}
}
