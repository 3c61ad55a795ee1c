package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

/**
 * Main data of an institution with its address; the address may be null.
 */
public class AggregatedRecord {
	public final OpiMainDataRecord opiMainDataRecord;
	public final OpiAddressDataRecord opiAddressDataRecord;

	public AggregatedRecord(OpiMainDataRecord opiMainDataRecord, OpiAddressDataRecord opiAddressDataRecord) {
		this.opiMainDataRecord = opiMainDataRecord;
		this.opiAddressDataRecord = opiAddressDataRecord;
	}
}
