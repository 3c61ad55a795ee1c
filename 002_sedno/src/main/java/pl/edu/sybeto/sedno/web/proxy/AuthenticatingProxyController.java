/*
 * Guards downloads of fulltext files: the path id is parsed, then checked for existence and for
 * the caller's permission through FulltextService, and only then passed to the injected HttpProxy.
 * The target path is baseTargetURL followed by the id. Both the proxy and the base URL come in
 * through setters and must be set before the first request. A bad id, a missing file or a refused
 * user ends the request with 404 or 403, and the proxy is not called.
 */
package pl.edu.sybeto.sedno.web.proxy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.services.FulltextService;
import pl.edu.sybeto.sedno.web.controller.SednoController;

/**
 * This Controller checks whether the current user may download the fulltext file
 * requested by <code>/getFile/{fulltextFileId}</code> and, if so, forwards the request
 * to <code>baseTargetURL + fulltextFileId</code> through the configured {@link HttpProxy}.
 */
@Controller
public class AuthenticatingProxyController extends SednoController {

    private static final Logger logger = LoggerFactory.getLogger(AuthenticatingProxyController.class);

    /**
     * Receives only requests that pass every check in getFile; until the setter runs it is null.
     */
    private HttpProxy targetProxy;

    @Autowired
    private FulltextService fulltextService;

    /**
     * Prefix joined to the id with no separator, so "/files/" and id 42 give "/files/42"; the log
     * treats it as a path without server and port.
     */
    private String baseTargetURL;

    @RequestMapping("/getFile/{fulltextFileId}")
    public void getFile(@PathVariable String fulltextFileId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        logger.info("AuthenticatingProxyController.getFile starting!");

        // filter the request as necessary
        int fulltextFileIdInt;
        try {
            // A non-numeric id such as "abc" ends here with 404 before any service call; signed
            // values such as "-5" or "+7" parse and go on to the existence check.
            fulltextFileIdInt = Integer.parseInt(fulltextFileId);
        } catch (NumberFormatException e) {
            logger.debug("Incorrect request: fulltextFileId='{}', not an integer", fulltextFileId);
            // 404 - Not Found
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // Existence is checked before permission, so an unknown id gives 404 rather than 403.
        if (!fulltextService.fileExists(fulltextFileIdInt)) {
            logger.info("File " + fulltextFileIdInt + " does not exist, returning " + HttpServletResponse.SC_NOT_FOUND);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        ExecutionContext executionRequest = createExecutionContext(request);
        boolean authorized = fulltextService.isDownloadAllowed(fulltextFileIdInt, executionRequest);
        if (!authorized) {
            logger.info("User not allowed to get file " + fulltextFileIdInt);
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        } else {
            // The parsed int is appended, not the raw path text, so an id written "007" is
            // forwarded as 7.
            String targetUrl = baseTargetURL + fulltextFileIdInt;
            logger.debug("Target URL computed (without server and port): " + targetUrl);
            targetProxy.forwardRequest(request, response, targetUrl);
        }
    }

    public void setTargetProxy(HttpProxy targetProxy) {
        this.targetProxy = targetProxy;
    }

    public void setBaseTargetURL(String baseTargetURL) {
        this.baseTargetURL = baseTargetURL;
    }
}
