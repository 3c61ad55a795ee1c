/*
 * Handles the web workflow for uploading a journal score list CSV, reviewing the parsed changes
 * and saving them, and for choosing the active list and corrections per year. uploadFile parses
 * the file into a JournalScoreListChange kept in the session attribute "changeList". viewChanges
 * sets its filter and sort, and saveChanges hands its non-faulty records to JournalScoreService
 * and ends the session. manage clears the session and builds, for each year from the configured
 * begin year to the current year, a Pack of the active list and its corrections, serialising that
 * and all lists to JSON for the page. The remaining handlers update or read single lists and
 * report the compute queue status.
 */
package pl.edu.sybeto.sedno.web.journal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.common.ComputeStatusInfo;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;
import pl.edu.sybeto.sedno.services.JournalScoreListRepository;
import pl.edu.sybeto.sedno.services.JournalScoreService;

@Controller
@RequestMapping("/journalScore")
@SessionAttributes("changeList")
public class JournalScoreController {
    private final static String VIEW_UPLOADED_JS_FILE="viewUploadedJournalScoreFile";
    private final static String MANAGE_JSL="manageJournalScoreList";
    private final static String VIEW_JSL="viewJournalScoreList";

    /** How long in minutes keep status of completed ComputeTask in a buffer (two days). */ 
    private final static int STATUS_HISTORY = 60*24*2;

    @Autowired     
    JournalScoreListRecordRepository jslrRepository;
    @Autowired
    JournalScoreListRepository jslRepository;
    @Autowired
    JournalRepository journalRepository;
    @Autowired
    JournalScoreService journalScoreService;

    /** the begin year of sorted JournalScoreList table in active sublist */ 
    @Value("${journalScoreManageActive.beginYear}")
    int manageActiveBeginYear;

	/**
	 * Parses with a fresh parser on each request. A parse error carried in the change list, or an
	 * IOException, renders the manage page directly with an "exception" or "error" attribute. On
	 * success the change list enters the model and so the session, which is what lets the
	 * redirected viewChanges request find it.
	 */
	@RequestMapping(value="/uploadFile", method = RequestMethod.POST) 
	public String uploadFile(@RequestParam("file") MultipartFile file, ModelMap model, SessionStatus status) throws Exception {
        try {
            JournalScoreListParser parser = new JournalScoreListParser(journalRepository, 
                jslRepository, jslrRepository);
            JournalScoreListChange jsChangeList = parser.readJournalScoreFromCSV(file);
            if (jsChangeList.getError()!=null) {
                model.addAttribute("exception", jsChangeList.getError());
                // Calling manage here also runs status.setComplete, so no change list is left in
                // the session after a failed upload.
                return manage(model, status);
            } else {
                model.addAttribute("changeList", jsChangeList);
            }
        } catch (IOException e) {
            model.addAttribute("error", e.getMessage());
            return manage(model, status);
        }
        
        return "redirect:/journalScore/viewChanges";
	}

	/**
	 * show and sort are bound from enum constant names in the query string; by default only
	 * warnings and errors are shown, unsorted.
	 */
	@RequestMapping(value="/viewChanges", method = RequestMethod.GET) 
	public String viewChanges(
        @RequestParam(value="show", defaultValue="ONLY_WARN_AND_ERR") JournalScoreListChange.ShowType show, 
        @RequestParam(value="sort", defaultValue="NONE") JournalScoreListChange.SortType sort, 
        ModelMap model, SessionStatus status) throws Exception 
    {
        // Without a change list in the session (already saved, or manage visited since) the manage
        // page is rendered instead of the review page.
        if (!model.containsAttribute("changeList"))
            return manage(model, status);
        JournalScoreListChange jsChangeList = (JournalScoreListChange) model.get("changeList");
        // The filter and sort are stored on the session object itself, so later calls to
        // getFilteredSortedChanges use the latest choice.
        jsChangeList.setFilterSortTypes(show, sort);
        model.addAttribute("show", show);
        model.addAttribute("sort", sort);
        return VIEW_UPLOADED_JS_FILE;
    }


	@RequestMapping(value = "/saveChanges", method = RequestMethod.POST)
    public String saveChanges(ModelMap model, SessionStatus status) {
        // The change list is put into the session by uploadFile. Without one (already saved, or
        // manage was visited) the manage page is shown, as in viewChanges.
        JournalScoreListChange jsChangeList = (JournalScoreListChange) model.get("changeList");
        if (jsChangeList == null)
            return "redirect:/journalScore/manage";
        // Faulty rows are dropped here; rows that only carry warnings are still saved.
        List<JournalScoreListRecord> records = jsChangeList.getNoFaultyRecords();
        journalScoreService.saveOrUpdateJournalScoreListCQ(jsChangeList.getNewJSL(), records, 
            jsChangeList.isComplete());
        // Clearing the session after saving means a repeated POST finds no change list and only
        // redirects.
        status.setComplete();
        return "redirect:/journalScore/manage";
    }


   

    @RequestMapping(value="manage", method=RequestMethod.GET)
    public String manage(ModelMap model, SessionStatus status) throws Exception {
        // Discards any pending uploaded change list, so leaving the review page for manage
        // abandons the upload.
        status.setComplete();
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);

        Map<Long, Pack> active = Maps.newTreeMap();
        // The range is inclusive at both ends: a begin year three below the current one yields
        // four entries, and a begin year after the current one leaves the map empty.
        for(int i=manageActiveBeginYear; i<=yearNow; i++) {
            JournalScoreList list = jslRepository.getActiveList(i);
            List<JournalScoreList> corrections = jslRepository.getActiveCorrections(i);
            // The TreeMap keeps years ascending, and Jackson writes the map in that order into
            // activeJSON.
            active.put(new Long(i), new Pack(list, corrections));
        }

        List<List<JournalScoreList>> allLists = jslRepository.getJournalScoreListsSorted();
        // listsShort keeps the repository's grouping, while allIssues flattens every group into
        // one list ordered by issue date.
        List<List<JSLShort>> listsShort = JSLShort.createListList(allLists);
        List<JournalScoreList> allIssues = flattenAndSort(allLists);
        ObjectMapper mapper = new ObjectMapper();

        model.addAttribute("beginYear", manageActiveBeginYear);
        model.addAttribute("endYear", yearNow);
        model.addAttribute("active", active);
        model.addAttribute("issues", allIssues);
        model.addAttribute("activeJSON", mapper.writeValueAsString(active));
        model.addAttribute("listsJSON", mapper.writeValueAsString(listsShort));
        
        return MANAGE_JSL;
    }

    /**
     * An empty list or correction parameter becomes a null issue date; a non-empty one must be
     * text LocalDate can parse, otherwise the parse exception propagates before setActiveCQ is
     * called.
     */
    @RequestMapping(value="saveActive", method=RequestMethod.POST)
    public String saveActive(@RequestParam("year") int year, 
        @RequestParam(value="list", defaultValue="") String list, 
        @RequestParam(value="correction", defaultValue="") String correction,
        ModelMap model) 
    {
        LocalDate listIssue =  StringUtils.isEmpty(list)? null : new LocalDate(list);
        LocalDate correctionIssue = StringUtils.isEmpty(correction)? null : new LocalDate(correction);
        journalScoreService.setActiveCQ(year, listIssue, correctionIssue);

        return "redirect:/journalScore/manage";
    }

    /**
     * An issue date with no matching list redirects to manage; otherwise the list and its records
     * are loaded through the repositories' initialized variants and placed in the model.
     */
    @RequestMapping(value="viewList", method=RequestMethod.GET)
    public String listView(@RequestParam("listIssue") String issueStr, ModelMap model) {

        LocalDate issue = new LocalDate(issueStr);
        JournalScoreList list = jslRepository.getInitializedJournalScoreListByIssue(issue);
        if (list == null)
            return "redirect:/journalScore/manage";
        List<JournalScoreListRecord> records = jslrRepository.getInitializedJournalScoreListRecords(list);
        model.addAttribute("jsl", list);
        model.addAttribute("records", records);
        return VIEW_JSL;
    }


    /**
     * Writes the JSON array straight into the response body instead of naming a view; completed
     * tasks are reported for STATUS_HISTORY minutes.
     */
    @RequestMapping(value="status", method=RequestMethod.GET)
    public @ResponseBody String statusQueue(ModelMap model) throws JsonGenerationException, JsonMappingException, IOException {
        List<ComputeStatusInfo> statusList = journalScoreService.getComputeQueueStatus(STATUS_HISTORY);

        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(statusList);
    }

    /**
     * Sorts by the text form of each LocalDate, which is zero-padded year-month-day, so lexical
     * order equals date order. Collections.sort is stable, so lists with equal issue dates keep
     * their original group order.
     */
    private List<JournalScoreList> flattenAndSort(List<List<JournalScoreList>> allLists) {

        List<JournalScoreList> result = new ArrayList<JournalScoreList>();
        for(List<JournalScoreList> ll : allLists)
            result.addAll(ll);
        Collections.sort(result, new Comparator<JournalScoreList>() {
            public int compare(JournalScoreList e1, JournalScoreList e2) {
                return e1.getIssueDate().toString().compareTo(e2.getIssueDate().toString());
            }
        });
        return result;
    }


    /**
     * JSON-ready pair of one year's active list and its corrections, serialised by Jackson through
     * the getters.
     */
    public static class Pack {
        private JSLShort list;
        private List<JSLShort> corrections;
        public Pack(JournalScoreList list, List<JournalScoreList> corrections) {
            // A year without an active list gets a null list, which appears as null in activeJSON.
            this.list = list!=null ? new JSLShort(list):null;
            // createList iterates the argument, so the repository must return a list here,
            // possibly empty, not null.
            this.corrections = JSLShort.createList(corrections);
        }

        public JSLShort getList() {
            return list;
        }
        public List<JSLShort> getCorrections() {
            return corrections;
        }
        
    }

    /**
     * Reduces a list to its issue date text and, as father, the issue date of the list it
     * corrects, so the page can tie corrections to their base list; father is null when
     * getCorrectedList returns null.
     */
    public static class JSLShort {
        private String issue;
        private String father;

        public JSLShort(JournalScoreList jsl) {
            this.issue = jsl.getIssueDate().toString(); 
            father = jsl.getCorrectedList()!=null?jsl.getCorrectedList().getIssueDate().toString():null;
        }
        public String getIssue() {
            return issue;
        }
        public String getFather() {
            return father;
        }

        /**
         * Produces one inner list per input group, in the same order.
         */
        static List<List<JSLShort>> createListList(List<List<JournalScoreList>> ll) {
            List<List<JSLShort>> sll = Lists.newArrayListWithExpectedSize(ll.size());
            for(List<JournalScoreList> l : ll)
                sll.add(createList(l));
            return sll;
        }

        static List<JSLShort> createList(List<JournalScoreList> l) {
            List<JSLShort> sl = Lists.newArrayListWithExpectedSize(l.size());
            for(JournalScoreList e : l)
                sl.add(new JSLShort(e));
            return sl;
        }
    }

}
