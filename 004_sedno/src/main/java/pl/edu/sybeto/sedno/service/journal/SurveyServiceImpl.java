/*
 * Creates yearly journal surveys, stores them as drafts or submissions, and writes submitted
 * survey data back into the journal record. addSurvey builds a NEW survey, either from a fresh
 * factory document or from an XStream deep copy of the latest survey, and then lays the journal's
 * current fields over it. saveDraft stores such a survey as a draft. saveSurvey validates it and
 * checks the journal version, then assigns a role, makes it ACTIVE, recomputes the year's binding
 * survey and copies its data into the journal. It then saves the journal through the CRM-aware
 * journal service, may send mail, and finally deletes leftover drafts. Mail is sent when the
 * config flag is unset or true.
 */
package pl.edu.sybeto.sedno.service.journal;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.dto.InteractionExecutionContext;
import pl.edu.sybeto.sedno.exception.StaleJournalException;
import pl.edu.sybeto.sedno.model.ContactData;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.SimplePerson;
import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ThomsonReutersDiscipline;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyFactory;
import pl.edu.sybeto.sedno.model.survey.SurveyContactData;
import pl.edu.sybeto.sedno.model.survey.SurveyEditorInChief;
import pl.edu.sybeto.sedno.model.survey.SurveyEditorialOffice;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionAboutEditors;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.service.notifier.survey.SurveyNotifier;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.SurveyService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Serves both the user-facing survey operations and the admin switch for mail notifications. All
 * collaborators are field-injected, and the class keeps no per-call state in fields.
 */
public class SurveyServiceImpl implements SurveyService, SurveyServiceAdmin {
    
    private Logger logger = LoggerFactory.getLogger(SurveyServiceImpl.class);
    
    /**
     * Passed as the change-detail label of the InteractionExecutionContext when saveSurvey saves
     * the journal through the journal service.
     */
    private static final String CHANGE_DETAIL = "save_journal_survey";

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private DictionaryRepository dictionaryRepository;

    @Autowired
    private JournalSurveyFactory journalSurveyFactory;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Used only by deepCopy, which turns a document into XML and back.
     */
    @Autowired
    @Qualifier("xStreamJs")
    private XStream xStream;

    @Autowired
    private JournalService journalService;

    @Autowired
    @Qualifier("surveyNotifier")
    private SurveyNotifier surveyNotifier;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private GeneralValidator generalValidator;

    /**
     * A null value counts as enabled, so only an explicitly saved false turns notifications off.
     */
    @Autowired
    @Qualifier("paramSurveyMailNotificationEnabled")
    private SimpleConfigParam<Boolean> paramSurveyMailNotificationEnabled;



    /**
     * The journal is evicted first so that getLatestSurvey reloads it and sees its current
     * surveys. The check that follows rejects copying answers without journal data:
     * copyJournalData=false with copyAnswers=true throws IllegalArgumentException.
     */
    @Override
    public JournalSurvey addSurvey(Journal toJournal, SednoUser author, int forYear, boolean copyJournalDataFromLatestSurvey, boolean copyAnswersFromLatestSurvey, boolean personalDataCopyPermitted) {
        //detach, to fetch fresh survey
        dataObjectDAO.evict(toJournal);

        Preconditions.checkArgument(copyJournalDataFromLatestSurvey || !copyAnswersFromLatestSurvey);

        JournalSurvey newJournalSurvey = null;
        // Because copyAnswers already implies copyJournalData, this condition is in effect true
        // exactly when copyJournalDataFromLatestSurvey is true.
        if (copyJournalDataFromLatestSurvey || copyAnswersFromLatestSurvey ) { //copy data from last survey.
            JournalSurveyDocument surveyDocument = createFromLatestSurvey(toJournal, forYear, copyAnswersFromLatestSurvey, personalDataCopyPermitted);
            newJournalSurvey = toJournal.addJournalSurveyDocument(surveyDocument, author);
        } else {
            JournalSurveyDocument freshSurveyDocument = journalSurveyFactory.createInstance(forYear);
            newJournalSurvey = toJournal.addJournalSurveyDocument(freshSurveyDocument, author);
        }


        // Lays the journal's title, ISSN, eISSN and publisher over the document in both branches.
        // With the copy flag it also lays over the editor, editorial office, website, disciplines
        // and languages.
        updateJournalSurvey(toJournal, newJournalSurvey, copyJournalDataFromLatestSurvey);
        // Set after the document is attached, because saveDraft and saveSurvey both reject a
        // survey that is not NEW.
        newJournalSurvey.setDataObjectStatus(DataObject.DataObjectStatus.NEW);
        newJournalSurvey.setYear(forYear);
        return newJournalSurvey;
    }

    /**
     * Keeps the latest survey's data but swaps in the question set the factory produces for
     * forYear, so the questions always match the target year. checkState throws
     * IllegalStateException when the journal has no survey to copy from.
     */
    private JournalSurveyDocument createFromLatestSurvey(Journal journal, int forYear, boolean copyAnswersFromLatestSurvey, boolean personalDataCopyPermitted)
    {
        JournalSurveyDocument freshSurveyDocument = journalSurveyFactory.createInstance(forYear);
        JournalSurvey latestSurvey = getLatestSurvey(journal.getIdJournal());
        Preconditions.checkState(latestSurvey != null);
        JournalSurveyDocument latestSurveyDocument = latestSurvey.getDocument();

        // The edits below work on a full copy, so the stored latest document is left as it was.
        JournalSurveyDocument deepCopy = deepCopy(latestSurveyDocument);
        deepCopy.doTimestamp();
        deepCopy.getQuestions().clear();
        deepCopy.getQuestions().addAll(freshSurveyDocument.getQuestions());
        if (copyAnswersFromLatestSurvey) {
            // Answers are read from the untouched latest document into the fresh questions that
            // now sit in the copy.
            deepCopy.copyAnswersFrom(latestSurveyDocument);
        }

        // If the latest survey is from 2014 and forYear is 2015, the copy gets year 2015 and loses
        // its previous title, short title and original-title language. A copy made within the same
        // year keeps them.
        if (latestSurvey.getYear() != forYear) {
            resetFieldsInCopyFromOtherYear(forYear, deepCopy);
        }

        if (!personalDataCopyPermitted) {
            // Runs after copyAnswersFrom, so editor lists brought over with the answers are
            // removed as well.
            clearPersonalData(deepCopy);
        }

        // Runs on the finished copy, after deserialization has produced fresh dictionary objects,
        // so the repository can process them before the document is attached.
        journalRepository.hydrateDictStubs(deepCopy);
        return deepCopy;
    }

    private void resetFieldsInCopyFromOtherYear(int forYear, JournalSurveyDocument deepCopy) {
        deepCopy.setYear(forYear);
        deepCopy.setPreviousTitle(null);
        deepCopy.setShortTitle(null);
        deepCopy.setOriginalTitleLang(null);
    }

    /**
     * The editor-in-chief email becomes an empty string, not null. Every QuestionAboutEditors
     * answer loses its editor list. Questions with a null answer or an already empty list are
     * skipped.
     */
    private void clearPersonalData(JournalSurveyDocument deepCopy) {
        deepCopy.getEditorInChief().setEmail("");
        for (SurveyQuestion<?, ?> surveyQuestion : deepCopy.getQuestions()) {
            if (surveyQuestion instanceof QuestionAboutEditors) {
                QuestionAboutEditors question = (QuestionAboutEditors) surveyQuestion;
                if (question.getAnswer() != null && !CollectionUtils.isEmpty(question.getAnswer().getEditors())) {
                    question.getAnswer().getEditors().clear();
                }
            }
        }
    }


    /**
     * Only NEW surveys are accepted, otherwise a RuntimeException is thrown. A transient survey,
     * one not yet persisted, first removes the author's other drafts for the same journal and
     * year. The author therefore keeps at most the newly saved draft, while re-saving a persisted
     * draft just updates it.
     */
    public JournalSurvey saveDraft(JournalSurvey journalSurvey) {
        if (! journalSurvey.isNew()) {
            throw new RuntimeException("saveDraft(): journalSurvey != NEW");
        }
        
        final Journal journal = journalSurvey.getJournal();
        final SednoUser author = journalSurvey.getAuthor();
        
        if (journalSurvey.isTransient()) {  //replace previous draft 
            journalRepository.clearSurveyDrafts(journal, author, journalSurvey.getYear());
        }
        
        dataObjectDAO.saveOrUpdate(journalSurvey);
        logger.info("saveDraft() author:{}, idJournal:{}", author.getLogin(), journal.getIdJournal() + "");
        return journalSurvey;
    }

    /**
     * Submitted surveys are never edited: a changed survey must be a new NEW instance. A
     * validation failure throws IllegalArgumentException carrying only the first error message.
     */
    public void saveSurvey(JournalSurvey journalSurvey, ExecutionContext execContext) {
        if (! journalSurvey.isNew()) {
            throw new RuntimeException("saveSurvey(): journalSurvey != NEW - survey editing is not allowed, you have to create new instance");
        }

        //validation
        Result result = generalValidator.validate(journalSurvey, execContext.createValidationContext());
        if (result.isError()) {
            throw new IllegalArgumentException("journalSurvey validation failed: " + result.getErrorMessages().get(0));
        }

        // The journal and the author are reloaded from their repositories instead of using the
        // possibly detached instances hanging off the survey.
        Journal modJournal = journalRepository.getInitializedJournal(journalSurvey.getJournal().getId());
        SednoUser author = userRepository.getInitializedByLogin(journalSurvey.getAuthor().getLogin());

        // Optimistic check: if the form was built from journal version 3 and the stored journal is
        // now at version 4, StaleJournalException is thrown before anything is written.
        if (journalSurvey.getJournal().getVer() < modJournal.getVer()) {
            throw new StaleJournalException();
        }
        
        logger.info("saveSurvey() author:{}, idJournal:{}", author.getLogin(), modJournal.getIdJournal() + "");
        logger.info(".. authorClaimsJournalRepresentative? " + journalSurvey.getAuthorClaimsJournalRepresentative());
        //if authorClaimsJournalRepresentative - assign JournalRepresentative role to author
        if (Boolean.TRUE.equals(journalSurvey.getAuthorClaimsJournalRepresentative())) {
            journalService.addJournalRepresentative(author.getLogin(), modJournal.getId(), execContext);
            journalSurvey.setRoleName(RoleName.JOURNAL_REPRESENTATIVE);
        } else {
            journalSurvey.setRoleName(author.getMaxJournalRoleName(modJournal));
        }

        // Status is switched before the save so the survey is persisted as ACTIVE.
        journalSurvey.setDataObjectStatus(DataObject.DataObjectStatus.ACTIVE);
        dataObjectDAO.saveOrUpdate(journalSurvey);
        // Adds the back-reference only once, so a survey the journal already holds is not added
        // twice.
        if (!modJournal.containsSurvey(journalSurvey)) {
            modJournal.addJournalSurvey(journalSurvey); //set backreference
        }
        // Must run after the survey is linked to the journal so that the new survey is among
        // getSurveys(year).
        determineBindingSurvey(modJournal, journalSurvey.getYear());
        // The survey data is copied into the journal before it is saved on the next line, so the
        // CRM save and the notifications both see the updated journal.
        updateJournal(journalSurvey, modJournal);
        journalService.saveOrUpdateJournalWithCRM(modJournal, new InteractionExecutionContext(execContext.getLocale(), author, CHANGE_DETAIL));
        if (mailNotificationsEnabled()) {
            sendSurveySubmissionNotifications(journalSurvey, modJournal);
        }
        
        //clean-up; flush is needed: clear old drafts, after new surveys
        dataObjectDAO.flush();
        //'author' survey cleanup
        int c = journalRepository.clearSurveyDrafts(modJournal, author, journalSurvey.getYear());
        logger.info("clearSurveyDrafts(): " + c + " current user draft(s) deleted ");
        //if user is JOURNAL_REPRESENTATIVE or JOURNAL_OPERATOR, clean-up surveys from all authors
        if ( (RoleName.JOURNAL_REPRESENTATIVE == journalSurvey.getRoleName()) 
                || RoleName.JOURNAL_OPERATOR == journalSurvey.getRoleName() ) {
            // For representatives and operators, the year's drafts from every author are deleted,
            // not only the submitter's own.
            c = journalRepository.clearSurveyDraftsOfAllAuthors(modJournal, journalSurvey.getYear());
            logger.info("clearSurveyDraftsOfAllAuthors(): " + c + " authors draft(s) deleted ");
        
        }
        
        logger.info("end saveSurvey()");
    }


    /**
     * Loads the journal, takes its latest survey, then evicts the journal so that later loads in
     * the same session fetch it again.
     */
    @Override
    public JournalSurvey getLatestSurvey(int idJournal) {
        Journal j = dataObjectDAO.get(Journal.class, idJournal);
        JournalSurvey ret = j.getLatestSurvey();
        dataObjectDAO.evict(j);
        return ret;

    }

    
    @Override
    public boolean isMailNotificationsEnabled() {
        return mailNotificationsEnabled();
    }

    @Override
    public void setMailNotificationsEnabled(boolean enabled) {
        paramSurveyMailNotificationEnabled.saveParam(enabled);
    }

    /**
     * getParam is read twice: null means enabled, and otherwise the stored Boolean decides.
     */
    private boolean mailNotificationsEnabled() {
        return paramSurveyMailNotificationEnabled.getParam()==null || paramSurveyMailNotificationEnabled.getParam().booleanValue();
    }
    
    /**
     * First clears the binding flag on every survey of the year, then marks the latest survey of
     * that year as binding. If the year's surveys all come from different authors, no survey is
     * left binding. Example: surveys A (binding) and B (newest) from one author end with A unbound
     * and B binding. Each changed survey is saved on its own. An empty year returns at once.
     */
    private void determineBindingSurvey(Journal journal, int year) {
        if (journal.getSurveys(year).size() == 0) {
            return;
        }
        
        for(JournalSurvey survey : journal.getSurveys(year)) {
            if (survey.isBinding()) {
                survey.setBinding(false);
                dataObjectDAO.saveOrUpdate(survey);
            }
        }
        
        if (journal.getExt().isHasSurvyesFromDifferentAuthorsOnly(year)) {
            return;
        }
        
        journal.getLatestSurvey(year).setBinding(true);
        dataObjectDAO.saveOrUpdate(journal.getLatestSurvey(year));
    }

    

    /**
     * The operation date is the current time. The requestor's email is taken from the author's
     * login, the same value computeRecipients adds as the author's address.
     */
    private void sendSurveySubmissionNotifications(JournalSurvey journalSurvey, Journal journal) {
        List<String> recipients = computeRecipients(journalSurvey, journal);
        Date operationDate = new Date();
        String journalTitle = journal.getTitle();
        String journalIssn = journal.getIssn();
        int journalId = journal.getIdJournal();
        String requestorName = journalSurvey.getAuthor().getFullName();
        String requestorEmail = journalSurvey.getAuthor().getLogin();
        int surveyId = journalSurvey.getIdJournalSurvey();
        
        surveyNotifier.notifyAboutSurveySubmission(
                journalSurvey.getAuthorLocale(),
                recipients, 
                operationDate, 
                journalTitle, 
                journalIssn, 
                requestorName, 
                requestorEmail, 
                journalId, 
                surveyId);
    }
    
    
    /**
     * Order: author login, the survey's editorial-office email, the journal's editor-in-chief
     * email, then the logins of all journal representatives. The editor-in-chief comes from the
     * journal, which updateJournal has already changed from the survey by the time this runs.
     * Entries are not de-duplicated, so one address can appear more than once. Null emails and a
     * null author are skipped.
     */
    @SuppressWarnings("serial")
    private List<String> computeRecipients(JournalSurvey journalSurvey, Journal journal) {
        List<String> recipients = new ArrayList<String>();
        
        SednoUser author = journalSurvey.getAuthor();
        if ( (author != null) && (author.getLogin() != null) ) {
            logger.debug("Adding survey author to recipients list (" + author.getLogin() + ")");
            recipients.add(author.getLogin());
        }
        
        SurveyEditorialOffice editorialOffice = journalSurvey.getDocument().getEditorialOffice();
        if ( (editorialOffice != null) && (editorialOffice.getEmail() != null) ) {
            recipients.add(editorialOffice.getEmail());
        }
        
        SimplePerson editorInChief = journal.getEditorInChief();
        if ( (editorInChief != null) && (editorInChief.getEmail() != null) ) {
            logger.debug("Adding editorInChief to recipients list (" + editorInChief.getEmail() + ")");
            recipients.add(editorInChief.getEmail());
        }
        
        List<SednoUser> prcList = userRepository.getByRoleAndJournalContext(RoleName.JOURNAL_REPRESENTATIVE, journal.getId());
        // Maps each representative user to their login, keeping the order the repository returns.
        List<String> prcRecipients = FuncTools.mapList(prcList, new MapFunction<SednoUser, String>(){
            @Override
            public String apply(SednoUser value) {
                return value.getLogin();
            }
        });
        
        recipients.addAll(prcRecipients);
        return recipients;
    }
    
    
    /**
     * An XML round trip through the injected XStream duplicates the whole object graph. A null
     * source gives null.
     */
    private JournalSurveyDocument deepCopy(JournalSurveyDocument source) {
        if (source == null) {
            return null;
        }
        return (JournalSurveyDocument)xStream.fromXML(xStream.toXML(source));
    }

    /**
     * @param srcJournal Journal from Sedno
     * @param tagretJournalSurvey JournalSurvey from survey form
     * @param copyJournalDataFromLatestSurvey, not copy journal data when <code>false</code>
     */
    private void updateJournalSurvey(Journal srcJournal, JournalSurvey tagretJournalSurvey, boolean copyJournalDataFromLatestSurvey) {
        // Title, eISSN, ISSN and publisher name are overwritten whenever the journal has a
        // non-null value, whatever the flag says. A null journal value keeps the document's own
        // value.
        JournalSurveyDocument targetDoc = tagretJournalSurvey.getDocument();

        if (srcJournal.getTitle() != null) {
            targetDoc.setOriginalTitle(srcJournal.getTitle());
        }
        if (srcJournal.getEissn() != null) {
            targetDoc.setEissn(srcJournal.getEissn());
        }
        if (srcJournal.getIssn() != null) {
            targetDoc.setIssn(srcJournal.getIssn());
        }
        if (srcJournal.getPublisherName() != null) {
            targetDoc.getPublisher().setInstitutionName(srcJournal.getPublisherName());
        }
        if (copyJournalDataFromLatestSurvey) {
            if (srcJournal.getEditorInChief() != null) {
                updateEditorInChiefInJournalSurvey(targetDoc.getEditorInChief(), srcJournal.getEditorInChief());
            }
            if (srcJournal.getEditorialOffice() != null) {
                updateEditorialOfficeInJournalSurvey(targetDoc.getEditorialOffice(), srcJournal.getEditorialOffice());
            }
            // An empty or null website on the journal leaves the document's website untouched.
            if (StringUtils.isNotEmpty(srcJournal.getWebSite())) {
                targetDoc.setWebSite(srcJournal.getWebSite());
            }
            updateDisciplinesAndLangsInJournalSurvey(srcJournal, tagretJournalSurvey);
        }

    }

    /**
     * Each list is replaced as a whole only when the journal's list is non-empty, so an empty
     * journal list leaves the survey's list as it was. A null target list is created first so
     * clear and addAll can run.
     */
    private void updateDisciplinesAndLangsInJournalSurvey(Journal srcJournal, JournalSurvey targetJournalSurvey) {
        if(CollectionUtils.isNotEmpty(srcJournal.getTrDisciplines())) {
            if(targetJournalSurvey.getDocument().getTrDisciplines() == null) {
                targetJournalSurvey.getDocument().setTrDisciplines(new ArrayList<ThomsonReutersDiscipline>());
            }
            targetJournalSurvey.getDocument().getTrDisciplines().clear();
            targetJournalSurvey.getDocument().getTrDisciplines().addAll(srcJournal.getTrDisciplines());
        }

        if(CollectionUtils.isNotEmpty(srcJournal.getScientificDisciplines())) {
            if(targetJournalSurvey.getDocument().getDisciplines() == null) {
                targetJournalSurvey.getDocument().setDisciplines(new ArrayList<ScientificDiscipline>());
            }
            targetJournalSurvey.getDocument().getDisciplines().clear();
            targetJournalSurvey.getDocument().getDisciplines().addAll(srcJournal.getScientificDisciplines());
        }

        if(CollectionUtils.isNotEmpty(srcJournal.getArticleLanguages())) {
            if(targetJournalSurvey.getDocument().getArticleLanguages() == null) {
                targetJournalSurvey.getDocument().setArticleLanguages(new ArrayList<Language>());
            }
            targetJournalSurvey.getDocument().getArticleLanguages().clear();
            targetJournalSurvey.getDocument().getArticleLanguages().addAll(srcJournal.getArticleLanguages());
        }
    }

    /**
     * The reverse of the survey-side update: any non-null survey list, even an empty one, replaces
     * the journal's list, so an empty survey list clears it. The dictionary entries are handled by
     * the repository before the lists are copied into the journal.
     */
    private void updateDisciplinesAndLangsInJournal(JournalSurvey srcJournalSurvey, Journal targetJournal) {
        dictionaryRepository.hydrateDictStubs(srcJournalSurvey.getDocument().extractDicts());

        if(srcJournalSurvey.getDocument().getTrDisciplines() != null) {
            List<ThomsonReutersDiscipline> source = srcJournalSurvey.getDocument().getTrDisciplines();
            targetJournal.getTrDisciplines().clear();
            targetJournal.getTrDisciplines().addAll(source);
        }
        if(srcJournalSurvey.getDocument().getDisciplines() != null) {
            List<ScientificDiscipline> source = srcJournalSurvey.getDocument().getDisciplines();
            targetJournal.getScientificDisciplines().clear();
            targetJournal.getScientificDisciplines().addAll(source);
        }
        if(srcJournalSurvey.getDocument().getArticleLanguages() != null) {
            List<Language> source = srcJournalSurvey.getDocument().getArticleLanguages();
            targetJournal.getArticleLanguages().clear();
            targetJournal.getArticleLanguages().addAll(source);
        }

    }

    /**
     * Null contact fields are skipped, but empty strings are copied over. The journal stores the
     * country as an item string, which is looked up as a Country entry; if no entry matches, the
     * survey keeps its current country.
     */
    private void updateEditorialOfficeInJournalSurvey(SurveyContactData surveyContactData, ContactData contactData) {
        if (contactData.getCity() != null) {
            surveyContactData.setCity(contactData.getCity());
        }
        if (contactData.getCountry() != null) {
            Country country = dictionaryRepository.getByItem(Country.class, contactData.getCountry());
            if (country != null) {
                surveyContactData.setCountry(country);
            }
        }
        if (contactData.getEmail() != null) {
            surveyContactData.setEmail(contactData.getEmail());
        }
        if (contactData.getFaxNo() != null) {
            surveyContactData.setFaxNo(contactData.getFaxNo());
        }
        if (contactData.getInstitutionName() != null) {
            surveyContactData.setInstitutionName(contactData.getInstitutionName());
        }
        if (contactData.getOrgUnit() != null) {
            surveyContactData.setOrgUnit(contactData.getOrgUnit());
        }
        if (contactData.getPhoneNo() != null) {
            surveyContactData.setPhoneNo(contactData.getPhoneNo());
        }
        if (contactData.getPostCode() != null) {
            surveyContactData.setPostCode(contactData.getPostCode());
        }
        if (contactData.getRegion() != null) {
            surveyContactData.setRegion(contactData.getRegion());
        }
        if (contactData.getStreet() != null) {
            surveyContactData.setStreet(contactData.getStreet());
        }
    }

    /**
     * Only null fields are skipped, so an empty first name, last name or email on the journal
     * overwrites the survey's value.
     */
    private void updateEditorInChiefInJournalSurvey(SurveyEditorInChief surveyPerson, SimplePerson simplePerson) {
        if (simplePerson.getFirstName() != null) {
            surveyPerson.setFirstName(simplePerson.getFirstName());
        }
        if (simplePerson.getLastName() != null) {
            surveyPerson.setLastName(simplePerson.getLastName());
        }
        if (simplePerson.getEmail() != null) {
            surveyPerson.setEmail(simplePerson.getEmail());
        }
    }

    /**
     * Title, publisher and previous title are copied only when non-empty. eISSN and ISSN only fill
     * a blank journal value and never replace an existing one: a journal with an ISSN keeps it
     * whatever the survey says. The website is copied whenever non-null, even when empty.
     */
    private void updateJournal(JournalSurvey srcJournalSurvey, Journal targetJournal) {
        JournalSurveyDocument surveyDocument = srcJournalSurvey.getDocument();
        if (StringUtils.isNotEmpty(surveyDocument.getOriginalTitle())) {
            targetJournal.setTitle(surveyDocument.getOriginalTitle());
        }

        if (surveyDocument.getEissn() != null && StringUtils.isEmpty(targetJournal.getEissn())) {
            targetJournal.setEissn(surveyDocument.getEissn());
        }
        if (surveyDocument.getIssn() != null && StringUtils.isEmpty(targetJournal.getIssn())) {
            targetJournal.setIssn(surveyDocument.getIssn());
        }
        String surveyPublisherName = surveyDocument.getPublisher().getInstitutionName();
        if (StringUtils.isNotEmpty(surveyPublisherName)) {
            targetJournal.setPublisherName(surveyPublisherName);
        }

        if(surveyDocument.getEditorInChief() != null) {
            updateEditorInChiefInJournal(surveyDocument.getEditorInChief(), targetJournal);
        }
        if (surveyDocument.getEditorialOffice() != null) {
            updateEditorialOfficeInJournal(surveyDocument.getEditorialOffice(), targetJournal);
        }
        if (surveyDocument.getWebSite() != null) {
            targetJournal.setWebSite(surveyDocument.getWebSite());
        }
        if (StringUtils.isNotEmpty(surveyDocument.getPreviousTitle())) {
            targetJournal.setPreviousTitle(surveyDocument.getPreviousTitle());
        }
        updateDisciplinesAndLangsInJournal(srcJournalSurvey, targetJournal);

    }

    /**
     * Creates the person when the journal has none. Blank survey values are ignored, so the empty
     * email that clearPersonalData leaves does not erase the journal's email.
     */
    private void updateEditorInChiefInJournal(SurveyEditorInChief srcSurveyPerson, Journal targetJournal) {
        if(targetJournal.getEditorInChief() == null) {
            targetJournal.setEditorInChief(new SimplePerson());
        }
        SimplePerson editorInChief = targetJournal.getEditorInChief();
        if (!StringUtils.isEmpty(srcSurveyPerson.getFirstName())) {
            editorInChief.setFirstName(srcSurveyPerson.getFirstName());
        }
        if (!StringUtils.isEmpty(srcSurveyPerson.getLastName())) {
            editorInChief.setLastName(srcSurveyPerson.getLastName());
        }
        if (!StringUtils.isEmpty(srcSurveyPerson.getEmail())) {
            editorInChief.setEmail(srcSurveyPerson.getEmail());
        }
    }

    /**
     * Creates the contact data when it is missing and skips empty survey strings. The country is
     * stored back as its item string, the reverse of the lookup in
     * updateEditorialOfficeInJournalSurvey.
     */
    private void updateEditorialOfficeInJournal(SurveyContactData srcSurveyContactData, Journal targetJournal) {
        if(targetJournal.getEditorialOffice() == null) {
            targetJournal.setEditorialOffice(new ContactData());
        }
        ContactData editorialOffice = targetJournal.getEditorialOffice();
        if (StringUtils.isNotEmpty(srcSurveyContactData.getCity())) {
            editorialOffice.setCity(srcSurveyContactData.getCity());
        }
        if (srcSurveyContactData.getCountry() != null) {
            editorialOffice.setCountry(srcSurveyContactData.getCountry().getItem());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getEmail())) {
            editorialOffice.setEmail(srcSurveyContactData.getEmail());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getFaxNo())) {
            editorialOffice.setFaxNo(srcSurveyContactData.getFaxNo());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getInstitutionName())) {
            editorialOffice.setInstitutionName(srcSurveyContactData.getInstitutionName());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getOrgUnit())) {
            editorialOffice.setOrgUnit(srcSurveyContactData.getOrgUnit());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getPhoneNo())) {
            editorialOffice.setPhoneNo(srcSurveyContactData.getPhoneNo());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getPostCode())) {
            editorialOffice.setPostCode(srcSurveyContactData.getPostCode());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getRegion())) {
            editorialOffice.setRegion(srcSurveyContactData.getRegion());
        }
        if (StringUtils.isNotEmpty(srcSurveyContactData.getStreet())) {
            editorialOffice.setStreet(srcSurveyContactData.getStreet());
        }
    }
}
