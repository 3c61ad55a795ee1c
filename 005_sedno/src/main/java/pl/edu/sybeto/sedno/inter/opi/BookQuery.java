/*
 * Holds book search criteria as a serializable bean: callers set title, ISBN, year and two flags,
 * then read them back. isEmpty tells whether any matching criterion was given. The year also
 * serves as a publication date through getPublicationDate, where zero or a negative value means no
 * year.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Object used to store criteria to book search.
 * 
 */
public class BookQuery implements Serializable {

    /** Use OR instead of AND. */
    private boolean or = false;

    private String title;

    private String isbn;

    private int year;

    private boolean collectiveWork;

    /**
     * Only title, ISBN and year count here; or and collectiveWork are ignored, so a query with
     * just collectiveWork set is still empty. A year of 0 or below counts as unset.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(title) && StringUtils.isEmpty(isbn) && year <= 0;
    }

    public boolean isCollectiveWork() {
        return collectiveWork;
    }

    public String getTitle() {
        return title;
    }

    public String getIsbn() {
        return isbn;
    }

    public boolean isOr() {
        return or;
    }

    public int getYear() {
        return year;
    }

    /**
     * Follows the same year rule as isEmpty: 0 or below gives null, while 2015 gives new
     * SednoDate(2015), built fresh on each call.
     */
    public SednoDate getPublicationDate() {
        if (year <= 0) {
            return null;
        }
        return new SednoDate(year);
    }

    @Deprecated
    public void setOr(boolean or) {
        this.or = or;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setCollectiveWork(boolean collectiveWork) {
        this.collectiveWork = collectiveWork;
    }

    @Override
    public String toString() {
        return "BookQuery{" + "or=" + or + ", title=" + title + ", isbn=" + isbn + ", year=" + year + ", collectiveWork=" + collectiveWork + '}';
    }
}
