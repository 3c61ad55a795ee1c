package pl.edu.sybeto.sedno.model.dict;

/**
 * Dict zamierzony jako enum
 */
public enum BookType {
	MONOGRAPH,
	ACADEMIC_TEXTBOOK,
	ANTHOLOGY,
	/**
	 * OTHER is declared last. A constant added before it shifts its ordinal.
	 */
	OTHER;
}
