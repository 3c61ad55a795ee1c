// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): how a criterion joins the others (or how the words of a value join).
package pl.edu.sybeto.ceon.search.model.query;

public enum SearchOperator {
    AND, OR, NOT
}
