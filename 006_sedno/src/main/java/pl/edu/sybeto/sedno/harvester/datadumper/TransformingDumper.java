/*
 * Adapts a dumper of one type to records of another type. Each record is mapped by the
 * transformer, and the result is passed to the target dumper, which can itself be a composite or a
 * file dumper, forming a pipeline. consume forwards to dump.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.common.functools.MapFunction;

public class TransformingDumper<T,U> implements DataDumper<T>, Consumer<T> {

	private final MapFunction<T,U> transformer;
	private final DataDumper<U> targetDumper;

	public TransformingDumper(MapFunction<T, U> transformer, DataDumper<U> targetDumper) {
		this.transformer = transformer;
		this.targetDumper = targetDumper;
	}

	@Override
	public void dump(T record) {
		U transformed = transformer.apply(record);
		targetDumper.dump(transformed);
	}

	@Override
	public void consume(T t) {
		dump(t);
	}

}
