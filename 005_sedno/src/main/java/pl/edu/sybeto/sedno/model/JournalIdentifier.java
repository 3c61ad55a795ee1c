/*
 * JPA entity holding one identifier of one journal, as a type plus a string value. Each row points
 * to its Journal through a lazily fetched many-to-one link, gets its key from a sequence that
 * hands out one number per call, and is kept in the read-write second-level cache.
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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.validation.groups.Default;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;

/**
 * The journal identifiers are implemented as OneToMany,
 * one row per identifier type and value.
 */
@Entity
@Table(name = "SDC_JOURNAL_IDENTIFIER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name = "seq_journal_identifier", allocationSize = 1, sequenceName = "seq_journal_identifier")
public class JournalIdentifier extends ADataObject {

	/**
	 * Stays 0 until the provider fills it from seq_journal_identifier on persist.
	 */
	private int idJournalIdentifier;

	/**
	 * This side owns the link, so the journal foreign key is written from this field.
	 */
	private Journal journal;

	private JournalIdentifierType type;

	private String value;


	// #################################################################
	// Constructors
	// #################################################################

	public JournalIdentifier() {
	}

	
	/**
	 * Leaves journal unset; the caller must call setJournal before persisting so the row is
	 * linked.
	 */
	public JournalIdentifier(JournalIdentifierType type) {
		this.type = type;
	}


	public JournalIdentifier(JournalIdentifierType type, String value) {
		this.type = type;
		this.value = value;
	}


	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator="seq_journal_identifier")
	public int getIdJournalIdentifier() {
		return idJournalIdentifier;
	}

	/**
	 * Lazy, so the journal is only loaded on first access, which needs an open persistence
	 * session.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="journal_identifier_idx1")
	public Journal getJournal() {
		return journal;
	}

	/**
	 * Stored as the enum constant's name, so constant names must fit in 20 characters.
	 */
	@NotNull(groups=Default.class)
	@Enumerated(EnumType.STRING)
	@Column(length=20)
	public JournalIdentifierType getType() {
		return type;
	}

	/**
	 * Together with NotNull, rejects both null and the empty string, in the Default validation
	 * group only.
	 */
	@NotNull(groups=Default.class)
	@Size(message="{field.notEmpty}", groups=Default.class, min=1)
	@Index(name="journal_identifier_value_idx")
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Printing journal calls its toString, which may load the lazy association.
		return "JournalIdentifier [journal=" + journal + ", id=" + getId()
				+ "]";
	}

	// #################################################################
	// Setter methods
	// #################################################################

	public void setIdJournalIdentifier(int idJournalIdentifier) {
		this.idJournalIdentifier = idJournalIdentifier;
	}


	/**
	 * Sets only this side of the link and does not add the identifier to the journal itself.
	 */
	public void setJournal(Journal journal) {
		this.journal = journal;
	}


	public void setType(JournalIdentifierType type) {
		this.type = type;
	}


	public void setValue(String value) {
		this.value = value;
	}
}
