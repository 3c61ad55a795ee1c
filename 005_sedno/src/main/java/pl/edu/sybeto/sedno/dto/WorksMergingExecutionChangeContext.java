/*
 * Supplies change contexts for merge operations. Each context from newChangeContext reports
 * "merge" for the "context" key and this class's CHANGE_DETAIL for "detail". It passes other keys
 * to the inherited ExecutionChangeContext lookup.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.util.Locale;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class WorksMergingExecutionChangeContext extends ExecutionContext {
  public static final String CHANGE_CONTEXT = "merge";
  
  public static final String CHANGE_DETAIL = "merge_with_duplicate";

  public WorksMergingExecutionChangeContext(Locale locale, SednoUser sednoUser) {
    super(locale, sednoUser);
  }

  /**
   * This class has the same name as the inner class in the processing contexts, but it reports
   * "merge" rather than "process".
   */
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
