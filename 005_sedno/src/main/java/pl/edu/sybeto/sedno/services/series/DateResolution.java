/*
 * Lists three date resolutions; the series requests below start at MONTH.
 */
package pl.edu.sybeto.sedno.services.series;

public enum DateResolution {
  DAY, MONTH, YEAR
}
