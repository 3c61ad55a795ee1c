/*
 * Extends Spring's Commons FileUpload based multipart resolver so that an upload's progress and
 * outcome are reported to an AjaxProgressListener. resolveMultipart stores the incoming request in
 * a field and then delegates to the parent. When the parent builds a FileUpload it calls
 * newFileUpload, which reads that field to give the request's session to the listener, registers
 * the listener and sets status UPLOADING. A parsing failure sets status MAX_SIZE_EXCEEDS for a
 * size overrun or FAILED otherwise, and is rethrown as a MultipartException that carries only the
 * message.
 */
package pl.edu.sybeto.sedno.web.upload;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

public class AjaxMultipartResolver extends CommonsMultipartResolver {

    private static final Logger log = LoggerFactory.getLogger(AjaxMultipartResolver.class);

    private AjaxProgressListener progressListener;

    private HttpServletRequest  httpServletRequest;


    public void setProgressListener(AjaxProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public AjaxProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
        try {
            // Must be set before the parent call, because newFileUpload reads it to reach the
            // session.
            httpServletRequest = request;
            return super.resolveMultipart(request);
        } catch (MaxUploadSizeExceededException ex) {
            progressListener.updateStatus("MAX_SIZE_EXCEEDS");
            throw new MultipartException(ex.getMessage());
        } catch (Exception ex) {
            progressListener.updateStatus("FAILED");
            throw new MultipartException(ex.getMessage());
        }
    }

    @Override
    protected FileUpload newFileUpload(FileItemFactory fileItemFactory) {
        log.trace("fileUpload");
        FileUpload fileUpload = super.newFileUpload(fileItemFactory);
        if (progressListener != null) {
            progressListener.setSession(httpServletRequest.getSession());
            fileUpload.setProgressListener(progressListener);
            progressListener.updateStatus("UPLOADING");
        }
        return fileUpload;
    }

}
