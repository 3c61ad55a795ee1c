/*
 * A single-choice question over a list of allowed string values. It rejects an answer whose
 * selection is outside that list and lets the answer carry an "other" description.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.util.List;

public class ExtensibleChoiceStringQuestion extends
		SurveyQuestion<List<String>, ExtensibleChoiceStringAnswer> {

	private List<String> domain;

	@Override
	public List<String> getDomain() {
		return this.domain;
	}

	@Override
	protected String extractAnswerCode() {
		return getAnswer().getSelected();
	}

	@Override
	public void setDomain(List<String> domain) {
		this.domain = domain;		
	}
	@Override
	public void setAnswer(ExtensibleChoiceStringAnswer answer) {
		if ( answer!=null && domain!=null && !inDomain(answer)){
			throw new RuntimeException("Answer ["+answer.getSelected()+"] is out of domain, for question "+this.getCode() );
		}
		super.setAnswer(answer);	
	}
	private boolean inDomain(ExtensibleChoiceStringAnswer answer) {
		
		// An answer with no selection yet is always accepted.
		if (answer.getSelected()==null)
			return true;
			
		for (String dValue : this.domain){
			if(dValue.equals(answer.getSelected()))
				return true;
		}
		return false;
	}
	@Override
	public void initializeAnswer() {
		this.answer = new ExtensibleChoiceStringAnswer(null,"OTHER");		
	}
}
