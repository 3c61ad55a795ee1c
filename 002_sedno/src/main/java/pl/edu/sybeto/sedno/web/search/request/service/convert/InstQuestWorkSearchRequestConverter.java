/*
 * Turns the form's questionnaire-work search request into the query-layer filter. Criteria are
 * copied one to one, the three-way accept status is split into a value plus an on/off flag, and
 * the chosen sort field becomes an order clause. Only the filter and the sort settings of the
 * request are read here.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.InstitutionQuestWorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstQuestWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstQuestWorkSearchRequest.GuiInstQuestWorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class InstQuestWorkSearchRequestConverter extends AbstractSearchRequestConverter<GuiInstQuestWorkSearchRequest> {

    @Override
    public InstitutionQuestWorkSearchFilter convertSpecific(GuiInstQuestWorkSearchRequest guiSearchRequest) {

        // A new filter is built per call, so converted requests never share state.
        InstitutionQuestWorkSearchFilter searchFilter = new InstitutionQuestWorkSearchFilter();

        GuiInstQuestWorkSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

        // Set fields

        searchFilter.setInstitutionId(guiSearchFilter.getInstitutionId());

        searchFilter.setPublicationYearFrom(guiSearchFilter.getPublicationYearFrom());
        searchFilter.setPublicationYearTo(guiSearchFilter.getPublicationYearTo());

        searchFilter.setAuthorLastName(guiSearchFilter.getAuthorLastName());
        searchFilter.setAuthorFirstName(guiSearchFilter.getAuthorFirstName());
        searchFilter.setPublicationList(guiSearchFilter.getPublicationList());
        searchFilter.setWaitingForRevision(guiSearchFilter.getWaitingForRevision());
        searchFilter.setWorkInstitutionConfirmed(guiSearchFilter.getWorkInstitutionConfirmed());
        searchFilter.setWorkTitle(guiSearchFilter.getWorkTitle());
        searchFilter.setWorkType(guiSearchFilter.getWorkType());

        // Copied as is, so a null set on the form reaches the query filter unchanged.
        searchFilter.setComplete(guiSearchFilter.getComplete());
        searchFilter.setSearchByAcceptedForInstQuest(guiSearchFilter.getInstQuestAcceptStatus() != null);

        // The value alone cannot tell "match unset" from "no criterion", because both are null;
        // the flag separates them. For example, NOT_SET yields null with the flag true, while a
        // null status yields null with the flag false.
        Boolean acceptedForInstQuest = null;
        boolean searchByAcceptedForInstQuest = false;

        // At most one of these three branches runs, since the statuses are distinct enum
        // constants.
        if (GuiInstQuestWorkSearchFilter.INST_QUEST_ACCEPT_STATUS.ACCEPTED.equals(guiSearchFilter.getInstQuestAcceptStatus())) {
            acceptedForInstQuest = true;
            searchByAcceptedForInstQuest = true;
        }

        if (GuiInstQuestWorkSearchFilter.INST_QUEST_ACCEPT_STATUS.REJECTED.equals(guiSearchFilter.getInstQuestAcceptStatus())) {
            acceptedForInstQuest = false;
            searchByAcceptedForInstQuest = true;
        }

        if (GuiInstQuestWorkSearchFilter.INST_QUEST_ACCEPT_STATUS.NOT_SET.equals(guiSearchFilter.getInstQuestAcceptStatus())) {
            acceptedForInstQuest = null;
            searchByAcceptedForInstQuest = true;
        }

        searchFilter.setAcceptedForInstQuest(acceptedForInstQuest);
        searchFilter.setSearchByAcceptedForInstQuest(searchByAcceptedForInstQuest);

        // Set sort

        if (SortField.PUBLICATION_DATE.equals(guiSearchRequest.getSortField())) {
            searchFilter.addOrderByPublicationDate(guiSearchRequest.isSortAscending());
        }

        if (SortField.SCORE.equals(guiSearchRequest.getSortField())) {
            // SCORE keeps the same direction the form chose.
            searchFilter.addOrderByMinScore(guiSearchRequest.isSortAscending());
        }

        return searchFilter;
    }

}
