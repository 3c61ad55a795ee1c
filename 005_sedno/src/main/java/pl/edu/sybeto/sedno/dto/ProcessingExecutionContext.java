/*
 * Execution context for processing tasks. It only adds a change context that reports "processing"
 * as the context name and leaves every other lookup to the shared superclass behaviour.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.util.Locale;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Context of a processing task.
 * 
 *
 */
public class ProcessingExecutionContext extends ExecutionContext {

	
    public ProcessingExecutionContext(Locale locale, SednoUser user) {
		super(locale, user);
	}

    public static final String CHANGE_CONTEXT = "processing";

    /**
     * Answers "context" with CHANGE_CONTEXT and delegates every other name to the superclass; a
     * null name throws NullPointerException.
     */
    class ProcessingChangeContext extends ExecutionChangeContext {
        
        ProcessingChangeContext() {
            super();
        }
        
        public Optional<String> get(String name) {
            if (name.equals("context")) {
                return Optional.of(CHANGE_CONTEXT);
            }
             return super.get(name);
        }        
    }
    
    /**
     * A new change context is created on every call.
     */
    @Override
    public ChangeContext newChangeContext() {
        return new ProcessingChangeContext();
    }

 

	
	
	
}
