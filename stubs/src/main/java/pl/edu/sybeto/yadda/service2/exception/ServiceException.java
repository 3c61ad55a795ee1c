// Stand-in for the maker's Yadda service layer (pl.edu.sybeto.yadda.service2): a failure of an index or search service.
package pl.edu.sybeto.yadda.service2.exception;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
