/*
 * Turns a MultipleJournalsResponse into a downloadable CSV file for Spring's HTTP message
 * conversion, and only in the writing direction. Spring first asks canWrite, which checks the
 * class and then matches the media type against the single text/csv entry through isSupported.
 * write then checks the content type again, sets the download headers, has the injected
 * csvGenerator build the text and writes it as UTF-8 bytes. csvGenerator must be injected before
 * write runs.
 */
package pl.edu.sybeto.sedno.webapi.csvexport;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.list.UnmodifiableList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import pl.edu.sybeto.common.file.CSVGenerator;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.webapi.model.MultipleItemsResponse;
import pl.edu.sybeto.sedno.webapi.model.MultipleJournalsResponse;

public class JournalsCsvConverter implements HttpMessageConverter<MultipleJournalsResponse>{
	private static final Logger logger = LoggerFactory.getLogger(JournalsCsvConverter.class);
	
	private static final String ENCODING = "UTF-8";
	
	@Autowired
	private CSVGenerator<Journal> csvGenerator;
	
	private final List<MediaType> supportedMediaTypes;
	
	 @SuppressWarnings("unchecked")//the list must be unmodifiable, so we have to "decorate" and than cast
	public JournalsCsvConverter(){

		List<MediaType> smTypes = new ArrayList<MediaType>();
		smTypes.add(new MediaType("text", "csv"));

		// decorate returns a raw List, hence the cast. Callers of getSupportedMediaTypes get a
		// list they cannot modify.
		supportedMediaTypes = (List<MediaType>)UnmodifiableList.decorate(smTypes);	
	}

	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		
		// Only journal responses qualify, and the media type must be absent or compatible with text/csv.
		if (MultipleJournalsResponse.class.isAssignableFrom(clazz)){//some "instanceof" magic
			return mediaType == null || isSupported(mediaType);
		}
		return false;
	}

	private boolean isSupported(MediaType mediaType) {
		for (MediaType supported : supportedMediaTypes) {
			if (supported.isCompatibleWith(mediaType)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<MediaType> getSupportedMediaTypes() {
		return supportedMediaTypes;
	}

	
	@Override
	public void write(MultipleJournalsResponse data, MediaType cType, HttpOutputMessage outputMessage)
			throws IOException, HttpMessageNotWritableException {

		if ((cType != null) && (!(cType.getType().equalsIgnoreCase("text") && cType.getSubtype().equalsIgnoreCase("csv")))) {
			logger.error("  contentType != null and different than text/csv - throwing exception");
			throw new HttpMessageNotWritableException("Only text/csv content type supported");
		}
		
		String filename = "czasopisma.csv";
		outputMessage.getHeaders().add("Content-Type", "text/csv");
		outputMessage.getHeaders().add("header", "present");
		outputMessage.getHeaders().add("Content-Disposition", "attachment; filename=\"" + filename + "\"");

		// A null data argument throws NullPointerException here, after the headers have already
		// been added.
		String csvBody = this.csvGenerator.computeCSVString(data.getItems());
		// UTF-8 is always used, because any charset parameter on cType is never read.
		byte[] csvBytes = csvBody.getBytes(Charset.forName(ENCODING));
		outputMessage.getBody().write(csvBytes);
	}
	
	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		// Because this always returns false, Spring does not pick this converter for request
		// bodies, so read only throws.
		return false;
	}

	@Override
	public MultipleJournalsResponse read(Class<? extends MultipleJournalsResponse> clazz,
			HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		throw new RuntimeException("read method not supported !");
	}
}
