/*
 * Backends a GUI search request can target: Solr or database.
 */
package pl.edu.sybeto.sedno.web.search;

public enum SearchEngine {
    
    SOLR,
    DB;
}
