/*
 * Loads data for each designator and passes every received record to the DataDumper. When a loaded
 * pack reports it is overfilled, the designator is split by the DesignationShredder and the pieces
 * are harvested recursively, depth first. Splitting must eventually yield packs that are not
 * overfilled.
 */
package pl.edu.sybeto.sedno.harvester;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.harvester.datadumper.DataDumper;
import pl.edu.sybeto.sedno.harvester.dataloader.DataLoader;

public class DataHarvesterImpl<T,U> implements DataHarvester<U> {

	private static final Logger logger = LoggerFactory.getLogger(DataHarvesterImpl.class);

	private final DataDumper<T> dataDumper;
	private final DataLoader<T, U> dataLoader;
	private final DesignationShredder<U> designationShredder;

	public DataHarvesterImpl(DataDumper<T> dataDumper, DataLoader<T, U> dataLoader,
			DesignationShredder<U> designationShredder) {
		this.dataDumper = dataDumper;
		this.dataLoader = dataLoader;
		this.designationShredder = designationShredder;
	}

	@Override
	public void harvest(List<U> designators) {
		for (U designator : designators) {
			logger.info("About to ask for " + designator + " ...");
			DataPack<T> dataPack = dataLoader.loadMoarData(designator);
			// An overfilled pack carries no records, so nothing is dumped for the original
			// designator; only its pieces are dumped. A shredder that returns the same designator
			// would recurse without end.
			if (dataPack.evenMoarData()) {
				logger.info("Too many records - will have to shred the designator");
				List<U> smallerDesignators = designationShredder.shred(designator);
				harvest(smallerDesignators);
			} else {
				List<T> actualData = dataPack.getData();
				logger.info("OK, received "+actualData.size()+" records");
				for (T record : actualData) {
					dataDumper.dump(record);
				}
			}

		}
	}

}
