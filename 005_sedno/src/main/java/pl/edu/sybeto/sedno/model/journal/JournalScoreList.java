/*
 * A published journal score list, either a full LIST or a CORRECTION that points through
 * correctedList at the list it corrects. Each correction can itself be corrected, so the lists
 * form a chain that ends at a LIST. Issue dates are unique across all lists. The years a list
 * covers are kept in a separate collection table through the private getYearsH/setYearsH pair.
 * Callers use getYears, addYear, removeYear and isInYear, and the chain helpers walk correctedList
 * from the nearest corrected list back to the oldest one.
 */
package pl.edu.sybeto.sedno.model.journal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;
import org.springframework.format.annotation.DateTimeFormat;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@Entity
@Table(name = "SDC_JOURNAL_SCORE_LIST")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name = "seq_journal_score_list", allocationSize = 1, sequenceName = "seq_journal_score_list")
public class JournalScoreList extends ADataObject {

    private static final long serialVersionUID = 1L;

    private int idJournalScoreList;

    @DateTimeFormat(pattern = "dd-MM-yyyy")
    private LocalDate issueDate;

    private JournalScoreListType type;

    private JournalScoreList correctedList;

    /**
     * Starts as an empty set so that addYear works on a new, unsaved instance; the persistence
     * provider can replace it through setYearsH on load.
     */
    private Set<Integer> years = new HashSet<Integer>();

    // ***************************************************************************

    protected JournalScoreList() {
    }

    /**
     * A LIST must have no corrected list and a CORRECTION must have one. For example, (CORRECTION,
     * null) throws IllegalArgumentException, and a null type throws a NullPointerException from
     * type.equals.
     */
    public JournalScoreList(final LocalDate issueDate, final JournalScoreListType type, final JournalScoreList correctedList) {
        Preconditions
                .checkArgument((correctedList == null && type.equals(JournalScoreListType.LIST))
                        || (correctedList != null && type.equals(JournalScoreListType.CORRECTION)));
        this.issueDate = issueDate;
        this.type = type;
        this.correctedList = correctedList;
    }

    // ***************************************************************************

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_journal_score_list")
    public int getIdJournalScoreList() {
        return idJournalScoreList;
    }

    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDate")
    @Column(unique = true)
    public LocalDate getIssueDate() {
        return issueDate;
    }

    @Enumerated(EnumType.STRING)
    @Column(length = 15)
    public JournalScoreListType getType() {
        return type;
    }

    @ManyToOne
    public JournalScoreList getCorrectedList() {
        return correctedList;
    }

    /**
     * Private, yet still mapped because of property access. The (list, year) unique constraint
     * mirrors the set, which already rejects duplicate years.
     */
    @SuppressWarnings("unused")
    @ElementCollection(fetch = FetchType.LAZY)
    @CollectionTable(name = "sdc_journal_score_list_year", joinColumns = @JoinColumn(name = "fk_journal_score_list"), uniqueConstraints = @UniqueConstraint(columnNames = {
            "fk_journal_score_list", "year" }))
    @Column(name = "year")
    private Set<Integer> getYearsH() {
        return years;
    }

    // ***************************************************************************

    public void convertTo(final JournalScoreList jslNew) {
        this.issueDate = jslNew.issueDate;
        this.type = jslNew.type;
        this.correctedList = jslNew.correctedList;
    }

    @Transient
    public List<Integer> getYears() {
        // Returns a copy, so changes must go through addYear and removeYear. The order follows the
        // HashSet and is not sorted.
        return ImmutableList.copyOf(getYearsH());
    }

    @Transient
    public List<JournalScoreList> getCorrectedListsBottomUp() {
        // Starts at the list this one corrects and follows correctedList until null. For a chain
        // C2 → C1 → L, calling this on C2 gives [C1, L], and calling it on L gives an empty list.
        List<JournalScoreList> correctedLists = Lists.newArrayList();
        for (JournalScoreList correctedList = getCorrectedList(); correctedList != null; correctedList = correctedList
                .getCorrectedList()) {
            correctedLists.add(correctedList);
        }
        return correctedLists;
    }

    @Transient
    public List<JournalScoreList> getCorrectedListsTopDown() {
        // Lists.reverse returns a reversed view, so the C2 example gives [L, C1].
        return Lists.reverse(getCorrectedListsBottomUp());
    }

    // ***************************************************************************

    public void addYear(int year) {
        // Adding a year already present changes nothing.
        getYearsH().add(year);
    }

    /**
     * Returns false when the year was not in the set.
     */
    public boolean removeYear(int year) {
        return getYearsH().remove(year);
    }

    @Transient
    public boolean isInYear(int year) {
        return getYearsH().contains(year);
    }

    /**
     * Returns the oldest list it corrects.
     * 
     * @return - null if there is no correction!
     */
    @Transient
    public JournalScoreList getRootCorrectedList() {
        // Builds the whole chain just to take its first element; in the C2 example it returns L.
        List<JournalScoreList> correctedListsTopDown = getCorrectedListsTopDown();
        if (CollectionUtils.isEmpty(correctedListsTopDown)) {
            return null;
        }
        return correctedListsTopDown.get(0);
    }

    // ***************************************************************************

    public void setIdJournalScoreList(int idJournalScoreList) {
        this.idJournalScoreList = idJournalScoreList;
    }

    public void setIssueDate(LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    public void setType(JournalScoreListType type) {
        this.type = type;
    }

    public void setCorrectedList(JournalScoreList correctedList) {
        this.correctedList = correctedList;
    }

    /**
     * Used only by the persistence provider to install the loaded collection.
     */
    private void setYearsH(Set<Integer> years) {
        this.years = years;
    }

}
