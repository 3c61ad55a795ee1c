package pl.edu.sybeto.sedno.web.work.service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.crmanager.model.RecType;

/**
 * Renders one recorded change as messages: the operation, the modified point, and the old and new
 * values.
 */
public interface ChangeFormatter {

    public abstract RecType getRecType();

    public abstract boolean isImportant();

    public abstract Message getOperationCode();

    public abstract Message getImportantCode();

    public abstract Message getModPointNameCode();

    public abstract Message getOldSideValueMessage();

    public abstract Message getNewSideValueMessage();
    
    public abstract String getModPointGetterName();
    
    /**
     * 
     * Some of the changes are suppressed and not shown on the revision;
     * only changes of white-listed getters are shown
     *
     */
    public abstract boolean isShown();

}
