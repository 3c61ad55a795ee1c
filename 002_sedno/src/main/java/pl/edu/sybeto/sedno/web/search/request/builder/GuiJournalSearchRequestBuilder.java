/*
 * Creates a journal search request and sets its one combined title-or-ISSN text filter before
 * build() returns it.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;

public class GuiJournalSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiJournalSearchRequest> {

    private GuiJournalSearchRequestBuilder() {
    }

    public static GuiJournalSearchRequestBuilder create() {
        GuiJournalSearchRequestBuilder builder = new GuiJournalSearchRequestBuilder();
        builder.guiSearchRequest = new GuiJournalSearchRequest();
        return builder;
    }

    /**
     * The value is stored as given; no trimming or null check happens here.
     */
    public GuiJournalSearchRequestBuilder byTitleOrIssn(String value) {
        guiSearchRequest.getFilter().setTitleOrIssn(value);
        return this;
    }
}
