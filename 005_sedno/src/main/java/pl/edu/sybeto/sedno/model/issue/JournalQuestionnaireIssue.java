/*
 * Issue tied to one JournalSurvey whose questionnaire results are being questioned. The public
 * constructor validates in order: reporter and source in the Issue constructor, then the issue
 * type against getAllowedIssueTypes, then the survey. The private no-argument constructor and
 * private setter let Hibernate build and fill instances. initialize extends the base version so
 * the lazily loaded survey is loaded as well.
 */
package pl.edu.sybeto.sedno.model.issue;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Well a journal has a survey (questionnaire) based on which its score is calculated.
 * This issue is intended to rise any problems/doubts with results and is raised related to given {@link JournalSurvey}
 */
@Entity
public class JournalQuestionnaireIssue extends Issue {



	private static final long serialVersionUID = 1L;

	private JournalSurvey journalSurvey;


	/**
	 * hibernate
	 */
	private JournalQuestionnaireIssue() {
		super();
	}

	public JournalQuestionnaireIssue(JournalSurvey journalSurvey, IssueType issueType, SednoUser reportedBy, Source source) {
		super(reportedBy, source);

		Preconditions.checkNotNull(issueType);
		// OBJECTION is the only accepted type, so passing DUPLICATE throws
		// IllegalArgumentException before the survey is checked.
		if (!JournalQuestionnaireIssue.isAllowed(issueType)) {
			throw new IllegalArgumentException(issueType + " is not allowed for class " + JournalQuestionnaireIssue.class.getSimpleName());
		}
		setIssueType(issueType);

		Preconditions.checkNotNull(journalSurvey);
		this.journalSurvey = journalSurvey;
	}




	/**
	 * Hibernate.initialize forces the lazy proxies to load, so the survey can be read once the
	 * session is closed.
	 */
	@Override
	public void initialize() {
		super.initialize();

		Hibernate.initialize(journalSurvey);
	}





	@ManyToOne(fetch=FetchType.LAZY) @Index(name="journal_questionnaire_issue_survey_idx")
	public JournalSurvey getJournalSurvey() {
		return journalSurvey;
	}




	/**
	 * A new list is built on each call, and it cannot be modified, so callers cannot widen the
	 * allowed set.
	 */
	public static List<IssueType> getAllowedIssueTypes() {
		return Collections.unmodifiableList(Arrays.asList(new IssueType[] {
		      IssueType.OBJECTION
		   }));
	}


	/**
	 * The constructor rejects a null type before this check runs.
	 */
	public static boolean isAllowed(IssueType issueType) {
	   return JournalQuestionnaireIssue.getAllowedIssueTypes().contains(issueType);
	}





	private void setJournalSurvey(JournalSurvey journalSurvey) {
		this.journalSurvey = journalSurvey;
	}




}
