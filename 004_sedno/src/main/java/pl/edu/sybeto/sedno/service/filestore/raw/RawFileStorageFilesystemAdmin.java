package pl.edu.sybeto.sedno.service.filestore.raw;

/**
 * Interfejs administracyjny
 * 
 */

public interface RawFileStorageFilesystemAdmin {

    /**
     * Pobranie bazowego katalogu, w którym przechowywane są pliki.
     */
    public String getBaseCatalog();

    /**
     * ustawienie bazowego katalogu
     */
    public void setBaseCatalog(String baseCatalog);

    /**
     *  Pobranie rozmiaru bufora
     */
    public int getReadBufferSize();

    /**
     * Ustawienie rozmiaru bufora
     */
    public void setReadBufferSize(int readBufferSize);

    /**
     * Pobranie rozmiaru bufora zapisujacego
     */
    public int getWriteBufferSize();

    /**
     * Ustawienie rozmiaru bufora zapisujacego
     */
    public void setWriteBufferSize(int writeBufferSize);

}
