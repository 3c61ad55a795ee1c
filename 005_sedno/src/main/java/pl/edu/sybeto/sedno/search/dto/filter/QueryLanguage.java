/*
 * Names the two query syntaxes a search can be written in: plain search terms or CQL.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

public enum QueryLanguage {
    SEARCH_TERMS,
    CQL
}
