/*
 * Buffers main and address records in memory by id; finish then joins each main record to its
 * address through adresId and emits the pairs, so every consume call must come before it.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import java.util.Map;
import java.util.TreeMap;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;

public class InstitutionDataAggregatorImpl implements InstitutionDataAggregator {
	private final Consumer<AggregatedRecord> targetConsumer;
	private final Map<Integer, OpiMainDataRecord> mainData;
	private final Map<Integer, OpiAddressDataRecord>addressData;
	
	public InstitutionDataAggregatorImpl(Consumer<AggregatedRecord> targetConsumer) {
		this.targetConsumer = targetConsumer;
		this.mainData = new TreeMap<Integer, OpiMainDataRecord>();
		this.addressData = new TreeMap<Integer, OpiAddressDataRecord>();
	}

	
	
	@Override
	public void consumeMainDataRecord(OpiMainDataRecord record) {
		// Records with a null id are dropped; a repeated id keeps the later record.
		if (record.id != null) {
			this.mainData.put(record.id, record);
		}
	}

	@Override
	public void consumeAddressRecord(OpiAddressDataRecord record) {
		if (record.id != null) {
			this.addressData.put(record.id, record);
		}
	}

	
	@Override
	public void finish() {
		// Emits in ascending id order; a null or unknown adresId gives a null address, and because
		// the maps are never cleared, calling finish again emits everything again.
		for (OpiMainDataRecord mainRecord: mainData.values()) {
			OpiAddressDataRecord addressRecord = (mainRecord.adresId != null) ? this.addressData.get(mainRecord.adresId) : null;
			this.targetConsumer.consume(new AggregatedRecord(mainRecord, addressRecord));
		}
	}
	
	

}
