/*
 * Voting card owned by an institution. Voting.addVotingCard builds one when the owner is an
 * Institution, and stores the owner as a lazily loaded many-to-one reference. initialize loads the
 * card's lazy associations and then the owner's own data.
 */
package pl.edu.sybeto.sedno.model.work;

import com.google.common.base.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Voting card of type INSTITUTIONAL
 */
@Entity
public class InstitutionalVotingCard extends VotingCard {

	private Institution cardOwner;

	public InstitutionalVotingCard() {
		super();
	}

	public InstitutionalVotingCard(Voting voting, Institution cardOwner) {
		super(voting);
		this.cardOwner = cardOwner;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)@JoinColumn(name="fk_card_owner_institution")
	@Index(name = "voting_card_institution_idx") 
	public Institution getCardOwner() {
		return cardOwner;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(InstitutionalVotingCard.class)
			.add("id", this.getId())
			.add("vote", this.getVote())
			.add("institution", this.getCardOwner())
			.toString();
	}

	@Override
	public void initialize() {
		Hibernate.initialize(this.getVoter());
		// The voter stays null until the card is used through VotingCard.doVote, so it is
		// initialized only when present.
		if (this.getVoter()!=null) {
			this.getVoter().initialize();
		}
		Hibernate.initialize(this.getVoting());
		Hibernate.initialize(this.getCardOwner());
		this.getCardOwner().initialize();
	}
	
	/**
	 * This private setter lets the persistence layer fill the owner, since the mapping sits on the
	 * getter.
	 */
	private void setCardOwner(Institution cardOwner) {
		this.cardOwner = cardOwner;
	}
}
