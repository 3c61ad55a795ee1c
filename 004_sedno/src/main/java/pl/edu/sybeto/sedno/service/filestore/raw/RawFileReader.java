package pl.edu.sybeto.sedno.service.filestore.raw;

import java.io.InputStream;

/**
 * "Czytnik" plikow "surowych" (bytestream, wewnetrzna implementacja)
 */
public interface RawFileReader {

    /**
     * Czytanie z pliku
     * @param inputStream stream do dyspozycji "czytnika"
     * @throws Exception w razie bledu
     */
    public void execute(InputStream inputStream) throws Exception;

}
