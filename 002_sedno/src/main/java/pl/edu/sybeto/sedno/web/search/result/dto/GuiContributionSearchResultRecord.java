/*
 * Search table row for one contribution, holding its id and the work it belongs to, so the
 * matching author can be picked out of that work's author list.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import org.springframework.util.CollectionUtils;

public class GuiContributionSearchResultRecord extends GuiSearchResultRecord {

    private int idContribution;

    private GuiWorkSearchResultRecord work;

    public int getIdContribution() {
        return idContribution;
    }

    public GuiWorkSearchResultRecord getWork() {
        return work;
    }

    /**
     * Returns the first author whose contribution id equals this record's. It returns null when
     * the work is null, its author list is null or empty, or no author matches. An unset id is 0.
     */
    public GuiWorkSearchResultRecord.Author getCorrespondingAuthor() {
        if (work == null || CollectionUtils.isEmpty(work.getAuthors()))
            return null;

        for (GuiWorkSearchResultRecord.Author author : work.getAuthors())
            if (author.getIdContribution() == idContribution)
                return author;

        return null;
    }

    // --------------------- setters ------------------------
        
    public void setIdContribution(int contributionId) {
        this.idContribution = contributionId;
    }

    public void setWork(GuiWorkSearchResultRecord work) {
        this.work = work;
    }

}
