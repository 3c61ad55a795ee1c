package pl.edu.sybeto.sedno.model.opi;

public enum InstitutionType {
	// zagraniczna
	FOREIGN, 
	//nadzorcza
	SUPERVISOR, 
	/**
	 * Public and non-public universities are separate constants.
	 */
	PUBLIC_UNIVERSITY, 
	NON_PUBLIC_UNIVERSITY, 
	//instytut naukowy
	SCIENTIFIC_INSTITUTION, 
	//wewnętrzna jednostka Uczelni
	UNIT;
}
