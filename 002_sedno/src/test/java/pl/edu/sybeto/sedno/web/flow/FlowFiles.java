package pl.edu.sybeto.sedno.web.flow;

import java.io.File;

import org.springframework.webflow.config.FlowDefinitionResource;
import org.springframework.webflow.config.FlowDefinitionResourceFactory;

/** Finds the flow definitions of the web application (002_sedno/src/main/webapp/WEB-INF/flows) from the
 *  repository root or from the module folder. */
final class FlowFiles {

    private FlowFiles() {
    }

    static FlowDefinitionResource flow(FlowDefinitionResourceFactory factory, String flowId) {
        String path = "src/main/webapp/WEB-INF/flows/" + flowId + ".xml";
        if (!new File(path).exists()) {
            path = "002_sedno/" + path;
        }
        return factory.createFileResource(path);
    }
}
