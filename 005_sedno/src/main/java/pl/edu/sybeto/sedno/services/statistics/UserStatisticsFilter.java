package pl.edu.sybeto.sedno.services.statistics;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * Filter for user statistics
 *
 */
public class UserStatisticsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private LocalDate dateFrom;
    private LocalDate dateTo;
    /**
     * Null until set; byPersonAssigned can only store true or false.
     */
    private Boolean personAssigned;


    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public LocalDate getDateTo() {
        return dateTo;
    }

    public Boolean getPersonAssigned() {
        return personAssigned;
    }

    public static UserStatisticsFilter create() {
        return new UserStatisticsFilter();
    }

    /** Filter by date from; may be null, then there is no left bound */
    public UserStatisticsFilter byDateFrom(LocalDate dateFrom) {
        setDateFrom(dateFrom);
        return this;
    }

    /** Filter by date to; may be null, then there is no right bound */
    public UserStatisticsFilter byDateTo(LocalDate dateTo) {
        setDateTo(dateTo);
        return this;
    }

    /** If only users assigned to researchers are to be calculated */
    public UserStatisticsFilter byPersonAssigned(boolean personAssigned) {
        setPersonAssigned(personAssigned);
        return this;
    }

    public void setDateFrom(LocalDate dateFrom) {
        // Checked against the dateTo already set, so either bound may be set first. Equal dates
        // fail because dateTo must be strictly after dateFrom. A failure throws
        // IllegalArgumentException and keeps the old value.
        Preconditions.checkArgument(dateFrom==null || dateTo==null || dateTo.isAfter(dateFrom));
        this.dateFrom = dateFrom;
    }

    public void setDateTo(LocalDate dateTo) {
        // Same strict check as setDateFrom. Moving a range past the other bound may need that
        // bound set to null first.
        Preconditions.checkArgument(dateFrom==null || dateTo==null || dateTo.isAfter(dateFrom));
        this.dateTo = dateTo;
    }

    public void setPersonAssigned(Boolean personAssigned) {
        this.personAssigned = personAssigned;
    }

}
