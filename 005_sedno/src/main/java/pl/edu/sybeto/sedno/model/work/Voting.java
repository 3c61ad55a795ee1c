package pl.edu.sybeto.sedno.model.work;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.validator.constraints.NotEmpty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Voting will be started on a work to access some critical operation.
 * You should check {@link #getVotingStatus()} to make sure that the operation will be
 * permitted.
 */
@Entity
@Table(name = "SDC_VOTING")
@SequenceGenerator(name = "seq_voting", allocationSize = 1, sequenceName = "seq_voting")
public class Voting extends ADataObject {

	private final static Logger logger = LoggerFactory.getLogger(ADataObject.class);

	private int idVoting;

	/** status of voting : in progress, finished/accepted, finished/vetoed */
	private VotingStatus votingStatus;

	/** voting tokens of all required voters, namely people who take part in the the voting  */
	private List<VotingCard> votingCards;

	/** the revision of the work at voting creation, never changes */
	private Revision revision;
	/** this voting is requested on and is needed to access some critical operation on this work */
	private Work work;

	/** predicted date of end of this voting, one month after creation */
	private Date expirationDate;
	private Date finishedDate;
	/** SednoUser who started this RFC (in the context of specific workflow/operation) */
	private SednoUser createdBy;


	public Voting() {
	}

	/**
	 * All three arguments are required; a new voting starts IN_PROGRESS with no cards and expires
	 * one month later.
	 */
	public Voting(Work work, Revision revision, SednoUser createdBy) {
		Preconditions.checkNotNull(work);
		Preconditions.checkNotNull(revision);
		Preconditions.checkNotNull(createdBy);

		this.createdBy = createdBy;
		this.votingStatus = VotingStatus.IN_PROGRESS;
		this.votingCards = Lists.newArrayList();
		this.revision = revision;
		this.work = work;
		// DateUtils.addMonths clamps to the month end, so a voting created on the 31st expires on
		// the last day of a shorter following month.
		this.expirationDate = DateUtils.addMonths(new Date(), 1);
	}

	@Override
	final public void initialize() {
		createdBy.initialize();
	}
	@Override
	public final void accept(Visitor<DataObject> visitor) {
		// Visits this voting first, then each card in list order.
		super.accept(visitor);
		for (VotingCard card : this.getVotingCards()) {
			card.accept(visitor);
		}
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_voting")
	public int getIdVoting() {
		return idVoting;
	}

	/** @return date when finalization should have been carried out. Predicted date */
	public Date getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @return true if voting expiration date has been exceeded
	 */
	@Transient
	public boolean isExpired() {
		// Strictly after, so at the exact expiration instant the voting is not yet expired. Expiry
		// is only reported and never changes the status.
		return new Date().after(expirationDate);
	}

	/** @return real date when voting finalization was carried out. Actual date */
	public Date getFinishedDate() {
		return finishedDate;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	@NotNull
	public VotingStatus getVotingStatus() {
		return votingStatus;
	}

	/** collection of tokens which allow voters to take part in the voting */
	@NotEmpty
	@OneToMany(mappedBy = "voting", fetch = FetchType.LAZY)
	@Cascade( { org.hibernate.annotations.CascadeType.PERSIST,
		org.hibernate.annotations.CascadeType.SAVE_UPDATE,
	org.hibernate.annotations.CascadeType.REMOVE })
	@OrderBy(value = "idVotingCard")
	public List<VotingCard> getVotingCards() {
		// Covers instances made with the no-arg constructor and never filled, so callers always
		// get a mutable list.
		if (votingCards == null) {
			votingCards = Lists.newArrayList();
		}
		return votingCards;
	}

	/** a revision used to display work before user vote, never changes */
	@OneToOne(fetch = FetchType.LAZY)
	@Index(name = "voting_revision_idx")
	public Revision getRevision() {
		return revision;
	}

	/** @return work this voting is about */
	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "voting_work_idx")
	public Work getWork() {
		return work;
	}

	/** SednoUser who started this RFC (in the context of specific workflow/operation) */
	@ManyToOne(fetch = FetchType.LAZY)
	public SednoUser getCreatedBy() {
		return createdBy;
	}

	/** 
	 * vote on this work in this voting for this card by this voter as vote
	 * @param card
	 * @param vote
	 * @param voter
	 */
	public void doVote(VotingCard card, Vote vote, SednoUser voter) {
		Preconditions.checkNotNull(vote);
		Preconditions.checkNotNull(card);
		Preconditions.checkNotNull(voter);
		// Rejects a card that belongs to another voting.
		Preconditions.checkArgument(card.getVoting().equals(this), "This is not my card");

		// Throws if the card is already used or the vote is EMPTY, so a rejected vote never
		// reaches tryToClose.
		card.doVote(vote, voter);

		// Status is re-evaluated after every vote, so the first veto or the last accepting card
		// closes the voting at once.
		tryToClose();
	}


	/** try to actually finish voting. If any card is vetoed, then voting will be marked 
	 * as VETOED; if all cards are accepted, then voting will be marked as ACCEPTED.
	 * In both cases finishedDate will be set */
	private void tryToClose() {
		// ACCEPTED and VETOED are final; votes later cast on remaining empty cards leave status
		// and finishedDate untouched.
		if (!VotingStatus.IN_PROGRESS.equals(getVotingStatus())) {
			// only a voting in progress can be closed
			return;
		}

		VotingStatus cardsStatus = getCardsStatus();

		// Only a change to ACCEPTED or VETOED stamps finishedDate; while still IN_PROGRESS it
		// stays null.
		if (getVotingStatus() != cardsStatus) {
			finishedDate = new Date();
			setVotingStatus(cardsStatus);
		}
	}

	@Transient
	private VotingStatus getCardsStatus() {
		// A single VETO decides at once, whatever its position. Cards ACCEPT, EMPTY, ACCEPT give
		// IN_PROGRESS; three ACCEPT give ACCEPTED. With no cards allAccepted stays true, so an
		// empty list yields ACCEPTED.
		boolean allAccepted = true;
		for (VotingCard card : getVotingCards()) {
			if (Vote.VETO == card.getVote()) {
				return VotingStatus.VETOED;
			} else if (Vote.ACCEPT != card.getVote()) {
				allAccepted = false;
			}
		}
		if (allAccepted) {
			return VotingStatus.ACCEPTED;
		} else {
			return VotingStatus.IN_PROGRESS;
		}
	}

	@Transient
	public List<VotingCard> getEmptyCards() {
		List<VotingCard> list = Lists.newArrayList();
		for (VotingCard card : getVotingCards()) {
			if (Vote.EMPTY == card.getVote()) {
				list.add(card);
			}
		}
		return list;
	}

	@Transient
	public int getEmptyCardsCount() {
		return getEmptyCards().size();
	}


	public VotingCard addVotingCard(ReferenceEntity cardOwner) {
		Preconditions.checkNotNull(cardOwner);
		// Cards can be added only before the voting is persisted.
		if (!isTransient()) {
			throw new IllegalStateException("can't add voting card for persistent voting");
		}

		// An owner that already holds a card gets that card back, so each owner has at most one
		// card.
		VotingCard existing = getVotingCard(cardOwner);
		if (existing != null) {
			return existing;
		}

		VotingCard card = null;
		// Only Person and Institution owners are supported; any other ReferenceEntity throws
		// NotImplementedException.
		if (cardOwner instanceof Person) {
			card = new PersonalVotingCard(this, (Person) cardOwner);
		} else if (cardOwner instanceof Institution) {
			card = new InstitutionalVotingCard(this, (Institution) cardOwner);
		} else {
			throw new NotImplementedException();
		}

		getVotingCards().add(card);
		logger.debug("created voting card : " + card);
		return card;
	}


	@Transient
	public VotingCard getVotingCard(ReferenceEntity cardOwner) {
		for (VotingCard card : getVotingCards()) {
			// Matches by the owner's equals and returns the first match, or null when the owner
			// holds no card.
			if (card.getCardOwner().equals(cardOwner)) {
				return card;
			}
		}
		return null;
	}

	@Override
	public java.lang.String toString() {
		return Objects	.toStringHelper(Voting.class)
		.add("id", this.getId())
		.add("status", this.getVotingStatus())
		.add("votingCards", this.getVotingCards().size())
		.add("expired?", this.isExpired())
		.toString();
	}

	/**
	 * The mapping annotations sit on the getters, so Hibernate uses property access and needs
	 * these private setters even though no code here calls them.
	 */
	@SuppressWarnings("unused")
	private void setRevision(Revision revision) {
		this.revision = revision;
	}

	public void setCreatedBy(SednoUser createdBy) {
		this.createdBy = createdBy;
	}

	private void setVotingCards(List<VotingCard> votingCards) {
		this.votingCards = votingCards;
	}

	@SuppressWarnings("unused")
	private void setVotingStatus(VotingStatus votingStatus) {
		this.votingStatus = votingStatus;
	}

	@SuppressWarnings("unused")
	private void setWork(Work work) {
		this.work = work;
	}

	@SuppressWarnings("unused")
	private void setExpirationDate(Date dateToClose) {
		this.expirationDate = dateToClose;
	}

	@SuppressWarnings("unused")
	private void setFinishedDate(Date finishedDate) {
		this.finishedDate = finishedDate;
	}

	@SuppressWarnings("unused")
	private void setIdVoting(int idVoting) {
		this.idVoting = idVoting;
	}

}
