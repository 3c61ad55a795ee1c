/*
 * Writes each chunk by passing the document wrappers to the loader one at a time, in list order.
 * An exception from put stops the loop and reaches Spring Batch, and puts already made for that
 * chunk are not undone here.
 */
package pl.edu.sybeto.sedno.batch.export;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader;
import pl.edu.sybeto.coansys.models.DocumentProtos;

public class CoansysWorkExportWriter implements ItemWriter<DocumentProtos.DocumentWrapper> {

    private static Logger log = LoggerFactory.getLogger(CoansysWorkExportWriter.class);

    @Autowired
    private HBaseCoansysDataLoader coansysWorkLoader;

    // -------------------- PUBLIC -----------------

    @Override
    public void write(List<? extends DocumentProtos.DocumentWrapper> docs) throws Exception {
        for (DocumentProtos.DocumentWrapper doc : docs) {
        	 log.debug("sending: " + doc.getRowId());
        	 this.coansysWorkLoader.put(doc);
        }
        
    }
}
