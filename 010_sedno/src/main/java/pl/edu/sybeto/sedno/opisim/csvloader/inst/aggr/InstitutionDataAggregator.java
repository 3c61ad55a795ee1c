package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

/**
 * Collects institution main data and address data, then joins them in finish.
 */
public interface InstitutionDataAggregator {

	void consumeMainDataRecord(OpiMainDataRecord record);

	void consumeAddressRecord(OpiAddressDataRecord record);

	void finish();
}
