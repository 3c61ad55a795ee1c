/*
 * One journal's entry on a score list: its position, its segment and its score. The table allows
 * one record per journal per list, and one record per (segment, position) slot within a list. A
 * null segment marks a removal record, as isRemoval reports. getListIssueDate reads the date from
 * the owning list, and JournalScore uses it to stamp copied scores. accept visits the record and
 * then its list.
 */
package pl.edu.sybeto.sedno.model.journal;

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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.patterns.Visitor;

@Entity
@Table(name = "SDC_JOURNAL_SCORE_LIST_RECORD", uniqueConstraints = {
    @UniqueConstraint(columnNames = {
        "fk_journal_score_list",
        "fk_journal"
    }),
    @UniqueConstraint(columnNames = {
        "fk_journal_score_list",
        "segment",
        "position"
    })    
})
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name = "seq_journal_score_list_record", allocationSize = 1, sequenceName = "seq_journal_score_list_record")
public class JournalScoreListRecord extends ADataObject {

    private static final long serialVersionUID = 1L;

    private int idJournalScoreListRecord;

    private JournalScoreList journalScoreList;

    // Boxed, so a record can exist without a position.
    private Integer position;

    private Journal journal;

    private int score;

    private JournalScoreListSegment segment;

    // ***************************************************************************

    protected JournalScoreListRecord() {
    }

    public JournalScoreListRecord(final JournalScoreList journalScoreList, final Integer position, final Journal journal, final JournalScoreListSegment segment, final int score) {
        // Runs the no-argument constructor first; it does nothing else.
        this();
        this.journalScoreList = journalScoreList;
        this.score = score;
        this.segment = segment;
        this.position = position;
        this.journal = journal;
    }

    // ***************************************************************************

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal_score_list_record")
    public int getIdJournalScoreListRecord() {
        return idJournalScoreListRecord;
    }

    // Loaded lazily, and bean validation rejects a record without a journal.
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    public Journal getJournal() {
        return journal;
    }

    // Indexed so that lookups of all records on one list use the foreign key.
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    @Index(name = "journalScoreListRecord_journalScoreList_idx")
    public JournalScoreList getJournalScoreList() {
        return journalScoreList;
    }

    public int getScore() {
        return score;
    }

    @Enumerated(EnumType.STRING)
    @Column(length = 10)
    public JournalScoreListSegment getSegment() {
        return segment;
    }

    public Integer getPosition() {
        return position;
    }

    // Declared final so subclasses cannot change the visiting order: first the record itself
    // through the parent, then its owning list. The journal is not visited, and a record with a
    // null list fails with a NullPointerException here.
    @Override
    public final void accept(final Visitor<DataObject> visitor) {
        super.accept(visitor);
        journalScoreList.accept(visitor);
    }

    // ***************************************************************************

    @Transient
    public LocalDate getListIssueDate() {
        // Fails with a NullPointerException when the record has no list.
        return getJournalScoreList().getIssueDate();
    }

    /*
     * Only removal records can have null segments.
     */
    @Transient
    public boolean isRemoval() {
        // Checks only for a null segment; position and score do not matter.
        return getSegment() == null;
    }

    // ***************************************************************************

    public void setIdJournalScoreListRecord(final int idJournalScoreRecord) {
        this.idJournalScoreListRecord = idJournalScoreRecord;
    }

    public void setJournal(final Journal journal) {
        this.journal = journal;
    }

    public void setJournalScoreList(final JournalScoreList journalScoreList) {
        this.journalScoreList = journalScoreList;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setSegment(final JournalScoreListSegment segment) {
        this.segment = segment;
    }

}
