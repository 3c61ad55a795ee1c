/*
 * Copies the GUI filter of the 2013 institution questionnaire work list field by field into a
 * WorkInstQuestSearchFilter. The three-way acceptance status becomes a search flag plus a nullable
 * boolean. Orderings are added for the two sort fields it handles. convertSpecific is the
 * request-specific step that the AbstractSearchRequestConverter base calls.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest.GuiWorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 * Maps the GUI request of the institution questionnaire 2013 work list onto the search-layer filter.
 */
public class WorkInstQuestSearchRequestConverter extends AbstractSearchRequestConverter<GuiWorkInstQuestSearchRequest> {

    @Override
    public WorkInstQuestSearchFilter convertSpecific(GuiWorkInstQuestSearchRequest guiSearchRequest) {

        WorkInstQuestSearchFilter searchFilter = new WorkInstQuestSearchFilter();
        GuiWorkInstQuestSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

        searchFilter.setInstitutionId(guiSearchFilter.getInstitutionId());
        searchFilter.setWorkType(guiSearchFilter.getWorkType());
        searchFilter.setWaitingForRevision(guiSearchFilter.getWaitingForRevision());
        searchFilter.setPublicationLists(guiSearchFilter.getPublicationLists());
        searchFilter.setWorkTitle(guiSearchFilter.getWorkTitle());
        searchFilter.setAuthorLastName(guiSearchFilter.getAuthorLastName());
        searchFilter.setAuthorFirstName(guiSearchFilter.getAuthorFirstName());
        searchFilter.setComplete(guiSearchFilter.getComplete());

        // ACCEPTED gives true, REJECTED false, NOT_SET null; with no status the flag stays clear.
        if (guiSearchFilter.getInstQuestAcceptStatus() != null) {
            // The flag is set for every non-null status, including NOT_SET. Any value other than
            // ACCEPTED or REJECTED falls to the default and stores a null acceptance.
            searchFilter.setSearchByAcceptedForInstQuest(true);
            switch (guiSearchFilter.getInstQuestAcceptStatus()) {
            case ACCEPTED: searchFilter.setAcceptedForInstQuest(true); break;
            case REJECTED: searchFilter.setAcceptedForInstQuest(false); break;
            default: searchFilter.setAcceptedForInstQuest(null);
            }
        }

        // Only publication date and score add an ordering, and score sorts on the minimum score of
        // the range. Any other sort field, or a null one, adds nothing here, because equals is
        // called on the constant.
        if (SortField.PUBLICATION_DATE.equals(guiSearchRequest.getSortField())) {
            searchFilter.addOrderByPublicationDate(guiSearchRequest.isSortAscending());
        }
        if (SortField.SCORE.equals(guiSearchRequest.getSortField())) {
            searchFilter.addOrderByMinScore(guiSearchRequest.isSortAscending());
        }
        return searchFilter;
    }

}
