package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;

/**
 * Komponent generuje tresc wiadomosci wysylanej do usunietego prc o odebraniu mu uprawnien.
 */
public interface NotificationComputerPRCRemovalToPRC {

    /**
     * Zwraca tresc powiadomienia o odebraniu roli prc.
     * 
     *@param operationDate data odebrania roli
     *@param journalTitle kolokwialny tytul czasopisma, z ktorego odebrane zostaly uprawnienia prc
     *@param journalIssn numer issn czasopisma, z ktorego odebrane zostaly uprawnienia prc
     *@param requestorName kolokwialna nazwa uzytkownika  
     *@param requestorEmail email uzytkownika
     *@param locale lokalizacja (jezyk) uzywany do generowania tresci maila
     */
    String computeEmailBody(Locale locale, Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail);

    /**
     * Zwraca tytul powiadomienia o odebraniu roli prc.
     * 
     *@param locale lokalizacja (jezyk) uzywany do generowania tematu maila
     */
    String computeEmailSubject(Locale locale, String journalTitle, String journalIssn);    
 
}
