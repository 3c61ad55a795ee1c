package pl.edu.sybeto.sedno.service.updater.persons;

/**
 * Komponent który jest wykorzystywany do okresowego uruchamiania modułów
 */
public interface PersonUpdaterCaller {

    /**
     * Odpal aktualizację
     */
    public void fire();
}
