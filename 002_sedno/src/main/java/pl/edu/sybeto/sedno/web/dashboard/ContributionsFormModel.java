/*
 * Form object holding one answer per contribution id: true, false, or null while no answer has
 * been given. The search-result constructor seeds every listed contribution with null. The
 * no-argument constructor and the setter let the whole map be supplied from outside.
 * getContributionsWithAnswer picks out ids by their answer; the confirmation service and the
 * validator both use it.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import com.google.inject.internal.Lists;
import com.google.inject.internal.Maps;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiContributionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

class ContributionsFormModel {

	private Map<Integer, Boolean> contributionAnswers = Maps.newHashMap();
	
	public ContributionsFormModel(GuiSearchResult<GuiContributionSearchResultRecord> guiSearchResult) {
		for(GuiContributionSearchResultRecord contribution : guiSearchResult.getGuiResultRecords()) {
			contributionAnswers.put(contribution.getIdContribution(), null);
		}
	}
	
	public ContributionsFormModel() {}
	
	public List<Integer> getContributionsWithAnswer(Boolean answer) {
		List<Integer> contributionsWithYesAnswer = Lists.newArrayList();
		for(Map.Entry<Integer, Boolean> entry : contributionAnswers.entrySet()) {
			// Passing null collects the ids that have no answer yet.
			if(entry.getValue() == answer) {
				contributionsWithYesAnswer.add(entry.getKey());
			}
		}
		return contributionsWithYesAnswer;
	}
	
	
	public Map<Integer, Boolean> getContributionAnswers() {
		return contributionAnswers;
	}

	public void setContributionAnswers(Map<Integer, Boolean> contributionAnswers) {
		this.contributionAnswers = contributionAnswers;
	}

	
}
