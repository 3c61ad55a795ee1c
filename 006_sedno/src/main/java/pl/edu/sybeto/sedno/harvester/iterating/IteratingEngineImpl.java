/*
 * Drives a harvest loop. It walks the identifiers one at a time, turns each into details with the
 * loader and hands those details to the dumper.
 */
package pl.edu.sybeto.sedno.harvester.iterating;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.datadumper.DataDumper;

public class IteratingEngineImpl<T, U> implements IteratingEngine {
	private final static Logger logger = LoggerFactory.getLogger(IteratingEngineImpl.class);
	
	private final Iterator<T> identifiersIterator;
	private final MapFunction<T, U> detailsLoader;
	private final DataDumper<U> dumper;
	
	public IteratingEngineImpl(Iterator<T> identifiersIterator, MapFunction<T, U> detailsLoader, DataDumper<U> dumper) {
		this.identifiersIterator = identifiersIterator;
		this.detailsLoader = detailsLoader;
		this.dumper = dumper;
	}

	@Override
	public void run() {
		while(identifiersIterator.hasNext()) {
			T id = identifiersIterator.next();
			// Load failures and dump failures are logged separately, and the loop then moves on to
			// the next identifier. Exceptions from hasNext or next fall outside these blocks and
			// end run.
			try {
				U details = detailsLoader.apply(id);
				
				try {
					dumper.dump(details);
				} catch (Exception e) {
					logger.error("Exception catched while dumping details", e);
				}
			} catch (Exception e) {
				logger.error("Exception catched while loading details", e);
			}
		}
	}
}
