/*
 * Carries the data for adding an institution as an immutable set of public final fields:
 * identifier, name, address parts, type flags and codes, contact details, and foundation and
 * liquidation dates. The constructor assigns each argument to its field unchanged, with no checks,
 * so any field may be null.
 */
package pl.edu.sybeto.sedno.opisim.services.addinst;

import java.util.Date;

public class AddInstitutionRq {
	public final Integer id;
	public final String name;
	public final String streetno;
	public final String street;
	public final String postalcode;
	public final String country;
	public final String city;
	
	public final Boolean isBaseUnit; 
	public final String kind; 
	public final String status; 
	public final String regon; 
	public final String www;
	public final String email;
	public final String fax;
	public final String phone;
	public final Date foundationDate;
	public final Date liquidationDate;
	
	/**
	 * All seventeen arguments are positional and many share the String type, so two swapped
	 * arguments still compile and silently fill the wrong fields.
	 */
	public AddInstitutionRq(Integer id, String name, String streetno, String street,
			String postalcode, String country, String city, Boolean isBaseUnit,
			String kind, String status, String regon, String www, String email,
			String fax, String phone, Date foundationDate, Date liquidationDate) {
		super();
		this.id = id;
		this.name = name;
		this.streetno = streetno;
		this.street = street;
		this.postalcode = postalcode;
		this.country = country;
		this.city = city;
		this.isBaseUnit = isBaseUnit;
		this.kind = kind;
		this.status = status;
		this.regon = regon;
		this.www = www;
		this.email = email;
		this.fax = fax;
		this.phone = phone;
		this.foundationDate = foundationDate;
		this.liquidationDate = liquidationDate;
	}

}
