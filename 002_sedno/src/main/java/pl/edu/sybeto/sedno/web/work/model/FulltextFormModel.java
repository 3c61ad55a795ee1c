/*
 * Form-side state for one fulltext: the Fulltext being edited, whether it may be edited, whether
 * the user may upload, and the date from which it can be downloaded. The two-flag constructor
 * starts a fresh PRIMARY fulltext under CC_BY_30_PL with no licence link and no date. The
 * four-argument constructor wraps an existing Fulltext.
 */
package pl.edu.sybeto.sedno.web.work.model;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.springframework.format.annotation.DateTimeFormat;

import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextKind;
import pl.edu.sybeto.sedno.model.fulltext.FulltextLicence;

public class FulltextFormModel implements Serializable {

    private Fulltext fulltextsOriginalState;

    private boolean canEditFulltext;

    private boolean uploadRights;

    /**
     * Bound from text in day-month-year order with hyphens and a four-digit year.
     */
    @DateTimeFormat(pattern="dd-MM-yyyy")
    private LocalDate downloadFrom;


    public FulltextFormModel(boolean canEditFulltext, boolean uploadRights) {
        this.fulltextsOriginalState = new Fulltext();
        fulltextsOriginalState.setKind(FulltextKind.PRIMARY);
        fulltextsOriginalState.setLicenceType(FulltextLicence.CC_BY_30_PL);
        fulltextsOriginalState.setLicenceLink(null);
        this.canEditFulltext = canEditFulltext;
        this.uploadRights = uploadRights;
        this.downloadFrom = null;
    }

    public FulltextFormModel(Fulltext fulltextOriginalState, boolean canEditFulltext, boolean uploadRights, LocalDate downloadFrom) {
        super();
        this.fulltextsOriginalState = fulltextOriginalState;
        this.canEditFulltext = canEditFulltext;
        this.uploadRights = uploadRights;
        this.downloadFrom = downloadFrom;
    }



    public Fulltext getFulltextsOriginalState() {
        return fulltextsOriginalState;
    }

    public void setFulltextsOriginalState(Fulltext fulltextOriginalState) {
        this.fulltextsOriginalState = fulltextOriginalState;
    }

    /**
     * Not a JavaBeans getter name, so bean-based binding can only write canEditFulltext; it is
     * read through this method.
     */
    public boolean canEditFulltext() {
        return canEditFulltext;
    }

    public void setCanEditFulltext(boolean canEditFulltext) {
        this.canEditFulltext = canEditFulltext;
    }

    public boolean hasUploadRights() {
        return uploadRights;
    }

    /**
     * Same value as hasUploadRights; the get prefix exposes it as the uploadRights bean property.
     */
    public boolean getUploadRights() {
        return uploadRights;
    }

    public void setUploadRights(boolean uploadRights) {
        this.uploadRights = uploadRights;
    }

    public LocalDate getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(LocalDate downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

}
