package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstrakcja usługi wysyłającej maile do zainteresowanych administratorów o danych zdarzeniach.
 */
public interface JournalNotifier {
    
    /**
     * Wysyła mail do nowo dodanego administratora czasopisma i do pozostałych administratorów.
     * 
     * @param locale lokalizacja (język) używana do wygenerowania treści wiadomości
     * @param newPRCEmail e-mail nowego prc
     * @param journalNewPrcEmails e-maile nowego prc i pozostałych PRC istniejących przed zmianą
     * @param operationDate data nadania roli
     * @param journalTitle tytuł czasopisma
     * @param journalIssn issn czasopisma
     * @param newPrcName imię i nazwisko nowego prc
     */
    public void notifyAboutPRCRoleAssignment(Locale locale, String newPRCEmail, 
                List<String> journalNewPrcEmails, Date operationDate, 
                String journalTitle, String journalIssn, String newPrcName);
    
    /**
     * Wysyła maila do usuniętego administratora i do pozostałych administratorów.
     * 
     * @param locale lokalizacja (język) używana do wygenerowania treści wiadomości
     * @param removedPRCEmail e-mail usuniętego prc
     * @param journalNewPrcEmails e-maile nadal istniejących prc (po dokonaniu zmiany prc)
     * @param operationDate data odebrania roli administratora
     * @param journalTitle tytuł czasopisma
     * @param journalIssn issn czasopisma
     * @param oldPRCName imię i nazwisko usuniętego prc
     * @param requestorName imię i nazwisko odpowiedzialnego za usunięcie
     * @param requestorEmail e-mail odpowiedzialnego za usunięcie
     * 
     */
    public void notifyAboutPRCRoleRemoval(Locale locale, String removedPRCEmail, 
        List<String> journalNewPrcEmails, Date operationDate, String journalTitle, 
        String journalIssn, String oldPRCName, String requestorName, String requestorEmail);
    
}
