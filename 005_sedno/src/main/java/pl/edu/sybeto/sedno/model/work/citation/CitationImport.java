/*
 * Groups the citations of one import batch under a persistent record that holds their format and
 * the user who ran it. Entries are attached with addCitationImportEntry. It adds each entry to the
 * mapped collection and also sets the entry's back-reference, which is the side that stores the
 * link because the collection is mappedBy. Callers see entries only through read-only views,
 * either all of them or only those rejected as duplicates. initialize loads the lazily fetched
 * importer so it can be used later without a session.
 */
package pl.edu.sybeto.sedno.model.work.citation;

import com.google.common.collect.Lists;

import java.util.Collections;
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * An object of class {@link CitationImport} defines a batch of some formatted citations processed together.
 */
@Entity
@Table(name = "SDC_CITATION_IMPORT")
@SequenceGenerator(name = "seq_citation_import", allocationSize = 1, sequenceName = "seq_citation_import")
public class CitationImport extends ADataObject {
	private static final long serialVersionUID = 1L;

	/***
	 * the format of citations
	 *
	 */
	public enum CitationFormat {
		BIBTEX
	}
	
	/***
	 * unique id of the citation import
	 */
	private int idCitationImport;

	/** one entry for each citation from the batch **/
	private List<CitationImportEntry> citationImportEntries;
	
	private CitationFormat citationFormat;

	/** the user who has issued the citation import */
	private SednoUser importer;

	/***
	 * 
	 * Used by Hibernate only.
	 */
	@SuppressWarnings("unused")
	private CitationImport() {

	}
	/**
	 * 
	 * Constructor, to be used in business code
	 */
	public CitationImport(CitationFormat citationFormat, SednoUser importer) {
		setCitationFormat(citationFormat);
		setImporter(importer);
	}
	
	/**
	 * Mapping annotations sit on getters, so Hibernate reads and writes every persistent property
	 * through the getter and setter pairs, including the private ones.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_citation_import")
	public int getIdCitationImport() {
		return idCitationImport;
	}

	/**
	 * Returns a read-only view of the live list, not a copy. Entries added later through
	 * addCitationImportEntry appear in it, while calling add on the view throws
	 * UnsupportedOperationException.
	 */
	@Transient
	public List<CitationImportEntry> getCitationImportEntries() {
		return Collections.unmodifiableList(getCitationImportEntriesH());
	}

	/**
	 * This private getter and setter pair is the mapped collection. Because mappedBy points at the
	 * entry's citationImport, the entry side owns the foreign key. The cascades make saving the
	 * import save its entries and deleting it delete them.
	 */
	@OneToMany(mappedBy="citationImport", fetch=FetchType.LAZY)
	@Cascade(value = {CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})

	private List<CitationImportEntry> getCitationImportEntriesH() {
		// Creates the list on first use so a new object and the add path never see null; for a
		// loaded object the collection arrives through setCitationImportEntriesH.
		if (citationImportEntries == null) {
			citationImportEntries = Lists.newArrayList();
		}
		return citationImportEntries;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	public CitationFormat getCitationFormat() {
		return citationFormat;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	public SednoUser getImporter() {
		return importer;
	}

	/**
	 * Sets both sides of the link. Without the second step the entry would keep a null
	 * citationImport and be stored with no reference to this import.
	 */
	public void addCitationImportEntry(CitationImportEntry citationImportEntry) {
		getCitationImportEntriesH().add(citationImportEntry);
		citationImportEntry.setCitationImport(this);
	}

	@Override
	public void initialize() {
		// Only the importer is forced to load; the entry collection stays lazy.
		Hibernate.initialize(getImporter());
	}

	@Transient
	public List<CitationImportEntry> getDuplicatedCitationImportEntries() {
		// Builds a new filtered snapshot on each call. For example, with three entries of which
		// one was rejected as DUPLICATE, the result holds that one entry and does not follow later
		// changes.
		List<CitationImportEntry> duplicatedEntries = Lists.newArrayList();
		for (CitationImportEntry citationImportEntry : getCitationImportEntries()) {
			if (citationImportEntry.isDuplicated()) {
				duplicatedEntries.add(citationImportEntry);
			}
		}
		return Collections.unmodifiableList(duplicatedEntries);
	}
	
	private void setIdCitationImport(int idCitationImport) {
		this.idCitationImport = idCitationImport;
	}

	@SuppressWarnings("unused")
	private void setCitationImportEntriesH(List<CitationImportEntry> citationImportEntries) {
		this.citationImportEntries = citationImportEntries;
	}

	private void setCitationFormat(CitationFormat citationFormat) {
		this.citationFormat = citationFormat;
	}

	private void setImporter(SednoUser importer) {
		this.importer = importer;
	}

}
