/*
 * Answers permission questions about works and fulltexts for the current user: edit, delete,
 * merge, fulltext edit, save with forced acceptance and accept all cards. Each check combines the
 * current authentication, read through WebappHelper or CurrentUserService, with the work's own
 * state such as deleted or frozen. Bibliography manager checks are delegated to
 * BibliographyManagerRightsDeterminator.
 */
package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.IssueRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

@Service("workAccessDecisionVoter")
public class WorkAccessDecisionVoter {
	
	@Autowired
	private WorkChangeService workChangeService;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private IssueRepository issueRepository;
	
	@Autowired 
	private WorkRepository workRepository;
	
	@Autowired
	private CurrentUserService currentUserService;
	
	@Autowired
	private BibliographyManagerRightsDeterminator bibliographyManagerRightsDeterminator;
	
	
	
	/**
	 * Loads the work by id without initializing it and applies the same rules as the overload
	 * below.
	 */
	public boolean isEditWorkGranted(int workId) {
		Work work = workRepository.getUninitializedWork(workId);
		return isEditWorkGranted(work);
	}
	
	public boolean isEditWorkGranted(Work work) {
		if (work.isDeleted()) {
			//deleted works may not be edited
			return false;
		}
		// All three must hold: a logged-in Sedno user, a work that is not frozen, and no duplicate
		// issue reported for its id.
		return WebappHelper.isSednoAuthentication() && !work.isFrozen() && !issueRepository.isDuplicateIssueReported(work.getIdWork());
	}
	
	public boolean isDeleteWorkGranted(Work work) {
		// A book with chapters is refused for every user, admins included, before the role check;
		// the cast to Book is guarded by the book flag.
		if (work.getExt().isBook()) {
			Book book = (Book) work;
			if (book.hasChapters()){
				return false; //book with chapters may not be deleted
			}
		}
		return !work.isDeleted() && WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN);
	}
	
	public boolean isMergeWorkGranted(Work work) {
		return !work.isDeleted() && WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN);
	}
	
	public boolean isFulltextEditGranted(Fulltext fulltext) {
		// Admins may edit any fulltext; otherwise only the user recorded as having added it may,
		// compared by user id, so a fulltext with no recorded adder is admin-only.
		return WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN) 
				|| (fulltext.getAddedBy()!= null && WebappHelper.getCurrentSednoUser().getIdSednoUser() == fulltext.getAddedBy().getIdSednoUser());
	}
	
	public boolean isSaveWithForceAcceptanceGranted(Work work) {
		if (work.isTransient()) {
			//works that are being created are always granted
			return true;
		}
		if (!currentUserService.isSednoAuthentication()) {
			return false;
		}
		//the stored state of the work is checked as well
		Work previousWork = workRepository.getInitializedWork(work.getIdWork());
		return currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN)
				|| bibliographyManagerRightsDeterminator.isCurrentUserBibliographyManager(work) 
				|| bibliographyManagerRightsDeterminator.isCurrentUserBibliographyManager(previousWork);
	}
	
	public boolean isAllCardsAcceptanceGranted(Work work){
		return currentUserService.isCurrentUserAdmin() || bibliographyManagerRightsDeterminator.isCurrentUserBibliographyManager(work);
	}

}
