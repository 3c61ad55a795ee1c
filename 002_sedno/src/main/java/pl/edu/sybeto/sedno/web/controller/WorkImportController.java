/*
 * Spring MVC controller under /workImport that renders the work import page and serves the JSON
 * and CSV endpoints behind it. Each service call is scoped to the current user's id, taken from
 * WebappHelper. Source systems are offered by role: admins get all of them, while other users get
 * those linked to the institutions where they hold WORK_IMPORTER. The same check guards starting
 * an import, so a posted source system outside that set is rejected.
 */
package pl.edu.sybeto.sedno.web.controller;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.WorkImportService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.dto.WorkImportFormModel;

@Controller
@RequestMapping("/workImport")
public class WorkImportController {

    /**
     * Scale for progress values, so a finished run reports 100.
     */
    private static final int PERCENT_BASE = 100;

    private Logger logger = LoggerFactory.getLogger(WorkImportController.class);

    @Autowired
    private WorkImportService importService;

    /**
     * Read from configuration and handed to the view unchanged as the "pollDelay" attribute.
     */
    @Value("${workImport.pollDelay}")
    private int pollDelay;


    @RequestMapping(method = RequestMethod.GET)
    public String showForm(@ModelAttribute WorkImportFormModel formModel, Model model) {
        Collection<SourceSystem> sourceSystems = findAvailableSourceSystems();
        // The bound formModel argument is replaced by a fresh model that preselects a default
        // source system, which is null when none is available.
        model.addAttribute("workImportFormModel", new WorkImportFormModel(defaultSourceSystem(sourceSystems)));
        model.addAttribute("sourceSystems", sourceSystems);
        model.addAttribute("finishedImportRunStats", importService.getFinishedImportRunStats(getUserId()));
        model.addAttribute("pollDelay", pollDelay);
        return "work/import";
    }

    /**
     * Picks the first element in the collection's iteration order. An empty collection is logged
     * as an error with the current login and yields null.
     */
    private SourceSystem defaultSourceSystem(Collection<SourceSystem> sourceSystems) {
        if (!sourceSystems.isEmpty()) {
            return Iterables.get(sourceSystems, 0);
        }
        logger.error("No source systems available for importer {}", WebappHelper.getCurrentSednoLogin());
        return null;
    }


    private Collection<SourceSystem> findAvailableSourceSystems() {
        if (WebappHelper.currentUserHasRole(RoleName.ADMIN)) {
            return importService.getAllAvailableSourceSystems();
        }

        // Collects the ids of every institution where the user acts as WORK_IMPORTER, so the
        // service returns only those institutions' source systems.
        Collection<Integer> instIds = Lists.newArrayList();
        for (Institution institution : WebappHelper.getCurrentInstitutionContexts(RoleName.WORK_IMPORTER)) {
            instIds.add(institution.getIdInstitution());
        }

        return importService.getAvailableSourceSystems(instIds);
    }

    /**
     * The keys "name" and "file_id" become the field names of each JSON entry returned by
     * uploadedFiles.
     */
    private static Map<String, Object> fileDetails(String filename, int fid) {
        Map<String, Object> rBody = new HashMap<String, Object>();

        rBody.put("name", filename);
        rBody.put("file_id", fid);

        return rBody;
    }

    @RequestMapping(value="/deleteFile/{importFileId}", method = RequestMethod.DELETE)
    public @ResponseBody boolean deleteFile(@PathVariable Integer importFileId) {
        // The response is true whenever the service returns normally. An exception thrown by the
        // service propagates instead.
        importService.deleteFile(importFileId, getUserId());
        return true;
    }

    @RequestMapping(value="/uploadFile", method = RequestMethod.GET)
    public @ResponseBody List<Map<String, Object>> uploadedFiles() {
        List<Map<String, Object>> l = Lists.newArrayList();
        for (ImportFile file : importService.getUnimportedFileList(getUserId())) {
            l.add(fileDetails(file.getOriginalName(), file.getFid()));
        }
        return l;
    }

    @RequestMapping(value="/importRuns", method = RequestMethod.GET)
    public @ResponseBody Object showRuns() {
        List<ImportRun> runs = importService.getRunningImportRuns(getUserId());
        List<Object> l = new ArrayList<Object>();
        for (ImportRun run : runs) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("status", run.getStatus().toString());
            // The run id is sent as the "name" string.
            m.put("name", ""+run.getIdImportRun());
            // A DONE run with zero works reports 100 rather than dividing by zero.
            if (run.getStats().getTotalWorksCount() == 0 && run.getStatus() == ImportRun.Status.DONE) {
                m.put("percent", ""+PERCENT_BASE);
            } else {
                // Percent of works processed, rounded. For example, 3 of 8 gives 100*1.0*3/8 =
                // 37.5, which rounds to 38. The 1.0 forces floating-point division.
                m.put("percent", ""+Math.round(PERCENT_BASE*1.0*run.getStats().getCurrentWorkNo()/run.getStats().getTotalWorksCount()));
            }
            l.add(m);
        }
        return l;
    }


    
    @RequestMapping(value="/lastDoneImport", method = RequestMethod.GET)
    public @ResponseBody Object getLastImportId() {
        return importService.getLastFinishedImportRunId(getUserId());
    }

    @RequestMapping(value="/importFiles", method = RequestMethod.POST)
    public String importFiles(@ModelAttribute WorkImportFormModel formModel, Locale locale) {
        logger.debug("files to be imported = {}", formModel.getSelectedFiles());
        SourceSystem sourceSystem = formModel.getSourceSystem();
        // Available systems are recomputed from the user's roles on each post, and membership
        // depends on SourceSystem equality.
        if (findAvailableSourceSystems().contains(sourceSystem)) {
            importService.runWorkImportProcess(getUserId(), locale, sourceSystem, formModel.getSelectedFiles());
            // Redirects back to the form page after starting the import.
            return "redirect:/workImport";
        } else {
            throw new IllegalArgumentException("SourceSystem '" + sourceSystem.getItem() + "' not available");
        }
    }
    
    @RequestMapping(value="/downloadReport/{importRunId}", method = RequestMethod.GET)
    public void downloadImportReport(@PathVariable Integer importRunId, HttpServletResponse response) throws IOException {
        List<String[]> data = importService.generateImportReport(importRunId, true);
        response.setContentType("text/csv");
        // Marks the response as a download named from the run id, for example importReport_42.csv.
        response.setHeader("Content-Disposition", "attachment; filename=\"importReport_" + importRunId + ".csv\"");
        // The writer uses the platform default charset and writes every report row.
        CSVWriter writer = new CSVWriter(new OutputStreamWriter(response.getOutputStream()));
        writer.writeAll(data);
        // Flushing pushes buffered rows into the response, because the writer is not closed here.
        writer.flush();
    }
    
    /**
     * Id of the logged-in user. It scopes the file and run lookups, deletion and import runs to
     * that user.
     */
    private static int getUserId() {
        return WebappHelper.getCurrentSednoUser().getIdSednoUser();
    }

}
