/*
 * Issue about one Work, optionally pointing at a second Work it duplicates. The constructor checks
 * reporter and source in the Issue constructor, then the issue type against getAllowedIssueTypes,
 * then the work. The duplicate is never set by the constructor and is only filled in through
 * setDuplicate. initialize adds both lazy Work links to the users loaded by Issue.initialize.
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

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Concrete issue for works.
 *
 * Note that supported {@link IssueType}s are restricted.
 *
 */
@Entity
public class WorkIssue extends Issue {


	private static final long serialVersionUID = 1L;

	private Work work;
	private Work duplicate;

	/**
	 * hibernate
	 */
	private WorkIssue() {
		super();
	}



	public WorkIssue(Work work, IssueType issueType, SednoUser reportedBy, Source source) {
		super(reportedBy, source);

		Preconditions.checkNotNull(issueType);
		// OBJECTION is not in the allowed list, so it is rejected here with
		// IllegalArgumentException.
		if (!WorkIssue.isAllowed(issueType)) {
			throw new IllegalArgumentException(issueType + " is not allowed for class " + WorkIssue.class.getSimpleName());
		}
		setIssueType(issueType);

		Preconditions.checkNotNull(work);
		this.work = work;
	}


	@Override
	public void initialize() {
		super.initialize();

		// Loads both lazy associations so they stay readable outside the Hibernate session.
		Hibernate.initialize(work);
		Hibernate.initialize(duplicate);
	}





	@ManyToOne(fetch=FetchType.LAZY) @Index(name="work_issue_work_idx")
	public Work getWork() {
		return work;
	}




	/**
	 * Stays null unless setDuplicate is called after construction.
	 */
	@ManyToOne(fetch=FetchType.LAZY) @Index(name="work_issue_duplicate_idx")
	public Work getDuplicate() {
		return duplicate;
	}


	/**
	 * List of 'enabled' {@link IssueType} for this particular WorkIssue.
	 * The concrete issue classes restrict the allowed types to some subset of all possible types.
	 */
	public static List<IssueType> getAllowedIssueTypes() {
		// DUPLICATE, ABUSE and OTHER are allowed. OBJECTION is left out and belongs to
		// JournalQuestionnaireIssue.
		return Collections.unmodifiableList(Arrays.asList(new IssueType[] {
		      IssueType.DUPLICATE,
		      IssueType.ABUSE,

		      IssueType.OTHER
		   }));
	}



   public static boolean isAllowed(IssueType issueType) {
      return WorkIssue.getAllowedIssueTypes().contains(issueType);
   }




	/**
	 * Protected, so only subclasses and Hibernate can repoint the issue at another work.
	 */
	protected void setWork(Work work) {
		this.work = work;
	}




	public void setDuplicate(Work duplicate) {
		this.duplicate = duplicate;
	}


}
