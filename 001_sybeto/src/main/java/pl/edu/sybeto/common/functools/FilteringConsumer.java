package pl.edu.sybeto.common.functools;

import com.google.common.base.Predicate;

/**
 * This is an implementation of the Filter pattern.
 * 
 * FilteringConsumer is an implementation of the Consumer interface.
 * It will asses a given predicate and in case of success it will pass a given object 
 * to the target consumer.
 * 
 * 
 */
public class FilteringConsumer<T> implements Consumer<T> {

	private final Predicate<T> filter;
	private final Consumer<T>  targetConsumer;
	
	public FilteringConsumer(Predicate<T> filter, Consumer<T> targetConsumer) {
		this.filter = filter;
		this.targetConsumer = targetConsumer;
	}

	@Override
	public void consume(T t) {
		// Objects failing the predicate are dropped; the target sees only those for which it
		// returns true.
		if (filter.apply(t)) targetConsumer.consume(t);
	}
	
}
