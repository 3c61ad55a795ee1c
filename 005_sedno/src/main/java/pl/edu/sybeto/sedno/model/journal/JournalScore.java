/*
 * Persisted score that a journal holds for one year, copied from a score-list record. The table
 * allows one row per year and journal, and rows sit in a read-write second-level cache. The
 * record-based constructor copies the record's score, segment and list issue date, and links both
 * the record and its journal. These are copies taken at construction time, so later changes to the
 * record do not reach an existing score. @Id sits on the getter, so the mapping uses property
 * access.
 */
package pl.edu.sybeto.sedno.model.journal;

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
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;
import org.springframework.format.annotation.DateTimeFormat;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.Journal;

@Entity
@Table(name = "SDC_JOURNAL_SCORE", uniqueConstraints = @UniqueConstraint(columnNames = {"year", "fk_journal"}))
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name = "seq_journal_score", allocationSize = 1, sequenceName = "seq_journal_score")
public class JournalScore extends ADataObject {

    private static final long serialVersionUID = 1L;

    private int idJournalScore;

    private Journal journal;

    private int year;

    private int score;

    // Spring formatting pattern for binding and display (day-month-year); persistence uses the
    // getter's Jadira type instead.
    @DateTimeFormat(pattern = "dd-MM-yyyy")
    private LocalDate issueDate;

    // Segment of the score list the score came from; it is null when taken from a removal record.
    private JournalScoreListSegment segment;

    // Source record, kept so that the copied values can be traced back to the list entry they came
    // from.
    private JournalScoreListRecord journalScoreListRecord;

    // *** Constructors **************************************************************************************************

    public JournalScore() {
    }

    // Leaves the journal and the source record null; they must be set through the setters where
    // they are needed.
    public JournalScore(final int year, final int score, final LocalDate issueDate, final JournalScoreListSegment segment) {
        this.year = year;
        this.score = score;
        this.issueDate = issueDate;
        this.segment = segment;
    }

    // Calls record.getListIssueDate(), which reads the record's own list, so that list must be
    // set. A null record fails with a NullPointerException.
    public JournalScore(final JournalScoreListRecord journalScoreListRecord, final int year) {
        this(year, journalScoreListRecord.getScore(), journalScoreListRecord.getListIssueDate(), journalScoreListRecord
                .getSegment());
        // These are assigned after this(...), because the delegating call must come first in the
        // constructor.
        this.journalScoreListRecord = journalScoreListRecord;
        this.journal = journalScoreListRecord.getJournal();
    }

    // *** Getters *******************************************************************************************************

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal_score")
    public int getIdJournalScore() {
        return idJournalScore;
    }

    @ManyToOne
    public Journal getJournal() {
        return journal;
    }

    public int getYear() {
        return year;
    }

    public int getScore() {
        return score;
    }

    // A Joda LocalDate has no JPA mapping of its own, so the Jadira user type converts it to a
    // date column.
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDate")
    public LocalDate getIssueDate() {
        return issueDate;
    }

    // Stored by constant name in a 10-character column.
    @Enumerated(EnumType.STRING)
    @Column(length = 10)
    public JournalScoreListSegment getSegment() {
        return segment;
    }

    @ManyToOne
    public JournalScoreListRecord getJournalScoreListRecord() {
        return journalScoreListRecord;
    }

    // *** setters *******************************************************************************************************

    public void setIdJournalScore(final int idJournalScore) {
        this.idJournalScore = idJournalScore;
    }

    public void setJournal(final Journal journal) {
        this.journal = journal;
    }

    public void setYear(final int year) {
        this.year = year;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    public void setIssueDate(final LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    public void setSegment(final JournalScoreListSegment segment) {
        this.segment = segment;
    }

    public void setJournalScoreListRecord(final JournalScoreListRecord journalScoreListRecord) {
        this.journalScoreListRecord = journalScoreListRecord;
    }

}
