/*
 * Turns each Work read by the export step into a DocumentWrapper by delegating to the injected
 * converter, after logging the work's id and title at debug level. The converter's result is
 * returned unchanged. Spring Batch does not pass an item to the writer when a processor returns
 * null.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.sedno.inter.coansys.bw2proto.PbnToBw2ProtoWorkConverter;
import pl.edu.sybeto.sedno.model.Work;

public class CoansysExportProcessor implements ItemProcessor<Work, DocumentProtos.DocumentWrapper> {

	private static Logger log = LoggerFactory.getLogger(CoansysExportProcessor.class);

	@Autowired
	private PbnToBw2ProtoWorkConverter pbnToBw2ProtoWorkConverter;

	@Override
	public DocumentProtos.DocumentWrapper process(Work work) throws Exception {
		log.debug("converting work: id={}, title={}", work.getIdWork(), work.getOriginalTitle());

		return pbnToBw2ProtoWorkConverter.convertWork(work);
	}

}
