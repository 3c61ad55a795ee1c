/*
 * Creates and updates journals as accepted change revisions, and grants or revokes the journal
 * representative role, optionally with e-mail notices. Journals are validated first. A new journal
 * is then added whole as an accepted revision, while a stored one is initialized and evicted by
 * the DAO and then diffed. A role change first looks up an active user by login and then changes
 * the journal-context role through the user service. It then schedules the journal for reindexing
 * and, when a stored flag allows, notifies the target user and the journal's contacts and
 * representatives. The notification flag lives in a shared config parameter, and a flag that was
 * never set counts as enabled.
 */
package pl.edu.sybeto.sedno.service.journal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.ContactData;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.SimplePerson;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.service.indexer.IndexUpdateDAO;
import pl.edu.sybeto.sedno.service.notifier.journal.JournalNotifier;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;

public class JournalServiceImpl implements JournalService, JournalServiceAdmin {

    private final Logger logger = LoggerFactory.getLogger(JournalServiceImpl.class);

    @Autowired
    private CrmDiffService crmDiffService; // zgłaszanie zmian

    @Autowired
    private GeneralValidator generalValidator; // walidacja

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private UserService userService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private JournalNotifier journalNotifier;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private IndexUpdateDAO indexUpdateDAO;

    /**
     * Stored on/off switch for representative mail notices. mailNotificationsEnabled treats a null
     * value as on.
     */
    @Autowired
    @Qualifier("paramJournalRepresentativeMailNotificationEnabled")
    private SimpleConfigParam<Boolean> paramJournalRepresentativeMailNotificationEnabled;

    @Override
    public void createJournalStub(Journal journal, ExecutionContext ctx) throws ImportException {
        // A journal matching either the ISSN or the eISSN blocks creation. This is raised as a
        // SednoSystemException, not as the declared ImportException.
        Journal j = journalRepository.getUninitializedJournalByIssnOrEissn(journal.getIssn(), journal.getEissn());
        if (j != null) {
            throw new SednoSystemException("journal with such issn or eissn already exists");
        }

        // Only the Stub validation group is checked. Its failures become an ImportException in the
        // journal validation category, carrying all error messages.
        Result res = generalValidator.validate(journal,
                new ValidationContext(ctx.getLocale(), new Class[] { Journal.ValidationGroup.Stub.class }));
        if (res.isError()) {
            throw ImportException.fromValidationErrors(ImportException.Category.REF_JOURNAL_VALIDATION, res.getErrorMessages());
        }

        // The acting user's numeric id, as text, is recorded as the change author. With no user in
        // the context, the journal is added with a null author.
        String user = null;
        if (ctx.getSednoUser() != null) {
            user = Integer.toString(ctx.getSednoUser().getIdSednoUser());
        }
        logger.info("createJournalStub() registering new journal ...");
        journal.resetModDate();
        crmDiffService.addObjectAndAccept(journal, user);

    }

    public int addOrModifyJournal(Journal journal, ExecutionContext execContext) {
        // Validation uses the context's own validation context. Only the first error message goes
        // into the exception.
        Result result = generalValidator.validate(journal, execContext.createValidationContext());
        if (result.isError()) {
            throw new IllegalArgumentException("journal validation failed: " + result.getErrorMessages().get(0));
        }

        saveOrUpdateJournalWithCRM(journal, execContext);

        // The id is read only after saveOrUpdateJournalWithCRM returns, so it reflects whatever
        // that call leaves on the journal.
        return journal.getId();
    }

    @Override
    public void saveOrUpdateJournalWithCRM(Journal journal, ExecutionContext execContext) {
        // The modification date is reset before either branch, so both the add path and the diff
        // path hand over the journal after the reset.
        journal.resetModDate();
        // A transient journal is added as a whole new object. A persisted one is first initialized
        // and evicted by the DAO, and only then diffed to produce the revision.
        if (journal.isTransient()) {
            logger.info("saveOrUpdateJournalWithCRM() registering new journal ...");
            Revision revision = crmDiffService.addObjectAndAccept(journal, execContext.getChangeContext());
            logger.info("rev: " + revision.getShortDesc());
        } else {
            dataObjectDAO.initializeAndEvict(journal);
            logger.info("saveOrUpdateJournalWithCRM() doing crm diff on " + journal.getGlobalId() + " ...");
            crmDiffService.generateRevisionAndAccept(journal, execContext.getChangeContext());
        }
    }
    
    @Override
    public Result addJournalRepresentative(String targetUserLogin, int journalId, ExecutionContext execContext) {
        // Requires a user in the context. The grantor's numeric id, as text, is recorded as the
        // one who granted the role.
        String grantorLogin = execContext.getSednoUser().getLogin();
        String grantorSednoUserId = Integer.toString(execContext.getSednoUser().getIdSednoUser());
        logger.info("addJournalRepresentative() targetUserLogin:{} journalId:{} grantorLogin:{} grantorSednoUserId:{}",
                targetUserLogin, Integer.toString(journalId), grantorLogin, grantorSednoUserId);

        Result result = new Result();
        // getActiveSednoUser writes an error into result when no active user has this login. The
        // isError check therefore returns before the null user is used.
        SednoUser sednoUser = getActiveSednoUser(targetUserLogin, result);
        if (result.isError())
            return result;

        Journal journal = journalRepository.getInitializedJournal(journalId);
        
        // Granting the role a second time for the same journal changes nothing. It returns a fresh
        // Result holding an error that names the login.
        if (sednoUser.hasJournalContextRole(RoleName.JOURNAL_REPRESENTATIVE, journal)) {
            result = new Result();
            result.addMessage(Message.create(Severity.ERROR).addCode("journal_service.prc_already_granted").addReplacements(targetUserLogin));
            return result;
        }
        
        userService.grantContextRoles(sednoUser, journal, grantorSednoUserId, RoleName.JOURNAL_REPRESENTATIVE);
        indexUpdateDAO.scheduleIndexing(journal);
        
        // Notices go out only after the grant and the reindex request. On success the returned
        // Result holds no messages.
        if(mailNotificationsEnabled()) {
            Locale locale = execContext.getLocale();
            logger.debug("Locale: " + locale);
            sendPRCAdditionNotifications(journal, targetUserLogin, locale);
        }

        return result;
    }

    public Result removeJournalRepresentative(String targetUserLogin, int journalId, ExecutionContext execContext) {
        String revokerLogin = execContext.getSednoUser().getLogin();
        String revokerSednoUserId = Integer.toString(execContext.getSednoUser().getIdSednoUser());
        logger.info("removeJournalRepresentative() targetUserLogin:{} journalId:{} revokerLogin:{} revokerSednoUserId:{}",
                targetUserLogin, Integer.toString(journalId), revokerLogin, revokerSednoUserId);
        
        Result result = new Result();
        SednoUser sednoUser = getActiveSednoUser(targetUserLogin, result);
        if (result.isError())
            return result;
        
        // Unlike the grant path, the journal is fetched through dataObjectDAO.get, and the revoke
        // is sent straight to the user service.
        Journal journal = dataObjectDAO.get(Journal.class, journalId);
        userService.revokeContextRoles(sednoUser, journal, revokerSednoUserId, RoleName.JOURNAL_REPRESENTATIVE);
        indexUpdateDAO.scheduleIndexing(journal);
        
        if(mailNotificationsEnabled()) {
            Locale locale = execContext.getLocale();
            logger.debug("Locale: " + locale);
            // The revoker's login is passed along so that the notice can also carry the revoker's
            // full name and login.
            sendPRCRemovalNotifications(journal, targetUserLogin, revokerLogin, locale);
        }
        
        return result;
    }

    @Override
    public boolean isMailNotificationsEnabled() {
        return mailNotificationsEnabled();
    }

    @Override
    public void setMailNotificationsEnabled(boolean enabled) {
        // Persists the flag that mailNotificationsEnabled reads back on each later role change.
        paramJournalRepresentativeMailNotificationEnabled.saveParam(enabled);
    }

    private boolean mailNotificationsEnabled() {
        // A parameter that was never set (null) counts as enabled. Notices keep going out until
        // the flag is saved as false.
        return (paramJournalRepresentativeMailNotificationEnabled.getParam() == null || paramJournalRepresentativeMailNotificationEnabled.getParam());
    }
    
    private void sendPRCAdditionNotifications(Journal journal, String addedPRCLogin, Locale locale) {
        // Assumes the login resolves to a user, since its full name is read without a null check.
        // The target login is passed to the notifier separately from the other recipients.
        SednoUser addedPrc = userRepository.getInitializedByLogin(addedPRCLogin);
        List<String> otherRecipientEmails = computePRCEmailRecipients(journal);
        
        // The operation date is taken when the notice is built, after the role change has already
        // been made.
        Date operationDate = new Date();
        String journalTitle = journal.getTitle();
        String journalIssn = journal.getIssn();
        String newPrcName = addedPrc.getFullName();
        
        journalNotifier.notifyAboutPRCRoleAssignment(locale, addedPRCLogin, otherRecipientEmails, operationDate, journalTitle, journalIssn, newPrcName);
    }
    
    private void sendPRCRemovalNotifications(Journal journal, String targetUserLogin, String revokerLogin, Locale locale) {
        // Both the removed user and the revoker are looked up by login to get their full names.
        // Neither lookup is checked for null.
        SednoUser targetUser = userRepository.getInitializedByLogin(targetUserLogin);
        SednoUser revokerUser = userRepository.getInitializedByLogin(revokerLogin);
        List<String> otherRecipientEmails = computePRCEmailRecipients(journal);
        
        Date operationDate = new Date();
        String journalTitle = journal.getTitle();
        String journalIssn = journal.getIssn();
        String removedPrcName = targetUser.getFullName();
        String requestorName = revokerUser.getFullName();
        
        journalNotifier.notifyAboutPRCRoleRemoval(locale, targetUserLogin, otherRecipientEmails, operationDate, journalTitle, journalIssn, removedPrcName, requestorName, revokerLogin);
    }

    private List<String> computePRCEmailRecipients(Journal journal) {
        // Recipients are built in order: first the editorial office e-mail, then the
        // editor-in-chief e-mail, each skipped when absent or null. After these come the logins of
        // the journal's current representatives. Nothing is removed as a duplicate, so an address
        // can appear twice.
        List<String> recipients = new ArrayList<String>();
        
        ContactData editorialOffice = journal.getEditorialOffice();
        if (editorialOffice != null) {
            if (editorialOffice.getEmail() != null)
                recipients.add(editorialOffice.getEmail());
        }
        
        SimplePerson editorInChief = journal.getEditorInChief();
        if (editorInChief != null) {
            if (editorInChief.getEmail() != null)
                recipients.add(editorInChief.getEmail());
        }
        
        // Representatives are read fresh from the repository by role and journal id when the
        // notice is built, rather than being passed in by the caller.
        List<SednoUser> prcList = userRepository.getByRoleAndJournalContext(RoleName.JOURNAL_REPRESENTATIVE, journal.getId());
        List<String> prcRecipients = FuncTools.mapList(prcList, new MapFunction<SednoUser, String>() {
            public String apply(SednoUser value) {
               return value.getLogin(); 
            }
        });
        recipients.addAll(prcRecipients);
        
        return recipients;
    }
    
    private SednoUser getActiveSednoUser(String login, Result result) {
        // Returns null for a missing or inactive login and records an error code in the caller's
        // result. Callers must check result.isError() before using the user.
        SednoUser sednoUser = userRepository.getActiveByLogin(login);
        if (sednoUser == null) 
            result.addMessage(Message.create(Severity.ERROR).addCode("journal_service.sednoUser_notExistsOrInactive"));
        return sednoUser;
    }
}
