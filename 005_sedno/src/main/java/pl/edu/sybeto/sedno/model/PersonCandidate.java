/*
 * Records that a person is a candidate for a contribution, together with where the match came from
 * and a numeric score. Each row links lazily to one Contribution and one Person, and initialize
 * loads both. Apart from the score, fields are set only by the constructor or by Hibernate through
 * the private setters, because the mapping sits on the getters.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.Person;

@Entity
@Table(name = "SDC_PERSON_CANDIDATE")
@SequenceGenerator(name = "seq_person_candidate", allocationSize = 1, sequenceName = "seq_person_candidate")
public class PersonCandidate
    extends ADataObject {

    private int idPersonCandidate;

    private Contribution contribution;
    
    private Person person;

    private PersonCandidateSource source;
    
    private float score;
    
    /**
     * Origin of the candidate, stored by constant name.
     */
    public enum PersonCandidateSource
    {
    	WORK_PROCESSING,
    	LIGHTWEIGHT_SEARCH
    }

    public PersonCandidate() {
    }

    /**
     * The score stays 0 until setScore is called. The source column is declared NOT NULL, so a
     * candidate built with a null source cannot be stored.
     */
    public PersonCandidate(Contribution contribution, Person person, PersonCandidateSource source) {

        this.contribution = contribution;
        this.person = person;
        this.source = source;
    }

    @Override
    public void initialize() {

        Hibernate.initialize(getPerson());
        Hibernate.initialize(getContribution());
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_person_candidate")
    public int getIdPersonCandidate() {
        return idPersonCandidate;
    }
    
    /**
     * Precision 6 with scale 4 leaves four digits after the point and two before it, so values up
     * to 99.9999 fit and extra decimals are cut to four places.
     */
    @Column(precision=6, scale=4)
    public float getScore() {
		return score;
	}

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "person_candidate_contribution_idx")
    public Contribution getContribution() {
        return contribution;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "person_candidate_person_idx")
    public Person getPerson() {
        return person;
    }

    /**
     * Zrodlo matchowania
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 20, nullable = false)
    public PersonCandidateSource getSource() {
        return source;
    }

    /**
     * Kept so Hibernate can set the sequence-generated id through property access.
     */
    @SuppressWarnings("unused")
	private void setIdPersonCandidate(int idPersonCandidate) {
        this.idPersonCandidate = idPersonCandidate;
    }

    private void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    private void setPerson(Person person) {
        this.person = person;
    }

    private void setSource(PersonCandidateSource source) {
        this.source = source;
    }

    public void setScore(float score) {
		this.score = score;
	}
}
