/*
 * Builds an AddInstitutionRq from a joined pair of main and address records: identity, contact and
 * status come from the main record, address fields come from the address record, and both dates go
 * through Utils.toDate.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRq;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

public class AggregateRecordMapper implements Function<AggregatedRecord, AddInstitutionRq> {

	@Override
	public AddInstitutionRq apply(AggregatedRecord input) {
		OpiMainDataRecord mainRecord = input.opiMainDataRecord;
		OpiAddressDataRecord addressRecord = input.opiAddressDataRecord;
		// With no matching address, an all-null placeholder makes every address argument null
		// instead of throwing; the main record must not be null.
		if (addressRecord == null) {
			addressRecord = new OpiAddressDataRecord(null, null, null, null, null, null, null, null, null, null, null);
		}
		// Every institution built here is flagged as a base unit.
		Boolean baseUnit = Boolean.TRUE;
		return new AddInstitutionRq(mainRecord.id, 
				mainRecord.nazwa, 
				addressRecord.nrDomu, 
				addressRecord.ulica, 
				addressRecord.kodPocztowy, 
				addressRecord.kraj, 
				addressRecord.miejscowosc, 
				baseUnit, 
				mainRecord.rodzaj, 
				mainRecord.status,
				mainRecord.regon, 
				mainRecord.www, 
				mainRecord.email, 
				mainRecord.fax, 
				mainRecord.telefon, 
				Utils.toDate(mainRecord.dataZalozenia), 
				Utils.toDate(mainRecord.dataLikwidacji));
	}

}
