/*
 * Hands out change contexts for interactive edits. Each ChangeContext from newChangeContext
 * answers "context" with "interactive" and "detail" with the detail given at construction. It
 * passes every other key to the inherited ExecutionChangeContext lookup.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.util.Locale;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class InteractionExecutionContext extends ExecutionContext {
  public static final String CHANGE_CONTEXT = "interactive";

  /**
   * Stays empty when the two-argument constructor is used. A null passed to the three-argument
   * constructor makes a later get("detail") throw, since Optional.of rejects null.
   */
  private String changeDetail = "";

  public InteractionExecutionContext(Locale locale, SednoUser sednoUser) {
    super(locale, sednoUser);
  }

  public InteractionExecutionContext(Locale locale, SednoUser sednoUser, String changeDetail) {
    super(locale, sednoUser);
    this.changeDetail = changeDetail;
  }

  /**
   * This inner class is not static, so get reads changeDetail from the enclosing context each time
   * it is called.
   */
  class InteractiveChangeContext extends ExecutionChangeContext {
    InteractiveChangeContext() {
      super();
    }

    @Override
    public Optional<String> get(String key) {
      if (key.equals("context")) {
        return Optional.of(CHANGE_CONTEXT);
      } else if (key.equals("detail")) {
        return Optional.of(changeDetail);
      } else {
        return super.get(key);
      }
    }
  }

  @Override
  public ChangeContext newChangeContext() {
    return new InteractiveChangeContext();
  }

}
