/*
 * Receives multipart file uploads, picks a handler by the path segment, and turns the handler's
 * result into a response body that is a one-element list. After Spring injects the three services
 * and the size limit, afterPropertiesSet builds a map from three upload-type keys to uploader
 * objects. Each request looks up its uploader, passes it the current user id, the file and the
 * request, and converts the returned TemporaryFile into a map of details. Failures come back in
 * the same shape with an error code. On shutdown, destroy passes the close on to the uploaders
 * that implement DisposableBean.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.FulltextService;
import pl.edu.sybeto.sedno.services.WorkImportService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.mappings.ExternalIdFileUploader;

/**
 * Handles file uploads posted to /uploadFile/{uploadType}.
 * Forwards calls to the FileUploader registered for the upload type.
 */
@Controller
@RequestMapping("/uploadFile")
public class UploadController implements InitializingBean, DisposableBean{
 
	private static Logger logger = LoggerFactory.getLogger(UploadController.class);
	
    /**
     * These keys are the values the {uploadType} path segment must match exactly, for example POST
     * /uploadFile/importFile.
     */
    private static final String IMPORT_FILE = "importFile";
    
    private static final String FULLTEXT_FILE = "fulltextFile";
    
    private static final String EXTERNAL_MAPPING_FILE = "externalIdFile";
    
    private static final String UPLOAD_TYPE = "uploadType";
   
    @Autowired
    private WorkImportService importService;

    @Autowired
    private FulltextService fulltextService;

    @Autowired
    private ExternalIdentifiersImportService externalIdentifiersImportService;

    /**
     * Largest fulltext file accepted, in bytes.
     */
    @Value("${fulltextFileMaxSize}")
    private long fulltextFileMaxSize;

    /**
     * Filled once by buildFileUploadersMap; request handling only reads it.
     */
    private Map<String, FileUploader> fileUploaders;

    @Override
    public void afterPropertiesSet() throws Exception {
        // The map is built here rather than in a constructor because the autowired services and
        // fulltextFileMaxSize are set only after construction, and a constructor would see nulls
        // and 0.
        buildFileUploadersMap();
    }

    /**
     * Uploaders are not beans of their own, so the container cannot close them; this passes the
     * close on.
     */
    @Override
    public void destroy() throws Exception {
        for (FileUploader fileUploader : fileUploaders.values()) {
            if (fileUploader instanceof DisposableBean) {
                ((DisposableBean) fileUploader).destroy();
            }
        }
    }

    private void buildFileUploadersMap() {
        fileUploaders = new HashMap<String, FileUploader>();
        fileUploaders.put(IMPORT_FILE, new ImportFileUploader(importService));
        // The size limit is read once, when the map is built, so the uploader keeps the value
        // injected at startup.
        fileUploaders.put(FULLTEXT_FILE, new FulltextFileUploader(fulltextService, fulltextFileMaxSize));
        fileUploaders.put(EXTERNAL_MAPPING_FILE, new ExternalIdFileUploader(externalIdentifiersImportService));
    }

    /**
     * Passes the uploaded file to the uploader of the given type and returns
     * the stored file details, or an error entry if the upload failed.
     */
    @RequestMapping(value="/{uploadType}", method = RequestMethod.POST)
    public ResponseEntity<List<Map<String, Object>>> uploadFile(@PathVariable(UPLOAD_TYPE) String uploadType, @RequestParam("files[]") MultipartFile file, HttpServletRequest request) {
    	try{
    		// The three values go in an explicit array to match SLF4J's varargs form.
    		logger.debug("file: size={}B, type={}, name={}", new Object[]{file.getSize(), file.getContentType(), file.getOriginalFilename()});

            // An uploadType with no map entry makes get return null, so the call throws a
            // NullPointerException. The RuntimeException handler below turns that into a
            // "wrongConfiguration" reply.
            TemporaryFile uploadedFileData = fileUploaders.get(uploadType).uploadFile(getUserId(), file, request);

    		return successUploadResponse(uploadedFileData);
            
    	} catch(SednoBusinessException e){
    		logger.info("Upload of '{}' resulted in a business exception ({})", file.getOriginalFilename(), e.getMessage());
    		// A business exception supplies its own message code, so the client gets a specific
    		// reason instead of the generic "wrongConfiguration".
    		return errorUploadResponse(file.getOriginalFilename(), e.getMessageCode());
    	} catch(IOException e) {
    		logger.error("Error reading uploaded file", e);
    		return errorUploadResponse(file.getOriginalFilename(), "wrongConfiguration");
    	} catch(RuntimeException e) {
    		//any unexpected exception is treated as wrong configuration 
    		logger.error("Unexpected exception during file upload", e);
        	// IO and runtime failures are reported the same way, so the client cannot tell them
        	// apart; only the log holds the stack trace.
        	return errorUploadResponse(file.getOriginalFilename(), "wrongConfiguration");
    	}
    }
    
    private static ResponseEntity<List<Map<String, Object>>> successUploadResponse(TemporaryFile uploadedFileData) {
        return wrapResponse(fileDetails(uploadedFileData));    
    }
    
    private static Map<String, Object> fileDetails(TemporaryFile uploadedFileData) {
        Map<String, Object> rBody = new HashMap<String, Object>();
        rBody.put("name", uploadedFileData.getFileName());
        rBody.put("file_id", uploadedFileData.getId());
        rBody.put("length", uploadedFileData.getLength());
        rBody.put("md5", uploadedFileData.getMd5());
        rBody.put("uploaderIP", uploadedFileData.getUploaderIP());
        
        // Additional entries are copied after the standard keys, so an entry named, say, "name" or
        // "md5" replaces the standard value.
        if (uploadedFileData.getAdditionalData()!=null) {
			for (Map.Entry<String, ?> elt : uploadedFileData.getAdditionalData().entrySet()) {
				rBody.put(elt.getKey(), elt.getValue());
			}
		}
        
        return rBody;
    }
    
    private static ResponseEntity<List<Map<String, Object>>> errorUploadResponse(String filename, String error) {
        // The error body carries only the name and the code, for example [{"name": "a.pdf",
        // "error": "wrongConfiguration"}].
        Map<String, Object> rBody = new HashMap<String, Object>();
        rBody.put("name", filename);
        rBody.put("error", error);
        return wrapResponse(rBody);
    }
    
    private static ResponseEntity<List<Map<String, Object>>> wrapResponse(Map<String, Object> rBody) {
    	 HttpHeaders headers = new HttpHeaders();
         // Every reply, success or failure, is sent as text/plain with status 200. The client
         // tells a failure apart by the "error" key in the single map, not by the HTTP status.
         headers.setContentType(MediaType.TEXT_PLAIN);
         return new ResponseEntity<List<Map<String, Object>>>(
        		 Collections.singletonList(rBody), 
        		 headers, 
        		 HttpStatus.OK);
    }
    
    /**
     * Returns the current user id.
	 */
	private static int getUserId() {
		// The id comes from the user that WebappHelper reports as current, and it is passed to the
		// uploader as the owner of the upload.
		return WebappHelper.getCurrentSednoUser().getIdSednoUser();
	}

}
