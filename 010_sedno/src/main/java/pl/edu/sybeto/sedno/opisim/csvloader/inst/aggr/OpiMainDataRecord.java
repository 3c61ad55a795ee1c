package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

/**
 * One line of the institution main data file; adresId points at a record of the address file.
 * Dates are yyyy-MM-dd text.
 */
public class OpiMainDataRecord {
	public final Integer id;
	public final Integer adresId;
	public final String nazwa;
	public final String rodzaj;
	public final String status;
	public final String regon;
	public final String www;
	public final String email;
	public final String fax;
	public final String telefon;
	public final String dataZalozenia;
	public final String dataLikwidacji;

	public OpiMainDataRecord(Integer id, Integer adresId, String nazwa, String rodzaj, String status,
			String regon, String www, String email, String fax, String telefon,
			String dataZalozenia, String dataLikwidacji) {
		this.id = id;
		this.adresId = adresId;
		this.nazwa = nazwa;
		this.rodzaj = rodzaj;
		this.status = status;
		this.regon = regon;
		this.www = www;
		this.email = email;
		this.fax = fax;
		this.telefon = telefon;
		this.dataZalozenia = dataZalozenia;
		this.dataLikwidacji = dataLikwidacji;
	}
}
