package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

/**
 * One line of the institution address file. Only the parts stored in opm_orgunit are kept; the
 * post office (town) is taken as the city.
 */
public class OpiAddressDataRecord {
	public final Integer id;
	public final String kraj;
	public final String kodPocztowy;
	public final String miejscowosc;
	public final String ulica;
	public final String nrDomu;

	public OpiAddressDataRecord(Integer id, String countryCode, String region, Integer placeId,
			String zipcode, String postOffice, String street, String streetNo, String apartmentNo,
			String voivodship, String commune) {
		this.id = id;
		this.kraj = countryCode;
		this.kodPocztowy = zipcode;
		this.miejscowosc = postOffice;
		this.ulica = street;
		this.nrDomu = streetNo;
	}
}
