/*
 * Fluent builder for contribution search requests: create() allocates a fresh
 * GuiContributionSearchRequest, and each by* method writes one field of its filter and returns the
 * same builder for chaining.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiContributionSearchRequest;

public class GuiContributionSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiContributionSearchRequest> {

    private GuiContributionSearchRequestBuilder() {
    }

    /**
     * The constructor is private, so create() is the only way to get a builder whose request is
     * already assigned.
     */
    public static GuiContributionSearchRequestBuilder create() {
        GuiContributionSearchRequestBuilder builder = new GuiContributionSearchRequestBuilder();
        builder.guiSearchRequest = new GuiContributionSearchRequest();
        return builder;
    }

    /**
     * Parameters are boxed types, so a null is passed straight into the filter field rather than
     * rejected.
     */
    public GuiContributionSearchRequestBuilder byIdPerson(Integer idPerson){
    	guiSearchRequest.getFilter().setIdPerson(idPerson);
    	return this;
    }

    public GuiContributionSearchRequestBuilder byConfirmed(Boolean confirmed){
    	guiSearchRequest.getFilter().setConfirmed(confirmed);
        return this;
    }

    public GuiContributionSearchRequestBuilder byWorkChangeInProgress(Boolean workChangeInProgress){
    	guiSearchRequest.getFilter().setWorkChangeInProgress(workChangeInProgress);
        return this;
    }

    public GuiContributionSearchRequestBuilder byWorkComplete(Boolean workComplete){
    	guiSearchRequest.getFilter().setWorkComplete(workComplete);
        return this;
    }

}
