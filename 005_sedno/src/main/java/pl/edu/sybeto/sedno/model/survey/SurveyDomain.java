package pl.edu.sybeto.sedno.model.survey;

/**
 * Magic yearly survey domain.
 */
@Deprecated
public enum SurveyDomain {
	/**
	 * Marked deprecated; new code should not depend on these values.
	 */
	SCIENCE,
	SOCIAL,
	ARTS_AND_HUMANITIES
}
