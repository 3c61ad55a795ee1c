package pl.edu.sybeto.sedno.model.work;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Voting card, can be used to vote on status of a work.
 * Each voting card belongs to a certain Voting. A voter can accept or veto.
 */
@Entity
@Table(name = "SDC_VOTING_CARD")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_voting_card", allocationSize = 1, sequenceName = "seq_voting_card")
public abstract class VotingCard extends ADataObject {

	/** id of the voting card */
	private int idVotingCard;

	/** vote itself */
	private Vote vote;

	/** date when the vote was made */
	private Date votingDate;
	/**
	 * Stays null until the card is used; it is the user who voted, who may differ from the card
	 * owner.
	 */
	private SednoUser voter;

	/** back reference to the voting this card belongs to */
	private Voting voting;

	public VotingCard() {
	}

	/**
	 * A card made here always starts EMPTY and is tied to exactly one voting.
	 */
	public VotingCard(Voting voting) {
		Preconditions.checkNotNull(voting);
		this.voting = voting;
		this.vote = Vote.EMPTY;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_voting_card")
	public int getIdVotingCard() {
		return idVotingCard;
	}

	/**
	 * Not stored on the card; revision and work are always read through the owning voting.
	 */
	@Transient
	public Revision getRevision() {
		return this.getVoting().getRevision();
	}

	/** actual object which is owner of this card, and whose votes will be counted */
	@Transient
	abstract public ReferenceEntity getCardOwner();

	@Transient
	public Work getWork() {
		return getVoting().getWork();
	}

	/** voting over work is backReference to voting  */
	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name = "voting_card_voting_idx")
	public Voting getVoting() {
		return voting;
	}

	/** state of VotingCard : EMPTY, ACCEPT, VETO
	 * @return state of VotingCard*/
	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	@Index(name = "voting_card_vote_idx")
	@NotNull
	public Vote getVote() {
		return vote;
	}

	public Date getVotingDate() {
		return votingDate;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	public SednoUser getVoter() {
		return voter;
	}

	/** was this vote used */
	@Transient
	public boolean isUsed() {
		// Cards made by the voting constructor start with EMPTY, so vote is set before this is
		// called.
		return !vote.equals(Vote.EMPTY);
	}

	/** package scope defence for calling this method based on POJO logic (The voting card can be used only be Voting.doVote() method */
	void doVote(Vote vote, SednoUser voter) {
		// A card can be used only once, and only with ACCEPT or VETO; EMPTY cannot be cast. The
		// vote, its date and the voter are recorded together.
		Preconditions.checkNotNull(vote);
		Preconditions.checkNotNull(voter);
		Preconditions.checkState(!isUsed(), "attempt to vote on *used* voting card");
		Preconditions.checkArgument(vote == Vote.ACCEPT || vote == Vote.VETO, "Illegal argument : " + vote);

		this.vote = vote;
		this.votingDate = new Date();
		this.voter = voter;
	}

	/**
	 * @return true, if owner of this card is its voter */
	@Transient
	public boolean isVoterIsCardOwner() {
		// Institution-owned cards never count as voted by their owner; for a person card the
		// voter's OPI person must equal the owner.
		if (getVoter() == null) {
			return false;
		}
		if (getCardOwner() instanceof Institution) {
			return false;
		}
		if (getCardOwner() instanceof Person) {
			Person owner = (Person) getCardOwner();
			if (getVoter().getOpiPerson() == null) {
				return false;
			}
			if (getVoter().getOpiPerson().equals(owner)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The mapping annotations are on the getters, so Hibernate writes through these private
	 * setters.
	 */
	@SuppressWarnings("unused")
	private void setVote(Vote vote) {
		this.vote = vote;
	}

	@SuppressWarnings("unused")
	private void setIdVotingCard(int idVotingCard) {
		this.idVotingCard = idVotingCard;
	}

	@SuppressWarnings("unused")
	private void setVotingDate(Date votingDate) {
		this.votingDate = votingDate;
	}

	@SuppressWarnings("unused")
	private void setVoter(SednoUser voter) {
		this.voter = voter;
	}

	@SuppressWarnings("unused")
	private void setVoting(Voting voting) {
		this.voting = voting;
	}


}
