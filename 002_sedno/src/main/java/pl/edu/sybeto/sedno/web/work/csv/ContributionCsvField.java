/*
 * Lists the contribution attributes that a CSV column can be mapped to.
 */
package pl.edu.sybeto.sedno.web.work.csv;

public enum ContributionCsvField {
    FIRST_NAME,
    LAST_NAME;
}
