package pl.edu.sybeto.sedno.opisim.csvloader;

import com.google.common.base.Predicate;

/**
 * Forwards an item to targetConsumer only when filter accepts it. Rejected items are dropped
 * without notice.
 */
public class FilteringConsumer<T> implements Consumer<T> {

	private final Predicate<T> filter;
	private final Consumer<T> targetConsumer;
	
	public FilteringConsumer(Predicate<T> filter, Consumer<T> targetConsumer) {
		this.filter = filter;
		this.targetConsumer = targetConsumer;
	}
	
	@Override
	public void consume(T t) {
		if (this.filter.apply(t)) {
			this.targetConsumer.consume(t);
		}
	}

}
