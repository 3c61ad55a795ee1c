/*
 * Sends every converted document of a chunk to the injected loader, one put per document in chunk
 * order, and logs each document's row id. Nothing is buffered here. An exception from a put ends
 * the write call, and the later documents of that chunk are not sent.
 */
package pl.edu.sybeto.sedno.batch.export;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader;
import pl.edu.sybeto.coansys.models.DocumentProtos;

public class CoansysExportWriter implements ItemWriter<DocumentProtos.DocumentWrapper>{

	private static Logger log = LoggerFactory.getLogger(CoansysExportWriter.class);
	
	@Autowired
	private HBaseCoansysDataLoader coansysWorkLoader;
	
	@Override
	public void write(List<? extends DocumentProtos.DocumentWrapper> docs) throws Exception {
		for (DocumentProtos.DocumentWrapper doc : docs ) {
			log.debug("sending: " + doc.getRowId() );
			coansysWorkLoader.put(doc);
		}		
	}
}
