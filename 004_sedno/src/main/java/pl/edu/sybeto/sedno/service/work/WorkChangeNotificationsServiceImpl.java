/*
 * Turns changes to a work into notification messages for the people concerned with it. Each public
 * send method first builds a recipient list of (user, institution name) pairs through
 * computeOtherThanAuthorInterestedPersons or computeUnconfirmedInstitutions. It then builds one
 * message per pair and hands it to an injected Messenger. Person recipients come from the work's
 * contributions, resolved to their bound users, and carry a null name. Institution recipients are
 * the bibliography managers of an institution linked to the work and carry that institution's
 * name. The send methods use that null or non-null name to pick the author or institution
 * messenger, and use the user's mail-language setting to pick the message locale.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.service.messenger.Messenger;
import pl.edu.sybeto.sedno.service.messenger.affiliation.AffiliationConfirmationRequestData;
import pl.edu.sybeto.sedno.service.messenger.author.AuthorshipConfirmationRequestData;
import pl.edu.sybeto.sedno.service.messenger.chgreject.ImportantChangeRejectionInfoData;
import pl.edu.sybeto.sedno.service.messenger.chgvote.ImportantChangeVoteRequestData;
import pl.edu.sybeto.sedno.service.messenger.workchange.WorkChangeInfoData;
import pl.edu.sybeto.sedno.services.BibliographyManagerChecker;
import pl.edu.sybeto.sedno.services.ContributionType;
import pl.edu.sybeto.sedno.services.WorkChangeNotificationsService;
import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.services.config.UserSettingsService;

/**
 * Every field is an injected collaborator and no call writes to them, so each send method's result
 * depends only on its arguments and on what the DAO, settings service and bibliography checker
 * return.
 */
public class WorkChangeNotificationsServiceImpl implements WorkChangeNotificationsService {
    /**
     * Used only in getSednoUserFromPerson, to reload and initialize a contribution's Person before
     * its bound user is read.
     */
    @Autowired
    DataObjectDAO dataObjectDAO;

    @Autowired
    private UserSettingsService userSettingsService;
    
    /**
     * Supplies the bibliography managers of an institution; these users are the addressees for
     * every institution-level notification in this class.
     */
    @Autowired
    private BibliographyManagerChecker bibliographyManagerChecker;    
    
    /**
     * Messengers come in author/institution pairs for each message kind, told apart by qualifier;
     * the send methods choose within a pair by whether the addressee pair carries an institution
     * name.
     */
    @Autowired
    @Qualifier("workChangeInfoToAuthorSender")
    private Messenger<WorkChangeInfoData> workChangeAcceptedToAuthorMessenger;

    @Autowired
    @Qualifier("workChangeInfoToInstitutionSender")
    private Messenger<WorkChangeInfoData> workChangeAcceptedToInstitutionMessenger;

    @Autowired
    @Qualifier("importantChangeRejectionInfoToAuthorSender")
    private Messenger<ImportantChangeRejectionInfoData> workChangeRejectedToAuthorMessenger;

    @Autowired
    @Qualifier("importantChangeRejectionInfoToInstitutionSender")
    private Messenger<ImportantChangeRejectionInfoData> workChangeRejectedToInstitutionMessenger;

    @Autowired
    @Qualifier("importantChangeVoteRequestToAuthorSender")
    private Messenger<ImportantChangeVoteRequestData> importantChangeVoteRequestToAuthorMessenger;

    @Autowired
    @Qualifier("importantChangeVoteRequestToInstitutionSender")
    private Messenger<ImportantChangeVoteRequestData> importantChangeVoteRequestToInstitutionMessenger;

    @Autowired
    @Qualifier("importantChangeVoteReminderToAuthorSender")
    private Messenger<ImportantChangeVoteRequestData> importantChangeVoteReminderToAuthorMessenger;

    @Autowired
    @Qualifier("importantChangeVoteReminderToInstitutionSender")
    private Messenger<ImportantChangeVoteRequestData> importantChangeVoteReminderToInstitutionMessenger;

    /**
     * The two confirmation senders are not split into author and institution variants; each serves
     * only one kind of addressee list.
     */
    @Autowired
    @Qualifier("authorshipConfirmationRequestSender")
    private Messenger<AuthorshipConfirmationRequestData> authorshipConfirmationRequestSender;
    
    @Autowired
    @Qualifier("affiliationConfirmationRequestSender")
    private Messenger<AffiliationConfirmationRequestData> affiliationConfirmationRequestSender;    
    
    /**
     * Sends every confirmed contributor and confirmed-institution manager other than the author
     * one vote request dated at the voting's creation. Each also gets three reminders, dated one
     * week after creation, one week before expiration and one day before expiration. For a voting
     * created on the 1st and expiring on the 31st, the reminders carry the 8th, 24th and 30th, so
     * each addressee pair yields four messages. A user who is both a confirmed author and a
     * bibliography manager appears twice and gets both sets.
     */
    @Override
    public void sendVoteRequestAndReminders(Work work, SednoUser author, Revision revision, Voting voting){
        Date now = voting.getCreateDate();
        Date weekLater = DateUtils.addWeeks(voting.getCreateDate(), 1);
        Date weekEarlier = DateUtils.addWeeks(voting.getExpirationDate(), -1);
        Date dayEarlier = DateUtils.addDays(voting.getExpirationDate(), -1);
        List<Date> reminderDates = new ArrayList<Date>();
        reminderDates.add(weekLater);
        reminderDates.add(weekEarlier);
        reminderDates.add(dayEarlier);
        // Confirmed persons come first in this list, then confirmed institutions' managers, in the
        // order computeContributors concatenates them.
        List<ImmutablePair<SednoUser,String>> addressees = computeOtherThanAuthorInterestedPersons(work, author, ContributionType.CONFIRMED_PERSONS_AND_INSTITUTIONS);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            String institutionName = addressee.getRight();
            ImportantChangeVoteRequestData messageData = new ImportantChangeVoteRequestData(user, localeForUser(user), now, work, revision);
            if(institutionName != null){
                importantChangeVoteRequestToInstitutionMessenger.sendMessage(messageData);                
                for(Date reminderDate: reminderDates){
                    // A new data object per reminder gives each message its own date; the request
                    // object built above is replaced, not modified.
                    messageData = new ImportantChangeVoteRequestData(user, localeForUser(user), reminderDate, work, revision);
                    importantChangeVoteReminderToInstitutionMessenger.sendMessage(messageData); 
                }
            } else {
                importantChangeVoteRequestToAuthorMessenger.sendMessage(messageData);
                for(Date reminderDate: reminderDates){
                    messageData = new ImportantChangeVoteRequestData(user, localeForUser(user), reminderDate, work, revision);
                    importantChangeVoteReminderToAuthorMessenger.sendMessage(messageData); 
                }
            }
        }
    }
    
    /**
     * Tells every confirmed contributor and confirmed-institution manager except the executor that
     * the change was rejected. It sends one message per addressee pair, routed by whether the pair
     * names an institution.
     */
    @Override
    public void sendWorkChangeRejectedInfo(Work work, SednoUser executor) {
        List<ImmutablePair<SednoUser,String>> addressees = computeOtherThanAuthorInterestedPersons(work, executor, ContributionType.CONFIRMED_PERSONS_AND_INSTITUTIONS);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            String institutionName = addressee.getRight();
            ImportantChangeRejectionInfoData messageData = new ImportantChangeRejectionInfoData(user, localeForUser(user), work); 
            if(institutionName != null){
                workChangeRejectedToInstitutionMessenger.sendMessage(messageData);                
            } else {
                workChangeRejectedToAuthorMessenger.sendMessage(messageData); 
            }
        }
    }

    /**
     * Uses the same recipient set and author/institution routing as the rejection notice, but with
     * the accepted-change message type and messengers.
     */
    @Override
    public void sendWorkChangeAcceptedInfo(Work work, SednoUser executor) {
        List<ImmutablePair<SednoUser,String>> addressees = computeOtherThanAuthorInterestedPersons(work, executor, ContributionType.CONFIRMED_PERSONS_AND_INSTITUTIONS);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            String institutionName = addressee.getRight();
            WorkChangeInfoData messageData = new WorkChangeInfoData(user, localeForUser(user), work); 
            if(institutionName != null){
                workChangeAcceptedToInstitutionMessenger.sendMessage(messageData);                
            } else {
                workChangeAcceptedToAuthorMessenger.sendMessage(messageData); 
            }

        }
    }

    /**
     * Asks each unconfirmed contributor of a newly created work, other than the author, to confirm
     * authorship. Institution managers are not included because UNCONFIRMED_PERSONS selects
     * persons only; affiliation requests go through sendAffiliationConfirmRequestNewWork.
     */
    @Override
    public void sendAuthConfirmRequestNewWork(Work work, SednoUser author) {
        List<ImmutablePair<SednoUser,String>> addressees = computeOtherThanAuthorInterestedPersons(work, author, ContributionType.UNCONFIRMED_PERSONS);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            AuthorshipConfirmationRequestData message = new AuthorshipConfirmationRequestData(user, localeForUser(user), work);
            authorshipConfirmationRequestSender.sendMessage(message);
        }
    }
    
    /**
     * Asks for authorship confirmation only from unconfirmed contributors whose user id is not
     * among the old work's unconfirmed contributors, so people already asked are not asked again.
     * Example: old unconfirmed users {A, B} and new {B, C} give a filter that drops B, so only C
     * gets a request. The argument order is new work first, the reverse of
     * sendAffiliationConfirmRequestModifiedWork.
     */
    @Override
    public void sendAuthConfirmRequestModifiedWork(Work newWork, Work oldWork, SednoUser author){
        final List<ImmutablePair<SednoUser,String>> newWorkContributors = computeOtherThanAuthorInterestedPersons(newWork, author, ContributionType.UNCONFIRMED_PERSONS);
        final List<ImmutablePair<SednoUser,String>> oldWorkContributors = computeOtherThanAuthorInterestedPersons(oldWork, author, ContributionType.UNCONFIRMED_PERSONS);   
        List<ImmutablePair<SednoUser,String>> addressees = FuncTools.filterList(newWorkContributors, new Filter<ImmutablePair<SednoUser, String>>(){
            @Override
            public boolean check(ImmutablePair<SednoUser, String> value) {
                for(ImmutablePair<SednoUser,String> oldWorkContrib : oldWorkContributors){
                    if (value.getLeft().getId() == oldWorkContrib.getLeft().getId()){
                        return false;
                    }
                }
                return true;
            }            
        });
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            AuthorshipConfirmationRequestData message = new AuthorshipConfirmationRequestData(user, localeForUser(user), newWork);
            authorshipConfirmationRequestSender.sendMessage(message);
        }
    }
    
    /**
     * Sends one affiliation request per bibliography manager of each unconfirmed institution of
     * the work, skipping the author. The message carries the institution name, the work's original
     * title and its id.
     */
    @Override
    public void sendAffiliationConfirmRequestNewWork(Work work, SednoUser author) {
        List<ImmutablePair<SednoUser,String>> addressees = computeUnconfirmedInstitutions(work.getWorkInstitutions(), author);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            String institutionName = addressee.getRight();
            AffiliationConfirmationRequestData message = new AffiliationConfirmationRequestData(user, localeForUser(user), institutionName, work.getOriginalTitle(), work.getId());
            affiliationConfirmationRequestSender.sendMessage(message);
        }
    }    

    /**
     * Keeps only work-institution links whose idWorkInstitution is absent from the old work, then
     * applies the same unconfirmed, not-the-author selection as for a new work. Both works'
     * institution lists must be non-null, since both are iterated without a check. Example: old
     * links {1, 2} and new links {2, 3} leave only link 3, which then needs to be unconfirmed to
     * produce any request.
     */
    @Override
    public void sendAffiliationConfirmRequestModifiedWork(Work oldWork, Work newWork, SednoUser author){
        final List<WorkInstitution> oldWorkAffils = oldWork.getWorkInstitutions();
        List<WorkInstitution> newWorkAffils = newWork.getWorkInstitutions();
        List<WorkInstitution> workInstitutions = FuncTools.filterList(newWorkAffils, new Filter<WorkInstitution>(){
            @Override
            public boolean check(WorkInstitution value) {
                for(WorkInstitution oldWorkAffil : oldWorkAffils){
                    if (value.getIdWorkInstitution() == oldWorkAffil.getIdWorkInstitution()){
                        return false;
                    }
                }
                return true;
            }            
        });
        List<ImmutablePair<SednoUser,String>> addressees = computeUnconfirmedInstitutions(workInstitutions, author);
        for(ImmutablePair<SednoUser,String> addressee : addressees){
            SednoUser user = addressee.getLeft();
            String institutionName = addressee.getRight();
            AffiliationConfirmationRequestData message = new AffiliationConfirmationRequestData(user, localeForUser(user), institutionName, newWork.getOriginalTitle(), newWork.getIdWork());
            affiliationConfirmationRequestSender.sendMessage(message);
        }
    }    
    
    /**
     * Shared recipient builder for the persons-based send methods: it builds the list for the
     * given type and drops every pair whose user has the excluded user's id, including
     * institution-manager pairs held by that user.
     */
    public List<ImmutablePair<SednoUser,String>> computeOtherThanAuthorInterestedPersons(Work work, final SednoUser author, ContributionType type){
        List<ImmutablePair<SednoUser,String>> contributors = computeContributors(work, type);
        List<ImmutablePair<SednoUser,String>> otherThanAuthorInterestedPersons = FuncTools.filterList(contributors, new Filter<ImmutablePair<SednoUser,String>>(){
            @Override
            public boolean check(ImmutablePair<SednoUser,String> value) {
                return value.getLeft().getId() != author.getId();
            }            
        });
        return otherThanAuthorInterestedPersons;
    }
    
    /**
     * Maps a ContributionType to a recipient list. The combined types append the institution pairs
     * to the list returned by the person lookup, which computeAuthors creates fresh on each call,
     * so the addition touches nothing shared. Any other type returns null.
     */
    public List<ImmutablePair<SednoUser,String>> computeContributors(Work work, ContributionType type){
        if (type.equals(ContributionType.CONFIRMED_PERSONS))
            return computeConfirmedAuthors(work);
        
        else if (type.equals(ContributionType.CONFIRMED_INSTITUTIONS))
            return computeConfirmedInstitutions(work);
        
        else if (type.equals(ContributionType.UNCONFIRMED_PERSONS))
            return computeUnconfirmedAuthors(work);
        
        else if (type.equals(ContributionType.CONFIRMED_PERSONS_AND_INSTITUTIONS)) {
            List<ImmutablePair<SednoUser,String>> addressees = computeConfirmedAuthors(work);
            addressees.addAll(computeConfirmedInstitutions(work));
            return addressees;
        } 
        
        else if (type.equals(ContributionType.UNCONFIRMED_PERSONS_AND_INSTITUTIONS)) {
            List<ImmutablePair<SednoUser,String>> addressees = computeUnconfirmedAuthors(work);
            addressees.addAll(computeUnconfirmedInstitutions(work));
            return addressees;
        }
        
        return null;
    }
    
    private List<ImmutablePair<SednoUser,String>> computeConfirmedAuthors(Work work){
        return computeAuthors(work, true);
    }
    
    private List<ImmutablePair<SednoUser,String>> computeConfirmedInstitutions(Work work){
        return computeInstitutions(work, true);
     }
    
    private List<ImmutablePair<SednoUser,String>> computeUnconfirmedAuthors(Work work){
        return computeAuthors(work, false);
    }
    
    private List<ImmutablePair<SednoUser,String>> computeUnconfirmedInstitutions(Work work){
        return computeInstitutions(work, false);
     }
    
    /**
     * Takes an explicit list rather than a work so the modified-work path can pass a pre-filtered
     * subset of links, and removes pairs for the author the same way
     * computeOtherThanAuthorInterestedPersons does.
     */
    private List<ImmutablePair<SednoUser,String>> computeUnconfirmedInstitutions(List<WorkInstitution> workInstitutions, final SednoUser author){
        List<ImmutablePair<SednoUser,String>> results = computeInstitutions(workInstitutions, false);
        List<ImmutablePair<SednoUser,String>> filteredResults = FuncTools.filterList(results, new Filter<ImmutablePair<SednoUser,String>>() {
            @Override
            public boolean check(ImmutablePair<SednoUser,String> value) {
                return value.getLeft().getId() != author.getId();
            }
        });
        return filteredResults;
    }    
    
    /**
     * Collects the bound users of contributions that are assigned to a person and whose confirmed
     * flag equals the argument. Each pair's right side is null, which the send methods read as an
     * author addressee. Persons with no bound user are skipped, and a null contribution list
     * yields an empty list.
     */
    private List<ImmutablePair<SednoUser,String>> computeAuthors(Work work, boolean confirmed){
        List<ImmutablePair<SednoUser,String>> result = new ArrayList<ImmutablePair<SednoUser,String>>();
        if (work.getContributions() != null) {
            for (Contribution contribution : work.getContributions()) {
                if (contribution.isAssignedToPerson() && contribution.isConfirmed() == confirmed){
                    Person person = contribution.getPerson();
                    SednoUser user = getSednoUserFromPerson(person);
                    
                    if (user != null){
                        result.add(new ImmutablePair(user, null));
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Produces one pair per bibliography manager of each link whose confirmed flag matches and
     * whose institution is non-null. An institution with three managers therefore yields three
     * pairs with the same name. A null institution list yields an empty result.
     */
    private List<ImmutablePair<SednoUser,String>> computeInstitutions(Work work, boolean confirmed){
        List<ImmutablePair<SednoUser,String>> result = new ArrayList<ImmutablePair<SednoUser,String>>();
        if (work.getWorkInstitutions() != null){
            for (WorkInstitution workInstitution : work.getWorkInstitutions()){
                if (workInstitution.isConfirmed() == confirmed){
                    Institution institution = workInstitution.getInstitution();
                    if (institution != null){
                        List<SednoUser> bibManagers = bibliographyManagerChecker.findAllBibiliographyManager(institution);
                        for (SednoUser bibManager : bibManagers){
                            result.add(new ImmutablePair(bibManager, institution.getName())); // We send notification institution has given bibliography privilege, it may or not may be persons affiliation  
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Same selection as the work-based overload, but the list is iterated without a null check, so
     * callers must pass a non-null list.
     */
    private List<ImmutablePair<SednoUser,String>> computeInstitutions(List<WorkInstitution> workInstitutions, boolean confirmed){
        List<ImmutablePair<SednoUser,String>> result = new ArrayList<ImmutablePair<SednoUser,String>>();
        for (WorkInstitution workInstitution : workInstitutions){
            if (workInstitution.isConfirmed() == confirmed){
                Institution institution = workInstitution.getInstitution();
                if (institution != null){
                    List<SednoUser> bibManagers = bibliographyManagerChecker.findAllBibiliographyManager(institution);
                    for (SednoUser bibManager : bibManagers){
                        result.add(new ImmutablePair(bibManager, institution.getName())); // We send notification institution has given bibliography privilege, it may or not may be persons affiliation  
                    }
                }
            }
        }
        return result;
    } 
    
    /**
     * Reloads the person through the DAO when it has a non-zero id, so the bound user is read from
     * the stored record rather than from the instance held by the contribution; a zero id keeps
     * the given instance. Returns null for a null person or one with no bound user.
     */
    private SednoUser getSednoUserFromPerson(Person person){
        if (person != null) {
            if (person.getId() != 0){
                person = dataObjectDAO.get(Person.class, person.getId());
            }
            dataObjectDAO.initialize(person);
            if (person.getBoundedUser() != null) {
                return person.getBoundedUser();
            }
        }
        return null;
    }
  
    /**
     * Uses the user's MAIL_LANGUAGE setting string as the locale's language, so each addressee's
     * message is built in the language that user chose.
     */
    private Locale localeForUser(SednoUser user) {
        return new Locale(userSettingsService.getAsString(user.getId(), SettingName.MAIL_LANGUAGE));
    }
}
