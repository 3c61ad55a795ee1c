/*
 * Passes each record to a list of dumpers in list order.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeDataDumper<T> implements DataDumper<T> {

	private static final Logger logger = LoggerFactory.getLogger(CompositeDataDumper.class);
	
	private List<DataDumper<T>> dumpers;

	public CompositeDataDumper(DataDumper<T> ... dumpers) {
		// A null array becomes an empty list, so dump then does nothing. Arrays.asList gives a
		// fixed-size view of the array.
		this.dumpers = (dumpers != null) ? Arrays.asList(dumpers) : new ArrayList<DataDumper<T>>();
	}

	public CompositeDataDumper(List<DataDumper<T>> dumpers) {
		// The given list is kept by reference, so later changes to it affect which dumpers receive
		// records.
		this.dumpers = (dumpers != null) ? dumpers : new ArrayList<DataDumper<T>>();
	}

	@Override
	public void dump(T record) {
		logger.debug("Got " + dumpers.size() + " DataDumpers to use...");
		int i = 0;
		for (DataDumper<T> dumper : dumpers) {
			logger.debug("Passing record to " + i);
			dumper.dump(record);
			i++;
		}
	}

}
