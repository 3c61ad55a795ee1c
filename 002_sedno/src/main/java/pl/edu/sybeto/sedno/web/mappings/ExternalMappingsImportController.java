/*
 * Drives the import of external identifier mappings as a sequence of GET requests that share state
 * only through ExternalMappingsSession. The user first picks a source system from the dictionary
 * list, which resets the session and stores the system code and mapping type. Once a CSV upload
 * has been parsed in the background, the progress endpoint reports completion, and two views show
 * the parsed records sorted by a named comparator. The confirm step runs the import only when the
 * stored problem list is empty, and it leaves each outcome in the session as a message key for the
 * result page.
 */
package pl.edu.sybeto.sedno.web.mappings;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;
import pl.edu.sybeto.sedno.web.controller.ComparatorByExternalId;
import pl.edu.sybeto.sedno.web.controller.ComparatorByPbnId;
import pl.edu.sybeto.sedno.web.controller.ComparatorByStatus;

/**
 * Handles import flow for external identifiers mappings
 */

@Controller
public class ExternalMappingsImportController {
	
	private static final Logger logger=LoggerFactory.getLogger(ExternalMappingsImportController.class);

	
	@Autowired
	private ExternalIdentifiersImportService externalIdentifiersImportService;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	/**
	 * Comparators used for sorting records
	 */
	private final Map<String, Comparator<ExternalIdentifierRecordWithPBNName>> comparators;
	
	
	
	/**
	 * The keys are the accepted sortBy values, "status", "externalId" and "pbnId", and the listing
	 * views ignore any other value; the map is filled once here and only read afterwards.
	 */
	public ExternalMappingsImportController() {
		comparators=new HashMap<String, Comparator<ExternalIdentifierRecordWithPBNName>>();
		comparators.put("status", new ComparatorByStatus());
		comparators.put("externalId", new ComparatorByExternalId());
		comparators.put("pbnId", new ComparatorByPbnId());	
		
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/externalMappingsImport")
	public String showFirstForm(HttpServletRequest request, ModelMap model, final Locale locale) {
		logger.info("Entering showFirstForm controller...");

		List<SourceSystem> sources=dictionaryRepository.loadDictionary(SourceSystem.class);
		
		// Guava's transform returns a lazy view, so labels are computed with the request locale
		// each time the view is iterated, for example when the page renders the list.
		Collection<SourceSystemItem> sourceSystemItems=Collections2.transform(sources, new Function<SourceSystem, SourceSystemItem>() {

			/**
			 * Faktyczne przemapowanie jednego elementu, za pomoca wskazanego dictionaryItem
			 */
			@Override
			public SourceSystemItem apply(SourceSystem f) {
				return new SourceSystemItem(f.getItem(), f.getLabel(locale));
			}

			
		});
		
		model.put("sourceSystemItems", sourceSystemItems);

		return "mappings/import";
	}

	@RequestMapping(method = RequestMethod.GET, value = "/externalMappingsSelectSystem")
	public String selectSourceSystem(HttpServletRequest request, @RequestParam(required=true) String sourceSystemCode, @RequestParam(required=true) ExternalIdentifiersImportService.MappingType type, ModelMap model) {
		ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());
		
		// An unknown code yields null and sends the user back to the first form, with the session
		// left as it was.
		SourceSystem sourceSystem=dictionaryRepository.getByItem(SourceSystem.class, sourceSystemCode);
		if (sourceSystem==null) {
			logger.info("No source system set - returning to mappings/import");
			return "redirect:/externalMappingsImport";
		}
		
		logger.info("Source system set - \""+sourceSystemCode+"\" - returning mappings/importFile");
		// Reset must come before storing the new selection because it also clears source system
		// and type; it drops the records, counts and Future of any earlier upload as well.
		session.reset();
		session.setSourceSystem(sourceSystemCode);
		session.setType(type);

		return "mappings/importFile";
	}

	
	@RequestMapping(method = RequestMethod.GET, value = "/externalMappingsImportFile")
	public String showSecondForm(HttpServletRequest request, @RequestParam(required = false) String sortBy) {
		logger.info("Entering showSecondForm controller...");
		ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());

		List<ExternalIdentifierRecordWithPBNName> externalIdentifiers=session.getExternalIdentifiers();
		// Without a stored list or a sortBy value the view is shown unchanged, and an unknown key
		// such as "name" only logs a warning.
		if ((externalIdentifiers!=null) && (sortBy!=null)) {
			logger.info("sortMethod="+sortBy+", will sort");
			Comparator<ExternalIdentifierRecordWithPBNName> comparator= comparators.get(sortBy);
			if (comparator!=null) {
				// Sorts the list obtained from the session in place.
				Collections.sort(externalIdentifiers, comparator);
			} else {
				logger.warn("Could not find a comparator for sort method: \""+sortBy+"\"");
			}
		}

		
		return "mappings/importFile";
	}
	
	/**
	 * Sorts the same way as the import-file view but renders the table of file content instead.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/externalMappingsViewFile")
	public String showFileContentView(HttpServletRequest request, @RequestParam(required = false) String sortBy) {
		logger.info("Entering showSecondForm controller...");
		ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());

		List<ExternalIdentifierRecordWithPBNName> externalIdentifiers=session.getExternalIdentifiers();
		if ((externalIdentifiers!=null) && (sortBy!=null)) {
			logger.info("sortMethod="+sortBy+", will sort");
			Comparator<ExternalIdentifierRecordWithPBNName> comparator= comparators.get(sortBy);
			if (comparator!=null) {
				Collections.sort(externalIdentifiers, comparator);
			} else {
				logger.warn("Could not find a comparator for sort method: \""+sortBy+"\"");
			}
		}

		
		return "mappings/fileContentTable";
	}
	
	/**
	 * Response body for progress polling; finished starts false, and timestamp holds the object's
	 * creation time.
	 */
	public static class ParsingStatus {
		
		boolean finished=false;
		
		Date timestamp=new Date();

		public boolean isFinished() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}
		
	}
	
	@RequestMapping(value = "/externalMappingsImportFileProgress", method = RequestMethod.GET)
	public @ResponseBody ParsingStatus  getImportFileProgress(HttpServletRequest request) {
		ParsingStatus res = new ParsingStatus();
		ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());
		
		// Also true when no upload Future is stored, e.g. right after a source system is selected,
		// and when the background task ended with an exception.
		res.setFinished(session.isCsvProcessingFinished());
		
		return res;
	}
	
	
	@RequestMapping(method = RequestMethod.GET, value = "/externalMappingsImportFileConfirm")
	public String showConfirmForm(HttpServletRequest request, Model model) {
		logger.info("Entering showSecondForm controller...");
		ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());
		
		// Problems stay null until a background parse has stored them, and they are null again
		// after any reset; that case ends as nodata without importing.
		if (session.getImportProblems()==null) {
			logger.info("Nothing to import!");
			session.setOperationResult("import.extid.result.nodata");
			return "mappings/importFileFinished";
		} else {
			// Only the problem list gates the import, not the warnings. With 3 OK and 1 WARNING
			// records the list is empty and runImport runs, but a single NOTFOUND record adds a
			// problem and the import is refused.
			if (session.getImportProblems().isEmpty()) {
				logger.info("Import allowed - proceeding");
				externalIdentifiersImportService.runImport(session.getExternalIdentifiers(), session.getSourceSystem(), session.getType());
				logger.info("Import finished");
				// Reset runs before the result key is set, because reset also clears the operation
				// result.
				session.reset();
				session.setOperationResult("import.extid.result.ok");
			} else {
				session.reset();
				logger.info("Import not allowed.");
				session.setOperationResult("import.extid.result.notallowed");
			}
		}

		return "mappings/importFileFinished";
	}
	
	
}
