package pl.edu.sybeto.sedno.model.users;

/**
 * Roles store these by constant name, so renaming a constant breaks stored rows.
 */
public enum RoleName {
	JOURNAL_REPRESENTATIVE,
	JOURNAL_OPERATOR, 
	// Konsument: grupa konsumująca wyniki ankietyzacji.
	JOURNAL_QUESTIONNAIRE_CONSUMER,
	
	//OTHER
	ADMIN,
	WORK_IMPORTER,
	EXTERNAL_USER,
	SEDNO_USER,
	BIBLIOGRAPHY_MANAGER,
}
