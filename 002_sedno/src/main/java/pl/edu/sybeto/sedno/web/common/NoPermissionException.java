/*
 * Unchecked exception for a refused permission; its three constructors hand a message, a cause or
 * both to RuntimeException.
 */
package pl.edu.sybeto.sedno.web.common;

public class NoPermissionException extends RuntimeException
{
    public NoPermissionException(String message, Exception exception)
    {
        super(message, exception);
    }

    public NoPermissionException(String message)
    {
        super(message);
    }

    public NoPermissionException(Exception exception)
    {
        super(exception);
    }

}
