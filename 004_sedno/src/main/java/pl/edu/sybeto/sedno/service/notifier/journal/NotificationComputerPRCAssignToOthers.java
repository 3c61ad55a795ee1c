package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;

/**
 * Komponent generuje tresc wiadomosci wysylanej do pozostalych prc o dodaniu nowego prc.
 */
public interface NotificationComputerPRCAssignToOthers {

    /**
     * Zwraca tresc powiadomienia o przypisaniu roli prc.
     * 
     *@param operationDate data przyznania uprawnien
     *@param journalTitle kolokwialny tytul czasopisma, do ktorego przyznano uprawnienia prc
     *@param journalIssn numer issn czasopisma, do ktorego przyznano uprawnienia prc
     *@param newPrcName imie i nazwisko nowego prc
     *@param newPrcEmail email nowego prc
     *@param locale lokalizacja (jezyk) uzywany do generowania tresci maila
     */
    String computeEmailBody(Locale locale, Date operationDate, String journalTitle, String journalIssn, String newPrcName, String newPrcEmail);

    /**
     * Zwraca tytul powiadomienia o przypisaniu roli prc.
     * 
     *@param locale lokalizacja (jezyk) uzywany do generowania tematu maila
     */
    String computeEmailSubject(Locale locale, String journalTitle, String journalIssn); 
 
}
