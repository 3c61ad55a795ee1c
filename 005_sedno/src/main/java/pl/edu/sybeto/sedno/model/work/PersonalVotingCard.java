/*
 * Voting card owned by a person. Voting.addVotingCard builds one for a Person owner, kept in its
 * own column next to the institutional owner column in the shared card table.
 */
package pl.edu.sybeto.sedno.model.work;

import com.google.common.base.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * voting card of type PERSONAL
 */
@Entity
public class PersonalVotingCard extends VotingCard {
	
	private Person cardOwner;
	
	public PersonalVotingCard() {
		super();
	}
	
	public PersonalVotingCard(Voting voting, Person cardOwner) {
		super(voting);
		this.cardOwner=cardOwner;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)@JoinColumn(name="fk_card_owner_person")
	@Index(name = "voting_card_person_idx") 
	public Person getCardOwner() {
		return cardOwner;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(PersonalVotingCard.class)
			.add("id", this.getId())
			.add("vote", this.getVote())
			.add("person", this.getCardOwner())
			.toString();
	}

	@Override
	public void initialize() {
		Hibernate.initialize(this.getVoter());
		// An unused card has no voter yet, because only VotingCard.doVote sets it.
		if (this.getVoter()!=null) {
			this.getVoter().initialize();
		}
		Hibernate.initialize(this.getVoting());
		Hibernate.initialize(this.getCardOwner());
		this.getCardOwner().initialize();
	}

	/**
	 * The persistence layer fills the owner through this setter, because the mapping annotations
	 * are on the getter.
	 */
	private void setCardOwner(Person person) {
		this.cardOwner = person;
	}
}
