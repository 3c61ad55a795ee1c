/*
 * Supplies change contexts that tag changes with the fixed "process" context and this class's own
 * CHANGE_DETAIL. newChangeContext returns a new inner context on each call, and its get answers
 * those two keys. Any other key goes to the inherited ExecutionChangeContext lookup.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.util.Locale;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class JournalProcessingExecutionContext extends ExecutionContext {
  /**
   * NukatUpdaterExecutionContext and WorkProcessingExecutionContext use the same "process" value,
   * so only CHANGE_DETAIL tells this context apart from theirs.
   */
  public static final String CHANGE_CONTEXT = "process";
  
  public static final String CHANGE_DETAIL = "discipliness_matching";

  public JournalProcessingExecutionContext(Locale locale, SednoUser sednoUser) {
    super(locale, sednoUser);
  }

  class ProcessingChangeContext extends ExecutionChangeContext {
    ProcessingChangeContext() {
      super();
    }

    @Override
    public Optional<String> get(String key) {
      if (key.equals("context")) {
        return Optional.of(CHANGE_CONTEXT);
      } else if (key.equals("detail")) {
        return Optional.of(CHANGE_DETAIL);
      } else {
        return super.get(key);
      }
    }
  }

  @Override
  public ChangeContext newChangeContext() {
    return new ProcessingChangeContext();
  }

}
