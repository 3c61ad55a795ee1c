package pl.edu.sybeto.sedno.service.filestore.raw;

import java.io.OutputStream;

/**
 * "Zapisywacz" plikow "surowych" (bytestream)
 * 
 */


public interface RawFileWriter {
	
    /**
     * Zapis przez podstawiony strumien (taki intepretor strumienia)
     * 
     * @param outputStream strumien do dyspozycji "zapisywacza"
     * @throws Exception
     */
    public void execute(OutputStream outputStream) throws Exception;

}
