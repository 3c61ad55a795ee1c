/*
 * Records changes to works as change-request revisions and runs votings on important changes.
 * addOrModifyWork validates and saves a work. A new work gets a revision accepted at once. A
 * modified work gets a diffed revision that is accepted unless it is important and not
 * auto-accepted; in that case it stays open under a voting with one card per owner. A work whose
 * last revision is open is frozen and cannot be modified. vote and its wrappers fill voting cards,
 * and a voting that closes accepts or cancels its revision. Revisions handed out get
 * property-level diffs for their metadata change requests.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.BeanOperationPolicy;
import pl.edu.sybeto.sedno.common.util.BeanUtil;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingCard;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.service.indexer.IndexUpdateDAO;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkOperationResult;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

public class WorkChangeServiceImpl implements WorkChangeService {

	private Logger logger = LoggerFactory.getLogger(WorkChangeServiceImpl.class);

	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Autowired
	private GeneralValidator generalValidator;

	@Autowired
	private CrmDiffService crmDiffService;

	@Autowired
	private WorkChangeRepository workChangeRepository;

	@Autowired
	private ChangeRequestManager changeRequestManager;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	@Autowired
	private WorkRepository workRepository;

	@Autowired
	private UserService userService;

	@Autowired
	private InstitutionQuest2013Service institutionQuest2013Service;

	@Autowired
	private IndexUpdateDAO indexUpdateDAO;

	/**
	 * Restricts metadata diffs to declared properties and treats WorkMetadata.MY_VALUE_CLASSES as
	 * values; used only by doDiffOnMetadata.
	 */
	public static final BeanOperationPolicy WORK_METADATA_DIFF_POLICY =
			new BeanOperationPolicy(BeanOperationPolicy.PropertySubset.DECLARED_ONLY, WorkMetadata.MY_VALUE_CLASSES);

	@Override
	public boolean isFrozen(int idWork) {
		// Only the latest revision matters: the work stays frozen while that revision is open,
		// whatever came before it.
		Revision rev = this.workChangeRepository.getLastRevision(idWork);
		if (rev == null) {
			// no revisions ever created, no freezing
			return false;
		} else {
			return rev.isOpen();
		}
	}

	/**
	 * specially prepared for GUI usage
	 * 
	 */
	public Revision loadRevisionForUI(int revisionId) {
		// doDiffOnMetadata fills property changes into the change requests of this loaded revision
		// in place.
		Revision rev = this.changeRequestManager.loadRevisionWithReferences(revisionId);

		// add change description of metadata
		doDiffOnMetadata(rev);

		return rev;
	}

	public Voting vote(int idVotingCard, Vote vote, SednoUser executor) {
		Preconditions.checkNotNull(executor);

		VotingCard card = this.dataObjectDAO.get(VotingCard.class, idVotingCard);
		Voting voting = card.getVoting();

		// Votes are accepted only on a running voting; a closed one fails with
		// IllegalStateException.
		Preconditions.checkState(VotingStatus.IN_PROGRESS == voting.getVotingStatus());

		// doVote may close the voting, and the voting is saved before its revision is accepted or
		// cancelled below.
		voting.doVote(card, vote, executor);
		this.dataObjectDAO.saveOrUpdate(voting);

		// A voting that is still open leaves the revision untouched.
		if (VotingStatus.IN_PROGRESS == voting.getVotingStatus()) {
			return voting;
		}

		Revision revision = voting.getRevision();

		if (VotingStatus.ACCEPTED == voting.getVotingStatus()) {
			logger.info("Voting " + voting.getId() + " is closed with ACCEPTANCE, accepting revision " + revision.getId() + " ...");
			this.changeRequestManager.acceptRevision(revision.getId(), executor.getLogin());
			// the accepted change is the work's modification: re-indexed, new OAI datestamp
			voting.getWork().resetModDate();
		}

		if (VotingStatus.VETOED == voting.getVotingStatus()) {
			logger.info("Voting " + voting.getId() + " is closed with VETO, canceling revision " + revision.getId() + " ...");
			this.changeRequestManager.cancelRevision(revision.getId(), executor.getLogin());
		}

		return voting;

	}

	@Override
	public WorkOperationResult addOrModifyWork(Work work, SednoUser executor) {
		return addOrModifyWork(work, executor, false);
	}

	/**
	 * With forceAutoAccept an important change is accepted at once, as for an auto-accepted
	 * executor.
	 */
	@Override
	public WorkOperationResult addOrModifyWork(Work work, SednoUser executor, boolean forceAutoAccept) {

		Preconditions.checkNotNull(work, "addOrModifyWork(): work is null");
		Preconditions.checkNotNull(executor, "addOrModifyWork(): executor is null");
		// The passed object must not be persistent according to the DAO; the stored version is
		// loaded separately below for comparison.
		Preconditions.checkArgument(!this.dataObjectDAO.isPersistent(work));

		if (isFrozen(work.getId())) {
			throw new IllegalArgumentException("Work " + work + " is frozen, it has open revision");
		}

		// The user's numeric id, not a login name, is recorded as the author of the revision.
		String userLogin = Integer.toString(executor.getIdSednoUser());

		// Any validation error aborts before anything is saved. Warnings still pass, and the
		// completed flag has been set in both cases.
		Result res = validateAndSetCompletedFlag(work);
		if(res.isError())
			throw new IllegalArgumentException(res.toString());

		// saving work and related
		work.resetModDate();
		this.workRepository.saveWorkConference(work);

		Work previousVer = null;
		// The stored version is loaded, initialized and evicted, so its owners are available to
		// isAutoAccept and createVoting.
		if (!work.isTransient()) {
			// load previous version from db and detach it
			previousVer = this.dataObjectDAO.get(Work.class, work.getId());
			this.dataObjectDAO.initializeAndEvict(previousVer);
		}

		Revision revision = null;
		Message successMessage = null;
		Voting voting = null;

		// A new work has no previous version and never gets a voting; its revision is accepted
		// immediately.
		if (work.isTransient()) {
			logger.info("addOrModifyWork() registering new work ...");
			successMessage = Message.create(Severity.INFO).addCode("workService.addOrModifyWork.add.success");
			revision = this.crmDiffService.addObjectAndAccept(work, userLogin);
		} else {
			logger.info("saveOrUpdateJournalWithCRM() doing crm diff on " + work.getGlobalId() + " ...");
			revision = this.crmDiffService.generateRevision(work, userLogin);

			// forceAutoAccept short-circuits the ownership check, so isAutoAccept is not consulted
			// when it is true.
			boolean autoAccept = forceAutoAccept || isAutoAccept(previousVer, executor);

			if(autoAccept)
				logger.info(".. enabling autoAccept");

			// Only an important change without auto-accept is held for voting; unimportant changes
			// are accepted for any executor.
			if (isWorkChangeImportant(revision) && !autoAccept) {
				logger.info(".. change is Importatnt, so i'am not going to accept it");
				voting = createVoting(previousVer, revision, executor);
				logger.info(".. created voting : " + voting);
				successMessage =
						Message.create(Severity.INFO).addCode("workService.addOrModifyWork.revision.created.and.awaits.for.acceptance");
			} else {
				logger.info(".. change is not importatnt, so accept");
				successMessage = Message.create(Severity.INFO).addCode("workService.addOrModifyWork.update.success");
				this.changeRequestManager.acceptRevision(revision.getId(), userLogin);
			}
		}

		revision.cleanSession();
		// the institution questionnaire 2013 rows (WorkInstQuest) follow the saved work
		Work savedWork = this.workRepository.getInitializedWork(work.getId());
		institutionQuest2013Service.recalcWorkInstQuests(savedWork);
		// its persons are reindexed: the person index lists the institutions of the person's works
		for (Contribution contribution : savedWork.getContributions()) {
			if (contribution.getPerson() != null) {
				indexUpdateDAO.scheduleIndexing(contribution.getPerson().getIdPerson(), Person.class);
			}
		}
		// The returned revision gets metadata diffs the same way as in loadRevisionForUI.
		doDiffOnMetadata(revision);

		return new WorkOperationResult(revision, voting, successMessage);
	}

	/**
	 * The completed flag is true exactly when validation found no errors, and it is set even when
	 * the result is an error.
	 */
	public Result validateAndSetCompletedFlag(Work work){
		Result res = generalValidator.validate(work, new ValidationContext());
		work.setCompleted(!res.isError());
		return res;
	}

	@Override
	public Voting accept(Voting voting, SednoUser user) {
		return voteOnEmptyCards(voting, Vote.ACCEPT, user);
	}

	@Override
	public Voting reject(Voting voting, SednoUser user) {
		return voteOnEmptyCards(voting, Vote.VETO, user);
	}

	/**
	 * As {@link #accept(Voting, SednoUser)}: the voter may accept for all cards; jids are the
	 * voter's institutions with unconfirmed assignments (empty for an administrator), no filter.
	 */
	@Override
	public Voting accept(Voting voting, SednoUser user, List<Integer> jids) {
		// jids is not used; this behaves exactly like the two-argument accept, and reject below
		// does the same.
		return voteOnEmptyCards(voting, Vote.ACCEPT, user);
	}

	@Override
	public Voting reject(Voting voting, SednoUser user, List<Integer> jids) {
		return voteOnEmptyCards(voting, Vote.VETO, user);
	}

	/** Casts the vote on each empty card in behalf of its owner, until the voting is closed. */
	private Voting voteOnEmptyCards(Voting voting, Vote vote, SednoUser user) {
		// With no empty cards, the given voting is returned unchanged.
		Voting result = voting;
		for (VotingCard emptyCard : voting.getEmptyCards()) {
			logger.info(".. voting " + vote + " on card in behalf of owner : " + emptyCard.getCardOwner());
			// The loop stops once the voting closes, because a further vote would fail the
			// IN_PROGRESS state check in vote().
			result = vote(emptyCard.getId(), vote, user);
			if (VotingStatus.IN_PROGRESS != result.getVotingStatus()) {
				break;
			}
		}
		return result;
	}

	public int acceptExpiredVotings() {
		List<Integer> expVotings = this.workChangeRepository.getAllExpiredOpenVotings();
		if (CollectionUtils.isEmpty(expVotings)) {
			logger.info("nothing to do, exit");
			return 0;
		}
		// Expired votings are closed by a technical user, which casts ACCEPT on each card still
		// empty.
		SednoUser autoVoter = this.userService.getOrCreateTechnicalUser("voting.cleaner");
		int i = 0;
		for (Integer idVoting : expVotings) {
			// The counter counts votings, not cards, so the return value is the number of expired
			// votings processed.
			i++;
			Voting v = this.dataObjectDAO.get(Voting.class, idVoting);
			logger.info(i + " .. accepting expired voting : " + v);
			for (VotingCard emptyCard : v.getEmptyCards()) {
				logger.info(".. .. accepting card in behalf of owner : " + emptyCard.getCardOwner());
				vote(emptyCard.getId(), Vote.ACCEPT, autoVoter);
			}
		}

		return i;
	}

	private boolean isAutoAccept(Work previousVer, SednoUser executor) {
		// Several owners never auto-accept, and no owners always does. With one owner, it accepts
		// only when the executor's OPI person equals that owner's matched person.
		if (previousVer.getOwners().size() > 1) {
			return false;
		} else if (previousVer.getOwners().size() == 0) {
			return true;
		} else {
			// single owner: auto accept only when the executor is that owner
			Matchable singleOwner = previousVer.getOwners().get(0);

			// Both sides must be non-null, so an unmatched owner or an executor without an OPI
			// person gives false.
			return (singleOwner.getMatching() != null && executor.getOpiPerson() != null && executor.getOpiPerson().equals(
					singleOwner.getMatching()));
		}
	}

	private Voting createVoting(Work previousVer, Revision importantChange, SednoUser executor) {
		Voting voting = new Voting(previousVer, importantChange, executor);

		// Each owner receives one card. An owner without a match throws before saveOrUpdate, so
		// the voting is not saved.
		for (Matchable owner : previousVer.getOwners()) {

			if (owner.getMatching() == null) {
				throw new RuntimeException("owner.getMatching() == null, can't create voting card");
			}

			voting.addVotingCard(owner.getMatching());
		}

		this.dataObjectDAO.saveOrUpdate(voting);

		return voting;
	}

	private boolean isWorkChangeImportant(Revision revision) {
		return revision.isChangeImportatnt();
	}

	/**
	 * add description for diff on work.metadata
	 * 
	 * 
	 * @param rev
	 */
	@SuppressWarnings("unchecked")
	private void doDiffOnMetadata(Revision rev) {
		Method metadataGetter = ReflectionUtil.findGetter("getMetadata", Work.class);
		for (ChangeRequest cr : rev.getChangeRequests()) {
			// Only change requests made through Work.getMetadata are diffed; requests with a null
			// getter name are skipped.
			if (cr.getGetterName() != null && cr.getGetterName().equals(metadataGetter.getName())) {
				// A null side becomes an empty WorkMetadata, so an added or removed metadata
				// object diffs against blank values.
				WorkMetadata oldVersion = wrapNullAndHydrate((WorkMetadata) cr.getOldValue());
				WorkMetadata newVersion = wrapNullAndHydrate((WorkMetadata) cr.getNewValue());

				cr.setPropertyChanges__(BeanUtil.diff(oldVersion, newVersion, WORK_METADATA_DIFF_POLICY));
			}
		}
	}

	private WorkMetadata wrapNullAndHydrate(WorkMetadata meta) {
		if (meta == null) {
			return new WorkMetadata();
		}

		// Dictionary stubs are hydrated in place, so the diff compares full dictionary values and
		// the same instance is returned.
		List<AbstractDict> list = meta.extractDicts();
		this.dictionaryRepository.hydrateDictStubs(list);
		return meta;
	}

}
