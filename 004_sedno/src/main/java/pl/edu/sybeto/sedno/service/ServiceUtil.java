/*
 * Holds static helpers used by services for logging the caller, building Result objects and
 * turning failures into SednoSystemException.
 */
package pl.edu.sybeto.sedno.service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.SednoSystemException;

/**
 * Trivial utilities used in service implementations.
 *
 */
public class ServiceUtil {
  public static final String NULLSTR = "<NULL>";

  /**
   * Each part falls back to NULLSTR on its own; with a null context the result is "Login: <NULL>,
   * roles: <NULL>".
   */
  public static String getStringReprExecContext(ExecutionContext execContext) {
    String roles = NULLSTR;
    if (execContext != null && execContext.getSednoUser() != null &&
        execContext.getSednoUser().getRoles() != null) {

      roles = execContext.getSednoUser().getRoles().toString();

    }

    String login = NULLSTR;
    if (execContext != null && execContext.getSednoUser() != null &&
        execContext.getSednoUser().getLogin() != null) {

      login = execContext.getSednoUser().getLogin();

    }

    return "Login: " + login + ", roles: " + roles;

  }

  /**
   * Always throws and never returns, and the validation code in CandidateServiceImpl depends on
   * that: it dereferences a value right after checking it for null.
   */
  public static void throwValidationException(String message) {
    throw new SednoSystemException("Wrong request: " + message);

  }

  /**
   * The message text is built by concatenation, so a null exception message appears as "null". A
   * null exception fails before any Result is created.
   */
  public static Result resultWithError(String serviceName, Exception e) {
    String errorDescription = "Error while executing " + serviceName + ", exception: " +
    e.getClass().getName() + ", message: " + e.getMessage();

    Result result = new Result();
    result.addMessage(Message.create(Severity.ERROR).addText(errorDescription));
    return result;

  }

  /**
   * Success is an empty Result that carries no messages.
   */
  public static Result resultWithSuccess() {
    return new Result();

  }

  public static void validateCheckIfExecutionContextPresent(ExecutionContext execContext) {
    if (execContext == null) {
      throwValidationException("execContext is null");

    }

  }

  /**
   * Converts an exception to a {@link SednoSystemException}.
   * If the exception is already a SednoSystemException, only cast (no wrapping is done).
   *
   */
  public static SednoSystemException convertToSednoSystemException(Exception e) {
    // Callers write throw with the returned value, so the stack trace of an existing
    // SednoSystemException is kept.
    if (e instanceof SednoSystemException) {
      return (SednoSystemException) e;

    }

    return new SednoSystemException(e);

  }

}
