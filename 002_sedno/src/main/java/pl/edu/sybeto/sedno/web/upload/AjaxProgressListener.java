package pl.edu.sybeto.sedno.web.upload;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.ProgressListener;

/**
 * Upload progress listener of {@link AjaxMultipartResolver}: keeps the state of the current upload
 * in the uploader's HTTP session, where the page can poll it: attribute "uploadStatus" (UPLOADING,
 * MAX_SIZE_EXCEEDS, FAILED) and "uploadProgress" (percent of the request body read, 0-100).
 */
public class AjaxProgressListener implements ProgressListener {

    public static final String STATUS_ATTRIBUTE = "uploadStatus";

    public static final String PROGRESS_ATTRIBUTE = "uploadProgress";

    private HttpSession session;

    public void setSession(HttpSession session) {
        this.session = session;
    }

    public void updateStatus(String status) {
        if (session != null) {
            session.setAttribute(STATUS_ATTRIBUTE, status);
        }
    }

    @Override
    public void update(long bytesRead, long contentLength, int item) {
        if (session != null && contentLength > 0) {
            session.setAttribute(PROGRESS_ATTRIBUTE, (int) (bytesRead * 100 / contentLength));
        }
    }
}
