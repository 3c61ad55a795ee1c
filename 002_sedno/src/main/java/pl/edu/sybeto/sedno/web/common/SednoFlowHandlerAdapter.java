/*
 * Customises Spring Web Flow's default exception handling when a flow execution's snapshot can no
 * longer be found, such as a wizard step whose stored data has expired. Instead of the normal
 * error handling, the user is forwarded to an information page. Every other flow exception goes to
 * the inherited handling.
 */
package pl.edu.sybeto.sedno.web.common;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.webflow.core.FlowException;
import org.springframework.webflow.execution.repository.FlowExecutionRestorationFailureException;
import org.springframework.webflow.execution.repository.snapshot.SnapshotNotFoundException;
import org.springframework.webflow.mvc.servlet.FlowHandlerAdapter;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

public class SednoFlowHandlerAdapter extends FlowHandlerAdapter {
    
    private static Logger log = LoggerFactory.getLogger(SednoFlowHandlerAdapter.class);
    
    @Override
    protected void defaultHandleException(String flowId, FlowException e, HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        
        // Both conditions are required; other restoration failures, or other causes, fall through
        // to the superclass.
        if (e instanceof FlowExecutionRestorationFailureException && e.getCause() instanceof SnapshotNotFoundException) {
            log.info("catched exception: "+((FlowExecutionRestorationFailureException) e).getCause());
            log.info("(flowId="+flowId+", flowExecutionKey:"+((FlowExecutionRestorationFailureException) e).getFlowExecutionKey()+")");
            
            log.info("forwarding to info page /wizardStepDataExpired");
            
            try {
                request.getRequestDispatcher("/wizardStepDataExpired").forward(request, response);
                // Returning here keeps the superclass handler from also acting on the already
                // forwarded response.
                return;
            }
            catch (ServletException se) {
                // The method may only throw IOException, so a ServletException from forwarding is
                // wrapped in the unchecked SednoSystemException.
                throw new SednoSystemException(se);
            }
        }
        
        super.defaultHandleException(flowId, e, request, response);
        
    }

}
