/*
 * Kinds of date used as keys for a work's publication dates.
 */
package pl.edu.sybeto.sedno.model.meta;

public enum DateType {
    GRADUATION_DATE, SUBMISSION_DATE, ACCEPTANCE_DATE;
}
