package pl.edu.sybeto.sedno.service.filestore.raw;

/**
 * Prosty "dyskowy" przechowywacz plikow
 * udostepnia API czytania, zapisywania i usuwania plikow bezposrednio
 * (hmm, "glupim" )
 * 
 */

public interface RawFileStorage {
    /**
     * 	Zaladowanie pliku
     * 
     * @param fileIdentifier identyfikator pliku
     * @param fileReader obiekt klasy "firmowej" do obslugi
     * @throws Exception
     */
    public void executeInReadMode(String fileIdentifier, RawFileReader fileReader) throws Exception;
    /**
     * Zapis w juz istniejacym pliku
     * 
     * @param fileIdentifier  identyfikator pliku
     * @param fileWriter obiekt "firmowy" zapisujacy
     * @throws Exception
     */
    public void executeInWriteMode(String fileIdentifier, RawFileWriter fileWriter) throws Exception;

    /**
     * Tworzenie pliku i zapisywanie go
     * 
     * @param fileIdentifier  identyfikator pliku
     * @param fileWriter  obiekt "firmowy" zapisujacy
     * @throws Exception
     */
    public void executeInCreateMode(String fileIdentifier, RawFileWriter fileWriter) throws Exception;

    /**
     * Usuwanie pliku
     * 
     * @param fileIdentifier identyfikator pliku
     * @throws Exception
     */
    public void deleteFile(String fileIdentifier) throws Exception;

    /**
     * Sprawdzanie istnienia pliku
     * 
     * @param fileIdentifier identyfikator pliku
     * @return true, jesli plik istnieje
     * @throws Exception
     */
    public boolean fileExists(String fileIdentifier) throws Exception;

    /**
     * Nadanie innej nazwy (fizycznego) pliku
     * 
     * @param fileIdentifierFrom identyfikator obecny
     * @param fileIdentifierTo nowy identyfikator
     * @throws Exception
     */
    public void renameFile(String fileIdentifierFrom, String fileIdentifierTo) throws Exception;
}
