/*
 * Validates a journal survey: every visible question must have an answer, and depending on the
 * answer or question type, extra fields are required or are checked as URLs through UrlValidator.
 * The survey document's ISSN and eISSN go to the shared IssnValidator under the document path
 * prefix. Errors carry paths of the form document.questions[i].answer plus a field suffix, so each
 * one points at a specific field of a specific question.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.JournalDatabase;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.survey.questions.BooleanWithStringAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.EditorsAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.ExtensibleChoiceStringAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.MultipleChoiceJournalDatabaseQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionAboutReviewProcedure;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionsAboutReviewers;
import pl.edu.sybeto.sedno.model.survey.questions.ReviewersAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

@Service("surveyValidations")
public class SurveyValidations extends AbstractGlobalValidations {

	private Logger logger = LoggerFactory.getLogger(SurveyValidations.class);
	
	@Autowired
	private IssnValidator issnValidator;

	@Autowired
	private UrlValidator urlValidator;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Groups({JournalSurvey.ValidationGroup.Questions.class, Default.class})
	public void validateQuestionAnswers(JournalSurvey survey, Result result, ValidationContext ctx){
		
		JournalSurveyDocument surveyDocument = survey.getDocument();

		logger.info("Start for survey: {}", surveyDocument);
		for (int i=0; i<surveyDocument.getQuestions().size(); i++){
			//every question validation
			String basePath = "document.questions["+ i +"].answer";
			SurveyQuestion surveyQuestion = surveyDocument.getQuestions().get(i);
			logger.info("Start for surveyQuestion: {} with path: {} and class: " + surveyQuestion.getClass(), surveyQuestion, basePath);
			// Hidden questions are skipped entirely, including the missing-answer check.
			if (!surveyQuestion.isVisible())
				continue;
			// A null answer is reported against the answer path itself, and no type-specific check
			// follows.
			if (surveyQuestion.getAnswer() == null){
				result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath, "validation.survey.question.answer.empty"));
			}else{
				logger.info("checkAnswer: {} with class: {}", surveyQuestion.getAnswer(), surveyQuestion.getAnswer().getClass());
				// Answer types are tested before question types, so a question whose answer is one
				// of the four answer classes handled here never reaches the question-type branches
				// further down.
				if ( surveyQuestion.getAnswer() instanceof BooleanWithStringAnswer){
					BooleanWithStringAnswer answer = (BooleanWithStringAnswer)surveyQuestion.getAnswer();
					// The boolean part must be set. Details are required only when the answer
					// enables them, and any non-empty details, enabled or not, are checked as a
					// URL.
					if (answer.getAnswer() == null)
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + ".answer", "validation.survey.question.answer.empty"));
					else {
						logger.info("BooleanWithStringAnswer: {} : {}", answer.isDetailsEnabled(), answer.getDetails());
						if (answer.isDetailsEnabled() && StringUtils.isEmpty(answer.getDetails()))
							result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".details", "validation.survey.question.answer.details.empty"));
						else {
							if (!StringUtils.isEmpty(answer.getDetails()))
								urlValidator.validateUrl(answer.getDetails(), basePath + ".details", "validation.survey.question.answer.details", result,ctx);
							logger.info("ReviewersAnswer: validate {}", answer.getDetails());
						}
					}
				}
				else if ( surveyQuestion.getAnswer() instanceof ExtensibleChoiceStringAnswer){
					ExtensibleChoiceStringAnswer answer = (ExtensibleChoiceStringAnswer) surveyQuestion.getAnswer();
					// The selected choice is required first; the free-text description is demanded
					// only after a selection is present, and only when the answer enables it.
					if (StringUtils.isEmpty(answer.getSelected()))
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".selected", "validation.survey.question.answer.empty"));
					else if (answer.isOtherDescriptionEnabled() && StringUtils.isEmpty(answer.getOtherDescription()))
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".otherDescription", "validation.survey.question.answer.details.empty"));
				}
				else if ( surveyQuestion.getAnswer() instanceof ReviewersAnswer){
					
					ReviewersAnswer answer = (ReviewersAnswer) surveyQuestion.getAnswer();
					// Null means unanswered. When the list is published annually, at least one of
					// the volume or the website must be given, and the error goes on the volume
					// field. A given website is checked as a URL whether or not the flag is set.
					if (answer.getReviewersListPublishedAnnually() == null)
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".reviewersListPublishedAnnually", "validation.survey.question.answer.empty"));
					else {
						logger.info("ReviewersAnswer: {} : {}", answer.getReviewersListPublishedAnnually(), answer.getRecentlyPublishedInVolume());
						if (answer.getReviewersListPublishedAnnually() && 
								StringUtils.isEmpty(answer.getRecentlyPublishedInVolume()) &&  StringUtils.isEmpty(answer.getPublishedOnWebsite()))
							result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".recentlyPublishedInVolume", "validation.survey.question.answer.details.noReviewersPublishingDetails"));
						else{
							if (!StringUtils.isEmpty(answer.getPublishedOnWebsite()))
								urlValidator.validateUrl(answer.getPublishedOnWebsite(), basePath+ ".publishedOnWebsite", "validation.survey.question.answer.details.reviewProcedure",result,ctx);
							logger.info("ReviewersAnswer: validate {}", answer.getPublishedOnWebsite());
						}
					}
				}
				else if ( surveyQuestion.getAnswer() instanceof EditorsAnswer){
					EditorsAnswer answer = (EditorsAnswer)surveyQuestion.getAnswer();
					// An answer saying the journal has editors requires a non-null, non-empty
					// editors list.
					if (answer.getHasEditors() == null)
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + ".hasEditors", "validation.survey.question.answer.empty"));
					else if ( answer.getHasEditors() && (answer.getEditors() == null || answer.getEditors().size() == 0 ))
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath+ ".editors", "validation.survey.question.answer.editors.empty"));	
				}
				else if (surveyQuestion instanceof MultipleChoiceJournalDatabaseQuestion) {
					MultipleChoiceJournalDatabaseQuestion question = (MultipleChoiceJournalDatabaseQuestion)surveyQuestion;
					
					// The dictionary entry with item "none" excludes every other choice. A
					// selection of more than one entry that includes it is an error, and the
					// message names that entry's label in the request locale.
					JournalDatabase jdNone = dictionaryRepository.getByItem(JournalDatabase.class, "none");
					if ((question.getJournalDatabases() != null && 
							question.getJournalDatabases().size() > 1 ) && (question.getJournalDatabases().contains(jdNone))) 
					{
						result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), basePath + ".journalDatabase", "validation.survey.question.answer.excludingValues", jdNone.getLabel(ctx.getLocale())));
					}
				}
				else if ( surveyQuestion instanceof QuestionAboutReviewProcedure){
					QuestionAboutReviewProcedure question = (QuestionAboutReviewProcedure) surveyQuestion;
					BooleanWithStringAnswer answer = question.getAnswer();
					
					logger.info("validateUrl: {} with class: {}", answer.getDetails(), answer.getClass());
					// Here the URL check runs only when details are enabled, and in that case an
					// empty value is reported by UrlValidator with its .empty suffix.
					if (answer.isDetailsEnabled())
						urlValidator.validateUrl(answer.getDetails(), basePath+ ".details", "validation.survey.question.answer.details",result,ctx);
				}
				else if ( surveyQuestion instanceof QuestionsAboutReviewers){
					QuestionsAboutReviewers question = (QuestionsAboutReviewers) surveyQuestion;
					ReviewersAnswer answer = question.getAnswer();
					
					logger.info("validateUrl: {} with class: {}", answer.getPublishedOnWebsite(), answer.getClass());
					// The website is validated unconditionally, so an empty one produces the
					// .empty variant of the message code.
					urlValidator.validateUrl(answer.getPublishedOnWebsite(), basePath+ ".publishedOnWebsite", "validation.survey.question.answer.details.reviewProcedure",result,ctx);
				}
			}
		}
	}
	
	@Groups({JournalSurvey.ValidationGroup.Basic.class, Default.class, Journal.ValidationGroup.Stub.class})
	public void validateIssnAndEissnCorrect(JournalSurvey survey, Result result, ValidationContext ctx){
		// The document prefix makes errors land on document.issn, document.eissn and
		// document.issnAndEissn.
		issnValidator.validateIssnAndEissnCorrect(survey.getDocument().getIssn(), survey.getDocument().getEissn(), "document", result, ctx);
	}
	
	@Groups({JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public void validateIssnAndEissnUniqueness(JournalSurvey survey, Result result, ValidationContext ctx){
		// Uniqueness is judged against the survey's linked journal, so that journal's own stored
		// numbers do not count as clashes.
		issnValidator.validateIssnAndEissnUnique(survey.getJournal(), survey.getDocument().getIssn(), survey.getDocument().getEissn(), "document", result, ctx);
	}
	
}
