/*
 * Adapter that lets the CSV loader feed address records into the aggregator; each record goes
 * unchanged to consumeAddressRecord.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;

/**
 * Hands address records to the aggregator.
 */
public class InstAddressDataConsumer implements Consumer<OpiAddressDataRecord> {
	private final InstitutionDataAggregator aggregator;

	public InstAddressDataConsumer(InstitutionDataAggregator aggregator) {
		this.aggregator = aggregator;
	}

	@Override
	public void consume(OpiAddressDataRecord record) {
		aggregator.consumeAddressRecord(record);
	}
}
