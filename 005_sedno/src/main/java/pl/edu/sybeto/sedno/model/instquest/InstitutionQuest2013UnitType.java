/*
 * Four unit categories for the 2013 institution questionnaire, with no extra data.
 */
package pl.edu.sybeto.sedno.model.instquest;

public enum InstitutionQuest2013UnitType {

    EXACT_SCIENCES,
    HUMANITIES,
    LIFE_SCIENCES,
    ARTS;

}
