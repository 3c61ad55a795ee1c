/*
 * Turns the web search request into the service-layer candidate-contribution filter, copying only
 * the person id. The controller calls the inherited convert on this bean and casts the result to
 * CandidateContributionSearchFilter, so convertSpecific must keep returning that type.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.service.convert.AbstractSearchRequestConverter;

/**
 * Converts request to search for candidate contributions
 */
@Service("candidateContributionSearchRequestConverter")
public class CandidateContributionSearchRequestConverter extends AbstractSearchRequestConverter<GuiCandidateContributionSearchRequest> {

    @Override
    public CandidateContributionSearchFilter convertSpecific(GuiCandidateContributionSearchRequest guiSearchRequest) {
        CandidateContributionSearchFilter searchFilter = new CandidateContributionSearchFilter();
        searchFilter.setPersonId(guiSearchRequest.getFilter().getPersonId());
        return searchFilter;
    }

}
