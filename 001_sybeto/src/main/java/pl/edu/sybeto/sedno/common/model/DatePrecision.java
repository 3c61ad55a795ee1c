package pl.edu.sybeto.sedno.common.model;

/**
 * How much of a {@link SednoDate} is known.
 */
public enum DatePrecision {
    YEAR, YEAR_MONTH, YEAR_MONTH_DAY
}
