/*
 * Holds journal search criteria: title, ISSN, electronic ISSN and an optional nested identifier
 * query. isEmpty combines the three string checks with isEmptyIdentifier, which delegates to the
 * nested JournalIdentifierQuery, so any one filled criterion makes the query non-empty. The or
 * flag is stored and exposed but takes no part in emptiness or in toString.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Object used to store criteria to journal search.
 * 
 */
public class JournalQuery implements Serializable {

    /** Use OR instead of AND. */
    private boolean or = false;

    private String title;

    private String issn;

    private String eIssn;

    private JournalIdentifierQuery journalIdentifier;

    /**
     * For example, with title and both ISSNs null and an identifier holding only a type, this
     * returns false, because the identifier alone is non-empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(title) && StringUtils.isEmpty(issn) && StringUtils.isEmpty(eIssn) && isEmptyIdentifier();
    }

    /**
     * A null identifier and an identifier with neither type nor value are treated alike.
     */
    public boolean isEmptyIdentifier() {
        return journalIdentifier == null || journalIdentifier.isEmpty();
    }
    
    @Override
    public String toString() {
        // The guard avoids calling toString on a null identifier, which would otherwise throw; a
        // missing identifier prints as null.
        return String.format("{title=%s,issn=%s,eIssn=%s,journalIdentifier=%s}", title, issn, eIssn, journalIdentifier != null ? journalIdentifier.toString() : "null");
    }
    
    public String getTitle() {
        return title;
    }

    public String getIssn() {
        return issn;
    }

    public String geteIssn() {
        return eIssn;
    }

    public JournalIdentifierQuery getJournalIdentifier() {
        return journalIdentifier;
    }

    public boolean isOr() {
        return or;
    }

    @Deprecated
    public void setOr(boolean or) {
        this.or = or;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void seteIssn(String eIssn) {
        this.eIssn = eIssn;
    }

    public void setJournalIdentifier(JournalIdentifierQuery journalIdentifier) {
        this.journalIdentifier = journalIdentifier;
    }
}
