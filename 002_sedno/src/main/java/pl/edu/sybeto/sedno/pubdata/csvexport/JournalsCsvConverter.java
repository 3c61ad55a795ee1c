/*
 * Writes a MultipleJournalsResponse as a CSV body with the media type text/csv;header=present. It
 * turns the response items into text with the injected CSV generator and encodes that text as
 * UTF-8. It handles output only: canRead returns false, so the converter is not picked for reading
 * request bodies.
 */
package pl.edu.sybeto.sedno.pubdata.csvexport;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import pl.edu.sybeto.common.file.CSVGenerator;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.pubdata.model.MultipleJournalsResponse;

public class JournalsCsvConverter extends AbstractHttpMessageConverter<MultipleJournalsResponse>{

    private static final String ENCODING = "UTF-8";
    
    @Autowired
    private CSVGenerator<Journal> csvGenerator;
    
    public JournalsCsvConverter() {
        // Declares text/csv with the header=present parameter as the only media type this
        // converter handles.
        super(new MediaType("text", "csv", Collections.singletonMap("header", "present")));
    }


    @Override
    protected boolean supports(Class<?> clazz) {
        // Accepts MultipleJournalsResponse and any subclass of it.
        return MultipleJournalsResponse.class.isAssignableFrom(clazz);
    }


    @Override
    protected void writeInternal(MultipleJournalsResponse data, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        String csvBody = csvGenerator.computeCSVString(data.getItems());
        // The whole CSV text is built in memory, then encoded as UTF-8 and written in one call.
        byte[] csvBytes = csvBody.getBytes(Charset.forName(ENCODING));
        outputMessage.getBody().write(csvBytes);
    }


    @Override
    protected boolean canRead(MediaType mediaType) {
        return false;
    }


    @Override
    protected MultipleJournalsResponse readInternal(Class<? extends MultipleJournalsResponse> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        // Reading is refused outright; canRead already keeps the converter out of request-body
        // reading.
        throw new RuntimeException("read method not supported !");
    }
}
