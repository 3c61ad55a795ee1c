/*
 * Serves two read-only pages about a work's revision history under the "works" path. One shows the
 * changes of a single revision, formatted for the request's locale. The other shows the work as
 * stored at a given revision, together with the root revisions just before and after it, so the
 * page can step backward and forward. Both handlers only fill the Spring model and return a view
 * name; loading is left to the injected repositories and services.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.web.work.service.RevisionFormatter;

@Controller
@RequestMapping("works")
public class WorkRevisionController extends SednoController {
    private static final String     VIEW_NAME = "workRevision";
    private static final String WORK_REV_DETAILS_VIEW = "workArchivedDetails";

    @Autowired
    private WorkChangeRepository workChangeRepository;

    @Autowired
    private WorkChangeService workChangeService;

    @Autowired
    private ChangeRequestManager changeRequestManager;

    @Autowired
    private UserRepository   userRepository;

    @RequestMapping("/revChanges/{revId}")
    public String showWorkRevisionChanges(@PathVariable("revId") int revId, Model model, HttpServletRequest request){
        Revision rev = workChangeService.loadRevisionForUI(revId);
        // The revision is wrapped in a RevisionFormatter built with the request's locale, so the
        // view receives text already formatted for that locale.
        model.addAttribute("workRevision", new RevisionFormatter(rev, getLocale(request)));
        return VIEW_NAME;
    }

    @RequestMapping("/rev/{revId}")
    public String showWorkRevision(@PathVariable("revId") int revId, Model model, HttpServletRequest request){
        Work work = workChangeRepository.getRevisionedWork(revId);
        Iterator<Revision> revIterator = changeRequestManager.getRootRevisions(work).iterator();
        Revision prevRev = null;
        Revision nextRev = null;
        // Walks the root revisions in the order the manager returns them and keeps the last
        // non-matching one as prevRev. On reaching revId it takes the following element, if any,
        // as nextRev and stops. For revisions 3, 7, 9 and revId 7, prevRev is 3 and nextRev is 9.
        // For revId 3, prevRev stays null.
        while (revIterator.hasNext()) {
        	Revision r = revIterator.next();
        	if (r.getIdRevision() != revId) {
        		prevRev = r;
        	} else {
        		if (revIterator.hasNext()) {
        			nextRev = revIterator.next();
        		}
        		break;
        	}
        }
        // This handler takes the locale from LocaleContextHolder, while the other handler asks
        // getLocale(request).
        Locale locale = LocaleContextHolder.getLocale();
        model.addAttribute("work", work);
        model.addAttribute("simplifiedView", true);
        // Each neighbour is formatted with its author, looked up after its author id string is
        // parsed as an int. A missing neighbour goes into the model as null.
        model.addAttribute("prevRevision", prevRev == null ? null : new RevisionFormatter(prevRev,locale ,userRepository.getUninitializedByUserId(Integer.parseInt(prevRev.getAuthorId()))));
        model.addAttribute("nextRevision", nextRev == null ? null : new RevisionFormatter(nextRev,locale ,userRepository.getUninitializedByUserId(Integer.parseInt(nextRev.getAuthorId()))));

        return WORK_REV_DETAILS_VIEW;
    }
}
