/*
 * Applies the function to each item and passes the result to the target consumer, so a parser can
 * sit between a line source and an object sink. Any exception thrown by the function stops the
 * item before it reaches the target.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import com.google.common.base.Function;

public class MappingConsumer<T, U> implements Consumer<T> {

	private final Function<T, U> transformer;
	private final Consumer<U> targetConsumer;

	public MappingConsumer(Function<T, U> transformer, Consumer<U> targetConsumer) {
		this.transformer = transformer;
	    this.targetConsumer = targetConsumer;
	}
	
	@Override
	public void consume(T t) {
		U u = transformer.apply(t);
		targetConsumer.consume(u);
	}

}
