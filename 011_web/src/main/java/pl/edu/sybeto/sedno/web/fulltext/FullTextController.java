/*
 * Spring MVC controller that sends a stored fulltext file to the HTTP client as a download.
 * getFile works in a fixed order: it loads the file metadata from FulltextService, checks that the
 * raw bytes exist in RawFileStorage under the record's internal id, and sets the content type and
 * Content-Disposition header. It then lets RawFileStorage stream the bytes through RawDataPusher
 * into the response, wrapped so that an MD5 digest is computed on the way. A failure in any of the
 * first three steps sends an error status and returns. A failure while streaming is only logged.
 */
package pl.edu.sybeto.sedno.web.fulltext;

import static javax.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
import static javax.servlet.http.HttpServletResponse.SC_NOT_FOUND;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.common.io.MessageDigestingOutputStream;
import pl.edu.sybeto.sedno.common.util.MessageDigestComputer;
import pl.edu.sybeto.sedno.common.util.MessageDigestComputerMD5;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFileType;
import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;
import pl.edu.sybeto.sedno.service.filestore.raw.RawFileReader;
import pl.edu.sybeto.sedno.service.filestore.raw.RawFileStorage;
import pl.edu.sybeto.sedno.services.FulltextService;

@Controller
public class FullTextController {
    private final static Logger logger = LoggerFactory.getLogger(FullTextController.class);
    
    /**
     * The only MIME type computeContentType can return.
     */
    private final static String MIME_TYPE_APPLICATION_PDF = "application/pdf"; 
    
    @Autowired
    private RawFileStorage rawFileStorage;
    
    @Autowired
    private FulltextService fulltextService;
    
    /**
     * The path segment is bound to an int. A request such as /getFile/42 loads fulltext 42.
     */
    @RequestMapping("/getFile/{fulltextId}")
    public void getFile(@PathVariable int fulltextId, HttpServletResponse response) throws IOException{
        logger.info("FullTextController: getFile called, fulltextId="+fulltextId);
        
        //Find file data and internal id 
        FulltextFile fullText; 
        try {
            // A missing record gives 404, while a RuntimeException from the service gives 500 with
            // the exception message as the error text.
            fullText = fulltextService.loadFulltextFile(fulltextId);
            if (fullText==null) {
                logger.debug("FullTextController: file "+fulltextId+" not found, " +
                                                    "returning " + SC_NOT_FOUND);
                response.sendError(SC_NOT_FOUND);
                return;
            }
        } catch (RuntimeException e) {
            logger.error("FullTextController: error while getting data of file "+fulltextId+", " +
                                                "returning "+SC_INTERNAL_SERVER_ERROR, e);
            response.sendError(SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        
        //Check if corresponding file exists in the file storage
        try {
            // The storage lookup uses the internal id from the loaded record, not the request id.
            // A record with no stored bytes is answered with 404, and any exception from the check
            // is answered with 500.
            if (!rawFileStorage.fileExists(fullText.getInternalId())) {
                logger.error("FullTextController: file "+fulltextId+" does not exist in RawFileStorage, " +
                                                    "returning "+SC_NOT_FOUND+" (probably inconsistency between database " +
                                                    "and RawFileStorage)");
                response.sendError(SC_NOT_FOUND);
                return;
            }
        } catch (Exception e) {
            logger.error("FullTextController: error while checking existence of file "+fulltextId+" in RawFileStorage, " +
                                                    "returning "+SC_INTERNAL_SERVER_ERROR, e);
            response.sendError(SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        
        //Compute and set content-type information
        try {
            // computeContentType throws for every type except PDF. A non-PDF file therefore ends
            // with 500 before any header or byte is written.
            String contentType = computeContentType(fullText);
            if (contentType!=null) {
                logger.debug("FullTextController: setting content-type of file "+fulltextId+" to " +
                                "\""+contentType+"\"");
                response.setContentType(contentType);
            }
        } catch (RuntimeException e) {
            logger.error("FullTextController: error while computing content-type of file "+fulltextId+", " +
                                                            "returning "+SC_INTERNAL_SERVER_ERROR, e);
            response.sendError(SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        
        //Compute and set content for the Content-Disposition header 
        String fileName = AuxStringOperations.replacePolishChars(fullText.getFileName());
        response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        
        //Obtain an output stream from the response, decorate with message digest computer
        OutputStream outputStream = response.getOutputStream();
        // The digest is updated as bytes pass through the wrapping stream, so it covers exactly
        // what was written to the response.
        MessageDigestComputer messageDigestComputer = new MessageDigestComputerMD5();
        MessageDigestingOutputStream messageDigestingOutputStream = new MessageDigestingOutputStream(outputStream, messageDigestComputer);
        
        //Read data from RawStorage and pass the output stream
        RawFileReader dataPusher = new RawDataPusher(messageDigestingOutputStream);        
        
        try {
            // Storage opens the file for the internal id and calls the pusher with its input
            // stream. The MD5 is logged only after the copy returns normally.
            rawFileStorage.executeInReadMode(fullText.getInternalId(), dataPusher);
            logger.debug("FullTextController: finished sending file "+fulltextId+" OK, MD5: "+
                            messageDigestComputer.getStringDigest());
        } catch (Exception e) { 
            // No error status is sent here, because part of the file may already have gone out to
            // the client.
            logger.error("FullTextController: error while executing read operation on file "+fulltextId+", " +
                            "returning "+SC_INTERNAL_SERVER_ERROR, e);
            return;
        }
    }

    /**
     * Maps the file type to a MIME type. Unknown types throw instead of returning null, and
     * getFile turns that into a 500 response.
     */
    private String computeContentType(FulltextFile fullText) {
        if (FulltextFileType.PDF.equals(fullText.getFiletype())) {
            return MIME_TYPE_APPLICATION_PDF;
        } else {
            throw new RuntimeException("Could not determine the MIME type of file "+fullText.getId());
        }
    }
    
    /**
     * Plain setters let the collaborators be set directly, in addition to field autowiring.
     */
    public void setRawFileStorage(RawFileStorage rawFileStorage) {
        this.rawFileStorage = rawFileStorage;
    }

    public void setFulltextService(FulltextService fulltextService) {
        this.fulltextService = fulltextService;
    }
    
}
