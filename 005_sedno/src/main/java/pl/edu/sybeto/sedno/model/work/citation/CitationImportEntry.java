/*
 * Tracks one citation of an import batch through a single state change. It starts as NEW and moves
 * once to PROCESSED, with the work it produced, or to REJECTED, with a reason and, for duplicates,
 * the earlier entry it repeats. process, rejectAsDuplicate and resign each check for NEW first and
 * throw IllegalStateException otherwise, so a second transition is refused. The link to its
 * CitationImport is set through the package-private setter, which
 * CitationImport.addCitationImportEntry calls.
 */
package pl.edu.sybeto.sedno.model.work.citation;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.Work;

@Entity
@Table(name = "SDC_CITATION_IMPORT_ENTRY")
@SequenceGenerator(name = "seq_citation_import_entry", allocationSize = 1, sequenceName = "seq_citation_import_entry")
public class CitationImportEntry extends ADataObject {
	private static final long serialVersionUID = 1L;

	/** the processing state of a {@link CitationImportEntry} **/
	public enum Status {
		NEW, PROCESSED, REJECTED
	}

	public enum RejectReason {
		/** citation import is considered as duplicate **/
		DUPLICATE,
		/** import is rejected by importer **/
		RESIGNED
	}

	private int idCitationImportEntry;
	private CitationImport citationImport;
	private String citationText;
	private Status status;
	private RejectReason rejectReason;
	/**
	 * Set from outside through its public setter; this class never computes it from the citation
	 * text.
	 */
	private String citationTextHash;
	/** this is the work in SEDNO that is the result of import of the citation **/
	private Work importedWork;
	/***
	 * the entry of which this entry has been rejected as a duplicate
	 */
	private CitationImportEntry duplicateCitationImportEntry;

	/***
	 * 
	 * Used by Hibernate only.
	 */
	@SuppressWarnings("unused")
	private CitationImportEntry() {
	}

	/**
	 * Every entry built in business code starts as NEW, which the transition methods require; a
	 * loaded entry takes its status from its column.
	 */
	public CitationImportEntry(String citationText) {
		setStatus(CitationImportEntry.Status.NEW);
		setCitationText(citationText);
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_citation_import_entry")
	public int getIdCitationImportEntry() {
		return idCitationImportEntry;
	}

	@ManyToOne
	public CitationImport getCitationImport() {
		return citationImport;
	}

	@Column(columnDefinition = "text")
	public String getCitationText() {
		return citationText;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	public Status getStatus() {
		return status;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	public RejectReason getRejectReason() {
		return rejectReason;
	}

	@ManyToOne
	public Work getImportedWork() {
		return importedWork;
	}

	/**
	 * Self-reference to another entry of the same table, set only by rejectAsDuplicate and null
	 * for every other entry.
	 */
	@ManyToOne
	public CitationImportEntry getDuplicateCitationImportEntry() {
		return duplicateCitationImportEntry;
	}

	public String getCitationTextHash() {
		return citationTextHash;
	}

	/**
	 * A call on an entry that is already PROCESSED, for example processing the same citation
	 * twice, throws instead of replacing the imported work.
	 */
	public void process(Work importedWork) {
		if (!getStatus().equals(Status.NEW)) {
			throw new IllegalStateException("the status of the citation import entry should be 'NEW'");
		}
		setStatus(Status.PROCESSED);
		setImportedWork(importedWork);
	}

	public void rejectAsDuplicate(CitationImportEntry duplicateCitationImportEntry) {
		if (!getStatus().equals(Status.NEW)) {
			throw new IllegalStateException("the status of the citation import entry should be 'NEW'");
		}
		// Both fields must be set, because isDuplicated reads the reason whenever the status is
		// REJECTED.
		setStatus(Status.REJECTED);
		setRejectReason(RejectReason.DUPLICATE);
		setDuplicateCitationImportEntry(duplicateCitationImportEntry);
	}

	/** The importer rejects creating imported citation entry as work */
	public void resign() {
		if (!getStatus().equals(Status.NEW)) {
			throw new IllegalStateException("the status of the citation import entry should be 'NEW'");
		}
		setStatus(Status.REJECTED);
		// The duplicate link stays null, and isDuplicated returns false for a resigned entry.
		setRejectReason(RejectReason.RESIGNED);
	}

	@Transient
	public boolean isDuplicated() {
		// The status test comes first and short-circuits. The reason, which is null for NEW and
		// PROCESSED entries, is read only for REJECTED ones, where both reject paths have set it.
		return getStatus().equals(Status.REJECTED) && getRejectReason().equals(RejectReason.DUPLICATE);
	}

	@Override
	public void initialize() {
		// Delegates to the owning import, so its importer is loaded as well.
		getCitationImport().initialize();
	}

	private void setIdCitationImportEntry(int idCitationImportEntry) {
		this.idCitationImportEntry = idCitationImportEntry;
	}

	/**
	 * Package-private, so only code in this package, such as
	 * CitationImport.addCitationImportEntry, can set which import an entry belongs to.
	 */
	void setCitationImport(CitationImport citationImport) {
		this.citationImport = citationImport;
	}

	private void setCitationText(String citationText) {
		this.citationText = citationText;
	}

	private void setStatus(Status status) {
		this.status = status;
	}

	private void setRejectReason(RejectReason rejectReason) {
		this.rejectReason = rejectReason;
	}

	private void setImportedWork(Work importedWork) {
		this.importedWork = importedWork;
	}

	private void setDuplicateCitationImportEntry(CitationImportEntry duplicateCitationImportEntry) {
		this.duplicateCitationImportEntry = duplicateCitationImportEntry;
	}

	public void setCitationTextHash(String citationTextHash) {
		this.citationTextHash = citationTextHash;
	}

}
