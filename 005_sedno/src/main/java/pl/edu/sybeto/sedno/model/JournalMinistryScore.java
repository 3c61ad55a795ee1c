package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @see {@link JournalScore} 
 */
@Entity
@Table(name = "SDC_JOURNAL_MINISTRY_SCORE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name="seq_journal_ministry_score",  allocationSize=1, sequenceName = "seq_journal_ministry_score")
public class JournalMinistryScore extends JournalScore {

	/**
	 * Stored by name in 10-character columns; renaming a constant breaks the rows already saved.
	 */
	public static enum Category {
		H, S, TZ
	}

	public static enum MinistryList {

		A, B, C, Z
	}

	// #################################################################
	// Fields
	// #################################################################

	private int idJournalMinistryScore;

	/* category from JCR */
	private Category category;

	/* List A, B, C, Z from MNiSW */
	private MinistryList list;

	/*
	 * PIF, flag of being into Thomas Reuter database. UWAGA! Pole posiada
	 * funkcję wskaźnika "czy znajduje się w bazie Thomas Reuter wyszukanej po
	 * ISSN-ie czasopisma w poszczególnym suplemencie JCR". W pierwotnym
	 * dokumencie czytaliśmy:
	 * 
	 * W przypadku braku informacji o IF czasopisma zasadniczym wskaźnikiem
	 * dopuszczającym do liczby punktów uzyskiwanych na podstawie liczby cytowań
	 * jest obecność w jednej z dwóch baz danych: Web of Science (WoS), prowadzonej
	 * w ISI Thomson Reuters, lub Scopus, prowadzonej w Elsevier B.V.
	 */
	private Boolean pif;

	// #################################################################
	// Constructors
	// #################################################################

	public JournalMinistryScore() {
	}

	public JournalMinistryScore(int score, int yearFromTo) {
		super(score, yearFromTo);
	}


	public JournalMinistryScore(int score, int yearFromTo, MinistryList ministryList) {
		super(score, yearFromTo);
		this.list=ministryList;
	}
	
	/**
	 * The only constructor that sets category and pif.
	 */
	public JournalMinistryScore(int score, int yearFrom, int yearTo, Category category, MinistryList list, Boolean pif) {
		super(score, yearFrom, yearTo);
		this.category = category;
		this.list = list;
		this.pif = pif;
	}

	// #################################################################
	// Getter methods
	// #################################################################

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal_ministry_score")
	public int getIdJournalMinistryScore() {
		return idJournalMinistryScore;
	}


	@Enumerated(EnumType.STRING)
	@Column(length=10)
	public Category getCategory() {
		return category;
	}

	/**
	 * Boolean rather than boolean, so null is a third value distinct from false.
	 */
	public Boolean getPif() {
		return pif;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(length=10)
	public MinistryList getList() {
		return list;
	}

	@Override
	public String toString() {
	    // Category and pif are left out of the output.
	    return Objects.toStringHelper(JournalMinistryScore.class)
		    .add( "id", getId()       )
		    .add( "yearFrom", getYearFrom())
		    .add( "yearTo", getYearTo())
		    .add( "score", getScore()   )
		    .add( "list", list)
		    .toString();
	}

	// #################################################################
	// Setter methods
	// #################################################################

	protected void setIdJournalMinistryScore(int idJournalMinistryScore) {
		this.idJournalMinistryScore = idJournalMinistryScore;
	}

	/**
	 * Protected, so outside code sets these values only through the constructors.
	 */
	protected void setCategory(Category category) {
		this.category = category;
	}

	protected void setPif(Boolean pif) {
		this.pif = pif;
	}

	protected void setList(MinistryList list) {
		this.list = list;
	}

	
	
}
