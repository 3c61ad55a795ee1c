// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a query that cannot be parsed or run.
package pl.edu.sybeto.ceon.search.model;

public class SearchException extends Exception {
    private static final long serialVersionUID = 1L;

    public SearchException(String message) {
        super(message);
    }

    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
