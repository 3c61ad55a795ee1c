/*
 * Fluent builder for work search requests: create() supplies a GuiWorkSearchRequest, each by* call
 * writes into its filter, the sort method sets field and direction, and build() returns the
 * assembled request. Text criteria are stored as given, while institution ids are converted to
 * decimal strings.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiWorkSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiWorkSearchRequest> {

    private GuiWorkSearchRequestBuilder() {
    }

    public static GuiWorkSearchRequestBuilder create() {
        GuiWorkSearchRequestBuilder builder = new GuiWorkSearchRequestBuilder();
        builder.guiSearchRequest = new GuiWorkSearchRequest();
        return builder;
    }

    /**
     * Overrides only to narrow the return type, so byGlobalKey can be followed by work-specific
     * methods without a cast.
     */
    @Override
    public GuiWorkSearchRequestBuilder byGlobalKey(String globalKey) {
        return super.byGlobalKey(globalKey);
    }

    public GuiWorkSearchRequestBuilder byTitle(String title) {
        guiSearchRequest.getFilter().setTitle(title);
        return this;
    }

    public GuiWorkSearchRequestBuilder byWorkType(WorkType workType) {
        guiSearchRequest.getFilter().setWorkType(workType);
        return this;
    }

    public GuiWorkSearchRequestBuilder byInJournal(String inJournal) {
        guiSearchRequest.getFilter().setInJournal(inJournal);
        return this;
    }

    public GuiWorkSearchRequestBuilder byInBook(String inBook) {
        guiSearchRequest.getFilter().setInBook(inBook);
        return this;
    }

    public GuiWorkSearchRequestBuilder byContributor(String contributor) {
        guiSearchRequest.getFilter().setContributor(contributor);
        return this;
    }

    /**
     * Reuses the plain contributor field and adds the confirmation flag; a later byContributor
     * call changes the name but leaves the flag true.
     */
    public GuiWorkSearchRequestBuilder byConfirmedContributor(String contributor) {
        guiSearchRequest.getFilter().setContributor(contributor);
        guiSearchRequest.getFilter().setConfirmedContributor(true);
        return this;
    }

    /**
     * Institution 15 is stored as "15" with the unconfirmed-affiliation flag set to true.
     */
    public GuiWorkSearchRequestBuilder byNonConfirmedAffiliation(int institutionId) {
        guiSearchRequest.getFilter().setAffInstitution("" + institutionId);
        guiSearchRequest.getFilter().setUnconfirmedAffInstitution(true);
        return this;
    }

    /**
     * Replaces any sort chosen earlier on this request.
     */
    public GuiWorkSearchRequestBuilder sortByPublicationDate(boolean asc) {
        guiSearchRequest.setSortField(SortField.PUBLICATION_DATE);
        guiSearchRequest.setSortAscending(asc);
        return this;
    }
}
