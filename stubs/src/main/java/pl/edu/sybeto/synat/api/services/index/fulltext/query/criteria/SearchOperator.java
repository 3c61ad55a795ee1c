// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria): how a criterion joins the others
// (or how the words of a value join).
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

public enum SearchOperator {
    AND, OR, NOT
}
