/*
 * Sends users one mail each that packs their pending PackableMessages. doWork walks users through
 * a UserIterator over the DAO, deletes vote reminders that no longer apply, sets aside reminders
 * not yet due, and calls sendPackOfMessages if SendMessageFilter accepts at least one remaining
 * message. That method collapses messages of equal type and identifier with performOverwrite,
 * mails the result in the user's mail language, then removes the packed messages from the DAO.
 * Services are autowired or set through setters; recordsNumber and
 * absolutelyDefaultMessageInterval come from setters only.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.service.messenger.chgvote.ImportantChangeVoteReminderMsgComputer;
import pl.edu.sybeto.sedno.service.notifier.packmessage.PackableMessageNotifier;
import pl.edu.sybeto.sedno.services.BibliographyManagerChecker;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.config.SettingName;
import pl.edu.sybeto.sedno.services.config.UserNotificationsSettingsService;
import pl.edu.sybeto.sedno.services.config.UserSettingsService;

public class PackableMessageRobotImpl implements PackableMessageRobot {
	private final Logger logger = LoggerFactory.getLogger(PackableMessageRobotImpl.class);

	@Autowired
	private PackableMessageDAO packableMessageDAO;
	@Autowired
	private PackableMessageNotifier packableMessageNotifier;
	@Autowired
	private UserSettingsService userSettingsService;
	@Autowired
	private UserNotificationsSettingsService userNotificationsSettingsService;
    @Autowired
    private WorkChangeRepository workChangeRepository;
    @Autowired
    private BibliographyManagerChecker bibliographyManagerChecker;

	/**
	 * Handed to UserIterator together with the DAO at the start of each run.
	 */
	private int recordsNumber;
	/**
	 * Passed to SendMessageFilter alongside the user's settings and the default intervals from
	 * UserNotificationsSettingsService.
	 */
	private int absolutelyDefaultMessageInterval;

	@Override
	public void doWork() {
		// One timestamp per run, so every user's due checks and filtering compare against the same
		// instant.
		Date currentTimestamp = new Date();
		logger.debug("PackableMessageRobot starting, will use "+currentTimestamp+" as current timestamp");
		Iterator<SednoUser> userIterator = new UserIterator(packableMessageDAO, recordsNumber);
        logger.debug("Starting to iterate over users");
        while (userIterator.hasNext())
        {
            SednoUser user = userIterator.next();
            logger.debug("OK, got user: " + user.getId());

            // Delete reminders about votings which are no longer in progress or no longer need this user's vote
            List<PackableMessage> userNotifications = new ArrayList<PackableMessage>(user.getPackableMessages());
            // userNotifications is a copy of the user's collection, so the deletion below can
            // shrink it without touching the user object.
            if (userNotifications.size() != 0) {
                deleteRemindersAboutVotingWhichIsClosed(user.getOpiPerson(), userNotifications);
            }
            // Leave only messages that are interesting now
            List<PackableMessage> userCurrentMessages = new ArrayList<PackableMessage>();
            for (PackableMessage message : userNotifications) {
                // Excludes only reminders whose latest send date is still in the future; messages
                // with a null type and all other types stay. A reminder must carry a non-null
                // latest send date, or after() throws.
                if (!(message.getType() != null // Maybe is not... the mail will be sent anyway
                    && message.getType().equals(PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER)
                    && message.getLatestSendDate().after(currentTimestamp))) {
                    userCurrentMessages.add(message);
                }
            }
            logger.debug("OK, number of messages: " + (userNotifications != null ? userNotifications.size() : "NULL"));
            Filter<PackableMessage> sendMessageFilter = new SendMessageFilter(currentTimestamp, user.getSednoUserSettings(), userNotificationsSettingsService.getDefaultIntervals(), absolutelyDefaultMessageInterval);
            // One message passing the filter is enough to send every current message, so messages
            // not yet due travel with the due one.
            if(FuncTools.atLeastOne(userCurrentMessages, sendMessageFilter)){ 
        		sendPackOfMessages(user, userCurrentMessages);
        	}
        }
                
        logger.debug("PackableMessageRobot finishes OK");
	}

	private void sendPackOfMessages(SednoUser targetUser, List<PackableMessage> messages) {
		// The user's login serves as the mail address.
		String targetEmail = targetUser.getLogin();
    	logger.debug("Preparing an email to "+targetEmail+" ("+messages.size()+" messages)");

    	// check for multiple messages
    	List<PackableMessage> overwrittenMessages = performOverwrite(messages);
    	
    	// send email
    	Locale userLocale = new Locale(userSettingsService.getAsString(targetUser.getId(), SettingName.MAIL_LANGUAGE));
    	// The mail uses the locale built from the MAIL_LANGUAGE setting string and carries only
    	// the collapsed list, while the removal after it deletes the full original list,
    	// superseded messages included; if notifyPack throws, nothing is removed and the messages
    	// remain for a later run.
    	packableMessageNotifier.notifyPack(userLocale,targetEmail,overwrittenMessages);
    	logger.debug("Notified "+targetEmail+" OK.");
    	
    	// remove messages
    	packableMessageDAO.removeMessages(messages);
    	logger.debug("Removed "+messages.size()+" packable messages.");
	}


	/**
	 * Keeps only the last message of each group that overrides one another, in list order, at the
	 * position where that last message stood. Example: [A work:1, B work:2, C work:1] of one type
	 * gives [A], then [A, B], then [A, B, C] minus A, that is [B, C].
	 */
	private List<PackableMessage> performOverwrite(List<PackableMessage> messages) {
		
		List<PackableMessage> result = new ArrayList<PackableMessage>();
		for(PackableMessage message:messages){
			result.add(message);
			
			// logic: compute list of messages to erase in additional step
			// to avoid iterator magic
			List<PackableMessage> tmp = new ArrayList<PackableMessage>();
			for(PackableMessage curr: result){
				if(overrides(message, curr)){
					tmp.add(curr);
				}
			}
		
			for(PackableMessage curr: tmp){
				result.remove(curr);
			}
		}
		
		return result;
	}

	/**
	 * Overrides only when the two are distinct objects, both types are non-null and equal, and the
	 * identifiers are both null or equal; a message with a null type never overrides another and
	 * is never overridden.
	 */
	private boolean overrides(PackableMessage laterMessage, PackableMessage earlierMessage) {
		if(laterMessage==earlierMessage) return false;
		
		// check types
		if(laterMessage.getType()!=null && earlierMessage.getType()!=null){
			if(laterMessage.getType().equals(earlierMessage.getType())){
				// check identifiers
				String laterMsgId = laterMessage.getIdentifier();
				String earlierMsgId = earlierMessage.getIdentifier();
				
				if(laterMsgId==null && earlierMsgId==null){
					return true;
				}
				
				if(laterMsgId!=null && earlierMsgId!=null){
					if(laterMsgId.equals(earlierMsgId)){
						return true;
					}
				}
			}
		}
		
		
		return false;
	}
	
    /**
     * Removes vote reminders that no longer apply, both from the DAO and from the given list,
     * which the caller keeps using afterwards. Only IMPORTANT_CHANGE_VOTE_REMINDER messages are
     * examined.
     */
    private void deleteRemindersAboutVotingWhichIsClosed(Person user, List<PackableMessage> messages) {
        List<PackableMessage> messagesToDelete = new ArrayList<PackableMessage>();
        for (PackableMessage message : messages) {
            if (message.getType() != null
                    && message.getType().equals(PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER)) {
                String identifier = message.getIdentifier();
                // The assert runs only when assertions are enabled; the parse relies on the
                // reminder format, so "revision:42" yields 42 and a non-numeric rest throws
                // NumberFormatException.
                assert identifier.startsWith(ImportantChangeVoteReminderMsgComputer.IDENTIFER_PREFIX);
                int revisionId = Integer.parseInt(identifier.substring(ImportantChangeVoteReminderMsgComputer.IDENTIFER_PREFIX.length()));
                Voting voting = workChangeRepository.getVoting(revisionId);
                // Finished votings (accepted, vetoed, deleted or expired) no longer need a
                // reminder.
                if (voting.getVotingStatus().equals(VotingStatus.ACCEPTED) || voting.getVotingStatus().equals(VotingStatus.VETOED)
                        || voting.isDeleted() || voting.isExpired()) {
                    messagesToDelete.add(message);
                }
                if (voting.getVotingStatus().equals(VotingStatus.IN_PROGRESS)) {
                    SednoUser messageUser = message.getSednoUser();
                    Person messagePerson = messageUser.getOpiPerson();
                    if (messagePerson == null) { // user without a person: check the institutions it manages
                        // A user without a person keeps the reminder only if at least one
                        // institution it manages has a non-empty voting card count above zero for
                        // this voting; with no managed institutions, the reminder is deleted.
                        List<Institution> institutions = bibliographyManagerChecker.findInstitutionByBibliographyManager(messageUser);
                        boolean activeVoting = false;
                        for (Institution institution : institutions) {
                            int institutionalVotingCardsCount = workChangeRepository.getInstitutionalNotEmptyVotingCardsCount(institution, voting.getIdVoting());
                            if (institutionalVotingCardsCount > 0) {
                                activeVoting = true;
                            }
                        }
                        if (!activeVoting) {
                            messagesToDelete.add(message);
                        }
                    } else {
                        // For a user linked to a person, any non-empty personal voting card for
                        // this voting deletes the reminder; a count of zero keeps it.
                        int personalVotingCardsCount = workChangeRepository.getPersonalNotEmptyVotingCardsCount(messagePerson, voting.getIdVoting());
                        if (personalVotingCardsCount != 0) {
                            messagesToDelete.add(message);
                        }
                    }
                }
            }
        }
        // Deletion happens in one call after the loop, so the list is never changed while it is
        // being iterated.
        packableMessageDAO.removeMessages(messagesToDelete);
        messages.removeAll(messagesToDelete);
    }
	

	// --- SETTERS ---
	
	public void setRecordsNumber(int recordsNumber) {
		this.recordsNumber = recordsNumber;
	}
	
	/**
	 * Both this setter and setPackableMessageDAO assign the same packableMessageDAO field, so
	 * whichever runs last wins.
	 */
	public void setPackableMessageRobotDAO(PackableMessageDAO packableMessageRobotDAO) {
		this.packableMessageDAO = packableMessageRobotDAO;
	}
	
	public void setPackableMessageNotifier(PackableMessageNotifier packableMessageNotifier){
		this.packableMessageNotifier = packableMessageNotifier;
	}

	public void setPackableMessageDAO(PackableMessageDAO packableMessageDAO) {
		this.packableMessageDAO = packableMessageDAO;
	}
	
	public void setAbsolutelyDefaultMessageInterval(int absolutelyDefaultMessageInterval) {
		this.absolutelyDefaultMessageInterval = absolutelyDefaultMessageInterval;
	}
	
	public void setUserSettingsService(UserSettingsService userSettingsService){
		this.userSettingsService = userSettingsService;
	}
	
	public void setUserNotificationsSettingsService(
			UserNotificationsSettingsService userNotificationsSettingsService) {
		this.userNotificationsSettingsService = userNotificationsSettingsService;
	}
}
