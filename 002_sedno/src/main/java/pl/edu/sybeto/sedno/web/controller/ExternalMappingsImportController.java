/*
 * A three-step GET flow for importing external identifier mappings, with all state kept in the
 * HTTP session through ExternalMappingsSession. First a source system is chosen, which clears any
 * earlier import state. The upload, handled by ExternalIdFileUploader, fills the session. The
 * second form can then re-sort the stored records, and the confirm step runs the import only if no
 * problems were recorded, then clears the state.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

@Controller
public class ExternalMappingsImportController {

    private final static Logger logger = LoggerFactory.getLogger(ExternalMappingsImportController.class);

    @Autowired
    private ExternalIdentifiersImportService externalIdentifiersImportService;

    /**
     * Maps each accepted value of the sortBy parameter to a comparator. It is filled once in the
     * constructor and only read afterwards.
     */
    private final Map<String, Comparator<ExternalIdentifierRecordWithPBNName>> comparators;

    public ExternalMappingsImportController() {
        this.comparators = new HashMap<>();
        this.comparators.put("status", new ComparatorByStatus());
        this.comparators.put("externalId", new ComparatorByExternalId());
        this.comparators.put("pbnId", new ComparatorByPbnId());
    }

    @RequestMapping(method=RequestMethod.GET, value="/externalMappingsImport")
    public String showFirstForm(HttpServletRequest request, @RequestParam(required = false) String sourceSystem) {
        logger.info("Entering showFirstForm controller...");
        ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());

        // "NOT_SELECTED" is treated like a missing parameter. Choosing a system resets all earlier
        // import state before storing the new system, so a fresh choice discards any previous
        // upload.
        if (sourceSystem != null && !"NOT_SELECTED".equals(sourceSystem)) {
            logger.info("Source system set - \"" + sourceSystem + "\" - returning mappings/importFile");
            session.reset();
            session.setSourceSystem(sourceSystem);
            return "mappings/importFile";
        }

        logger.info("No source system set - returning to mappings/import");
        return "mappings/import";
    }

    @RequestMapping(method=RequestMethod.GET, value="/externalMappingsImportFile")
    public String showSecondForm(HttpServletRequest request, @RequestParam(required = false) String sortBy) {
        logger.info("Entering showSecondForm controller...");
        ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());

        List<ExternalIdentifierRecordWithPBNName> externalIdentifiers = session.getExternalIdentifiers();

        // The list read from the session is sorted in place and is not stored again. With no
        // upload yet, or no sortBy, the page is shown unchanged.
        if (externalIdentifiers != null && sortBy != null) {
            logger.info("sortMethod=" + sortBy + ", will sort");
            final Comparator<ExternalIdentifierRecordWithPBNName> comparator = comparators.get(sortBy);
            // An unknown sortBy value, such as "name", leaves the order unchanged and only logs a
            // warning.
            if (comparator != null) {
                Collections.sort(externalIdentifiers, comparator);
            } else {
                logger.warn("Could not find a comparator for sort method: \"" + sortBy + "\"");
            }
        }

        return "mappings/importFile";
    }

    @RequestMapping(method=RequestMethod.GET, value="/externalMappingsImportFileConfirm")
    public String showConfirmForm(HttpServletRequest request, Model model) {
        logger.info("Entering showSecondForm controller...");
        ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());

        // A null problem list means no upload since the last reset. An empty list means every
        // record was OK or WARNING. A non-empty list blocks the whole import, so no records are
        // imported in part.
        if (session.getImportProblems() == null) {
            logger.info("Nothing to import!");
            session.setOperationResult("import.extid.result.nodata");
        } else if (session.getImportProblems().isEmpty()) {
            logger.info("Import allowed - proceeding");
            externalIdentifiersImportService.runImport(session.getExternalIdentifiers(), session.getSourceSystem());
            logger.info("Import finished");
            // Resetting after the import means a repeated confirm finds null problems and reports
            // "nodata" instead of importing again. The reset must come before setOperationResult,
            // because it also nulls the result.
            session.reset();
            session.setOperationResult("import.extid.result.ok");
        } else {
            session.reset();
            logger.info("Import not allowed.");
            session.setOperationResult("import.extid.result.notallowed");
        }

        return "mappings/importFileFinished";
    }
}
