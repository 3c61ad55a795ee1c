/*
 * Four choices for filtering by questionnaire count: any, none, exactly one, or more than one.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

public enum SurveySearchOption {

    ANY_QUESTIONNAIRE,

    NO_QUESTIONNAIRE,

    ONLY_ONE_QUESTIONNAIRE,

    MORE_THAN_ONE_QUESTIONNAIRE;

}
