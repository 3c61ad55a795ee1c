/*
 * Holds the input for a work-modification notice: the addressee and locale kept by
 * BaseMessageData, plus the changed work, set once in the constructor.
 */
package pl.edu.sybeto.sedno.service.messenger.workchange;

import java.util.Locale;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.messenger.BaseMessageData;

public class WorkChangeInfoData extends BaseMessageData{
    
    private final Work work;
    
    public WorkChangeInfoData(SednoUser addressee, Locale locale, Work work){
        super(addressee, locale);
        this.work = work;
    }

    public Work getWork() {
        return work;
    }
    
    
   
}
