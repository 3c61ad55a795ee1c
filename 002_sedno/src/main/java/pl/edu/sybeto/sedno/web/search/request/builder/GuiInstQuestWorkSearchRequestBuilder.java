/*
 * Builds a GuiWorkInstQuestSearchRequest by chaining calls on one builder: create() supplies the
 * request, the methods set the institution filter or the publication-date sort, and build()
 * returns the result.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiInstQuestWorkSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiWorkInstQuestSearchRequest> {

    private GuiInstQuestWorkSearchRequestBuilder() {
    }

    public static GuiInstQuestWorkSearchRequestBuilder create() {
        GuiInstQuestWorkSearchRequestBuilder builder = new GuiInstQuestWorkSearchRequestBuilder();
        builder.guiSearchRequest = new GuiWorkInstQuestSearchRequest();
        return builder;
    }

    /**
     * Sets field and direction together; a later sort call on the same builder replaces both.
     */
    public GuiInstQuestWorkSearchRequestBuilder sortByPublicationDate(boolean asc) {
        guiSearchRequest.setSortField(SortField.PUBLICATION_DATE);
        guiSearchRequest.setSortAscending(asc);
        return this;
    }

    public GuiInstQuestWorkSearchRequestBuilder byInstitutionId(int institutionId) {
        guiSearchRequest.getFilter().setInstitutionId(institutionId);
        return this;
    }

}
