package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.Date;

/**
 * Interfejs komponentu który służy do pobierania zmian o osobach z OPI-PBN
 * i wrzucania ich do PBN
 */
public interface PersonUpdater {

    /** Pobierz zmiany z OPI-PBN i wrzuć je do PBN
     * @param from data zakresu
     * @param to data zakresu
     */
    public void loadChanges(Date from, Date to);
}
