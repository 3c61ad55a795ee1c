package pl.edu.sybeto.sedno.model.issue;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.Hibernate;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Represents a matter to be solved. Usually the same class represents all issues of given type.
 * For instance all problems with works would be represented by WorkIssue.
 *
 * Issue has lifecycle and is persisted, which differentiates it from notifications.
 *
 * Inheriting classes should
 * -define setters for those properties which were not set in this class and - according to DataModel rules - are not modifiable
 *
 */
@Entity
@Table(name="SDC_ISSUE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name="seq_issue", allocationSize=1, sequenceName="seq_issue")
@GlobalValidations(beanName="issueValidations")
public abstract class Issue extends ADataObject {



   public enum IssueType {
      DUPLICATE, ABUSE, OBJECTION, OTHER
   }

   public enum Status {
      NEW, RESOLVED, REJECTED
   }

   /**
   * Inform about where the issue was reported by.
   * Sometimes it is obvious - a user reports through some interface a problem with a work or a work's metadata.
   * However there are some issues that are automatically raised by the system.
   *
   */
   public enum Source {
      USER, SYSTEM;
   }



   private static final long serialVersionUID = 1L;

   private int idIssue;

   private String description;
   private SednoUser reportedBy;
   private SednoUser solvedBy;
   private Date solutionDate;
   private String solutionComment;
   private Status status;
   private Source source;
   private IssueType issueType;



   protected Issue() {
      //for hibernate
   }


   /**
    * Both arguments must be non-null, and every new issue starts as NEW. The issue type is not set
    * here; each subclass sets it through setIssueType after checking it against its own allowed
    * types.
    */
   protected Issue(SednoUser reportedBy, Source source) {
      super();

      Preconditions.checkNotNull(reportedBy);
      Preconditions.checkNotNull(source);

      this.reportedBy = reportedBy;
      this.status = Status.NEW;
      this.source = source;
   }





   /**
    * Loads the lazy user associations so they can still be read after the session is closed, for
    * example by toString.
    */
   @Override
   public void initialize() {
      Hibernate.initialize(reportedBy);
      Hibernate.initialize(solvedBy);

   }




   /**
    * The id comes from the seq_issue sequence. With allocationSize 1, each insert takes exactly
    * one sequence value.
    */
   @Id @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_issue")
   public int getIdIssue() {
      return idIssue;
   }



   public String getDescription() {
      return description;
   }



   @ManyToOne(fetch=FetchType.LAZY)
   public SednoUser getSolvedBy() {
      return solvedBy;
   }



   public Date getSolutionDate() {
      return solutionDate;
   }



   /**
    * Stored by enum name in a 20-character column. Renaming a constant breaks rows that are
    * already stored, and names must stay within 20 characters.
    */
   @Enumerated(EnumType.STRING) @Column(length=20)
   public Status getStatus() {
      return status;
   }




   /**
    * Matches the non-null check in the constructor, so validation also covers instances loaded by
    * Hibernate.
    */
   @ManyToOne(fetch=FetchType.LAZY) @NotNull
   public SednoUser getReportedBy() {
      return reportedBy;
   }


   /**
   * The type of the issue. Cannot be changed from outside after creation.
   */
   @Enumerated(EnumType.STRING) @Column(length=20)
   public IssueType getIssueType() {
      return issueType;
   }




   public String getSolutionComment() {
      return solutionComment;
   }


   @Enumerated(EnumType.STRING) @Column(length=20)
   public Source getSource() {
      return source;
   }





   /**
    * Does not check the current status. Calling this again overwrites the solver, comment and
    * date.
    */
   public void reject(SednoUser sednoUser, String solutionComment) {
      solve(Status.REJECTED, sednoUser, solutionComment);

   }


   public void resolve(SednoUser sednoUser, String solutionComment) {
      solve(Status.RESOLVED, sednoUser, solutionComment);
   }



   /**
    * reportedBy must be non-null here, while solvedBy may be null and is printed as an empty
    * string.
    */
   @Override
   public String toString() {
      return Objects.toStringHelper(this)
                    .add("id", idIssue)
                    .add("issueType", issueType)
                    .add("status", status)
                    .add("description", description)
                    .add("reportedBy", reportedBy.getFullName())
                    .add("reportedDate", getCreateDate())
                    .add("solvedBy", solvedBy!=null?solvedBy.getFullName():"")
                    .add("solutionDate", solutionDate)
                    .toString();
   }



   /**
    * The solution date is always the moment of this call, and any earlier solution is overwritten.
    */
   private void solve(Status status, SednoUser solvedBy, String solutionComment) {
      this.status = status;
      this.solvedBy = solvedBy;
      this.solutionComment = solutionComment;

      this.solutionDate = new Date();
   }



   /**
    * The mapping annotations sit on the getters, so Hibernate uses property access and needs these
    * private setters.
    */
   private void setIdIssue(int idIssue) {
      this.idIssue = idIssue;
   }



   private void setStatus(Status status) {
      this.status = status;
   }



   private void setReportedBy(SednoUser reportedBy) {
      this.reportedBy = reportedBy;
   }



   private void setSolvedBy(SednoUser solvedBy) {
      this.solvedBy = solvedBy;
   }



   public void setDescription(String description) {
      this.description = description;
   }



   private void setSolutionDate(Date issueSolutionDate) {
      this.solutionDate = issueSolutionDate;
   }




   /**
    * Protected so that only subclasses set the type, after their isAllowed check.
    */
   protected void setIssueType(IssueType issueType) {
      this.issueType = issueType;
   }



   public void setSolutionComment(String solutionComment) {
      this.solutionComment = solutionComment;
   }


   private void setSource(Source source) {
      this.source = source;
   }


}
