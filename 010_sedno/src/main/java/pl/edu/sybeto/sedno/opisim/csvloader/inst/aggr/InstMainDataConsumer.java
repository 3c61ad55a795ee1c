/*
 * Adapter that lets the CSV loader feed main data records into the aggregator; each record goes
 * unchanged to consumeMainDataRecord.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;

/**
 * Hands main data records to the aggregator.
 */
public class InstMainDataConsumer implements Consumer<OpiMainDataRecord> {
	private final InstitutionDataAggregator aggregator;

	public InstMainDataConsumer(InstitutionDataAggregator aggregator) {
		this.aggregator = aggregator;
	}

	@Override
	public void consume(OpiMainDataRecord record) {
		aggregator.consumeMainDataRecord(record);
	}
}
