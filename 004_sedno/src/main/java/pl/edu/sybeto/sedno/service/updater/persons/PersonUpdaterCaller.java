package pl.edu.sybeto.sedno.service.updater.persons;

import pl.edu.sybeto.sedno.service.updater.DailyUpdateLauncher;

/**
 * Komponent który jest wykorzystywany do okresowego uruchamiania modułów
 */
public interface PersonUpdaterCaller extends DailyUpdateLauncher {

    /**
     * Odpal aktualizację
     */
    public void fire();
}
