/*
 * Records a user's report that one work duplicates another, with the report's status. The
 * constructor requires all three references and starts the request as NEW, and accept moves it to
 * ACCEPTED. Status is stored by constant name in a 20-character column, and each of the two work
 * links has its own index.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Preconditions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Entity 
@Table(name = "SDC_WORK_DUPLICATE")
@SequenceGenerator(
		name = "seq_work_duplicate",
		allocationSize = 1,
		sequenceName = "seq_work_duplicate"
)
public class WorkDuplicate 
		extends ADataObject 
{
	/**
	 * Values are stored by name, so renaming a constant breaks existing rows.
	 */
	public static enum RequestStatus {
		NEW, ACCEPTED, DECLINED
	}
   
		
	private int idWorkDuplicate;

	private Work work;
	
	private Work duplicateTo;
	
	private RequestStatus requestStatus;
	
	private SednoUser reportedBy;
	
	
	public WorkDuplicate() {}

	/**
	 * checkNotNull throws NullPointerException on a null argument, so a report cannot be created
	 * without both works and a reporter.
	 */
	public WorkDuplicate(Work work, Work duplicateTo, SednoUser reportedBy) 
	{
		Preconditions.checkNotNull(work);
		Preconditions.checkNotNull(duplicateTo);
		Preconditions.checkNotNull(reportedBy);
		
		this.work = work;
		this.duplicateTo = duplicateTo;
		this.reportedBy = reportedBy;
		this.requestStatus = RequestStatus.NEW;
	}
	
	/**
	 * Loads the two works and the reporter straight from the fields so they can be read outside
	 * the loading session.
	 */
	@Override
	public void initialize() 
	{
		Hibernate.initialize(work);
		Hibernate.initialize(duplicateTo);
		Hibernate.initialize(reportedBy);
	}
	
	@Id
   @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_work_duplicate")
	public int getIdWorkDuplicate() {
		return idWorkDuplicate;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="work_duplicate_work_idx")
	public Work getWork() {
		return work;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="work_duplicate_duplicate_to_idx")
	public Work getDuplicateTo() {
		return duplicateTo;
	}

	@Enumerated(EnumType.STRING)
	@Column(length = 20)
	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	public SednoUser getReportedBy() {
		return reportedBy;
	}

	
	/**
	 * Sets ACCEPTED whatever the current status is, so it can follow DECLINED as well as NEW.
	 */
	public void accept()
	{
		requestStatus = RequestStatus.ACCEPTED;
	}
	
	/**
	 * The protected setters serve Hibernate's property access, which fills in rows loaded from the
	 * table.
	 */
	protected void setIdWorkDuplicate(int idWorkDuplicate) {
		this.idWorkDuplicate = idWorkDuplicate;
	}

	protected void setWork(Work work) {
		this.work = work;
	}

	protected void setDuplicateTo(Work duplicateTo) {
		this.duplicateTo = duplicateTo;
	}

	protected void setRequestStatus(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	protected void setReportedBy(SednoUser reportedBy) {
		this.reportedBy = reportedBy;
	}

}
