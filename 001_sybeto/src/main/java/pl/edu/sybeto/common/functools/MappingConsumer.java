package pl.edu.sybeto.common.functools;

import com.google.common.base.Function;

/**
 * This is an implementation of the mapping pattern.
 * 
 * MappingConsumer is an implementation of the Consumer interface.
 * It will map a given object T to some Object U and pass it to another Consumer<U>
 * 
 * 
 */
public class MappingConsumer<T, U> implements Consumer<T> {

	private final Function<T, U> transformer;
	private final Consumer<U>    targetConsumer;
	
	/**
	 * Wraps the MapFunction in a Guava Function so consume has one code path for both
	 * constructors.
	 */
	public MappingConsumer(final MapFunction<T, U> transformer, Consumer<U> targetConsumer) {
		this.transformer = new Function<T, U>() {
			@Override
			public U apply(T input) {
				return transformer.apply(input);
			}
		};
		this.targetConsumer = targetConsumer;
	}
	public MappingConsumer(Function<T, U> transformer, Consumer<U> targetConsumer) {
		this.transformer = transformer;
		this.targetConsumer = targetConsumer;
	}
	@Override
	public void consume(T t) {
		// The mapped value is passed on even when it is null.
		targetConsumer.consume(transformer.apply(t));
	} 
	
}
