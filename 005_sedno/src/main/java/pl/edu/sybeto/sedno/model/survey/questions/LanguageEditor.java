/*
 * An editor subtype whose equality adds a type check to the inherited comparison.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class LanguageEditor extends SurveyEditor {

	/**
	 * Fills the inherited fields directly after calling the no-argument superclass constructor.
	 */
	public LanguageEditor(String firstName, String lastName,
			String mainWorkplace, String email) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.mainWorkplace = mainWorkplace;
		this.email = email;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires both objects to be LanguageEditor in addition to passing the inherited check.
		return super.equals(obj) && obj instanceof LanguageEditor;
	}

}
