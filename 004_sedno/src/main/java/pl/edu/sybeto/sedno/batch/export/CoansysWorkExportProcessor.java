package pl.edu.sybeto.sedno.batch.export;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.sedno.inter.coansys.bw2proto.PbnToBw2ProtoWorkConverter;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Common class for processors in export in Hibernate to Coansys format
 * <ul>
 * <li>On the input provides {@link Work} </li> 
 * <li>On the output produces {@link DocumentProtos.DocumentWrapper}</li>
 * </ul>
 *
 */
public class CoansysWorkExportProcessor implements ItemProcessor<Work, DocumentProtos.DocumentWrapper> {

    private static Logger log = LoggerFactory.getLogger(CoansysWorkExportProcessor.class);
    
    @Autowired
    private PbnToBw2ProtoWorkConverter pbnToBw2ProtoWorkConverter;
    
    /**
     * work must not be null, because it is dereferenced for the debug log before conversion. The
     * converter's wrapper is returned unchanged.
     */
    @Override
    public DocumentProtos.DocumentWrapper process(Work work) throws Exception {
        log.debug("converting work: id={}, title={}", work.getIdWork(), work.getOriginalTitle());
        
        return pbnToBw2ProtoWorkConverter.convertWork(work);
    }

}
