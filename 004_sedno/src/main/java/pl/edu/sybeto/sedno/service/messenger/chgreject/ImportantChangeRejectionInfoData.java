/*
 * Carries the input for a rejection notice: the addressee and locale kept by BaseMessageData, plus
 * the work concerned, fixed at construction and read by the message computer.
 */
package pl.edu.sybeto.sedno.service.messenger.chgreject;

import java.util.Locale;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.messenger.BaseMessageData;

public class ImportantChangeRejectionInfoData extends BaseMessageData{
    
    private final Work work;
    
    public ImportantChangeRejectionInfoData(SednoUser addressee, Locale locale, Work work) {
        super(addressee, locale);
        this.work = work;
    }

    public Work getWork() {
        return work;
    }
    
    
   
}
