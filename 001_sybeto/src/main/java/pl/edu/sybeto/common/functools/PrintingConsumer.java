package pl.edu.sybeto.common.functools;

import com.google.common.base.Function;

/**
 * A consumer, that can be used for debugging or some non-trivial implementations.
 * Will print to System.out all objects consumed, with optional formatter that can 
 * transform given object of type T to its String representation.
 * 
 * 
 */
public class PrintingConsumer<T> implements Consumer<T> {

	private final MapFunction<T, String> formatter;
	
	/**
	 * Without a formatter, objects print as toString followed by their runtime class name.
	 */
	public PrintingConsumer() {
		this.formatter = null;
	}
	
	public PrintingConsumer(MapFunction<T, String> formatter) {
		this.formatter = formatter;
	}
	
	public PrintingConsumer(final Function<T, String> formatter) {
		this.formatter = new MapFunction<T, String>() {
			@Override
			public String apply(T value) {
				return formatter.apply(value);
			}
		};
	}
	
	@Override
	public void consume(T t) {
		// Null prints as "null" and never reaches the formatter, so a formatter only sees non-null
		// objects.
		if (t == null) {
			System.out.println("null");
		} else {
			if (formatter == null) {
				System.out.println(t + " " + t.getClass().getName());				
			} else {
				System.out.println(formatter.apply(t));				
			}
		}
	}

}
