package pl.edu.sybeto.sedno.services;

/**
 * A filter of the import process; its name keys its statistics.
 */
public interface NamedFilter {

    String getFilterName();
}
