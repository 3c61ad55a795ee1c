/*
 * Persists one outgoing e-mail for a simple queue: recipient, subject, body, the number of send
 * attempts, the time of the last attempt and its EmailState. Mapping annotations sit on the
 * getters, so JPA reads and writes the entity through them, and ids come from the seq_email
 * sequence. Instances sort by the creation date inherited from ADataObject, oldest first.
 */
package pl.edu.sybeto.sedno.model.notifications;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/**
 * Entity holding e-mail, which will be sent by the simple e-mail queue.
 */
@Entity
@Table(name = "SDC_EMAIL")
@SequenceGenerator(name = "seq_email", allocationSize = 1, sequenceName = "seq_email")
public class EMail extends ADataObject implements Comparable<EMail>{

	private static final long serialVersionUID = 1L;

	private int id;

	private String targetEmail;

	private String subject;

	private String messageBody;

	private int numberOfTries;

	private Date timeOfLastTry;

	private EmailState state;

	/**
	 * With allocationSize 1, each insert draws the next value from seq_email instead of reserving
	 * a block in memory.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_email")
	@Column(name = "id")
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTargetEmail() {
		return targetEmail;
	}

	public void setTargetEmail(String targetEmail) {
		this.targetEmail = targetEmail;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Ascending by creation date, so sorting a list puts the oldest e-mail first; two e-mails
	 * created at the same instant compare as 0.
	 */
	@Override
	public int compareTo(EMail o) {
		return this.getCreateDate().compareTo(o.getCreateDate());

	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(columnDefinition = "text")
	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public int getNumberOfTries() {
		return numberOfTries;
	}

	public void setNumberOfTries(int numberOfTries) {
		this.numberOfTries = numberOfTries;
	}

	/**
	 * Indexed, like state, so queries that filter or order rows by these columns can use a
	 * database index.
	 */
	@Index(name = "email_idx_timelasttry")
	public Date getTimeOfLastTry() {
		return timeOfLastTry;
	}

	public void setTimeOfLastTry(Date timeOfLastTry) {
		this.timeOfLastTry = timeOfLastTry;
	}

	/**
	 * Stored as the constant's name, so reordering EmailState constants keeps existing rows valid,
	 * while renaming one would not.
	 */
	@Index(name = "email_idx_state")
	@Enumerated(EnumType.STRING)
	public EmailState getState() {
		return state;
	}

	public void setState(EmailState state) {
		this.state = state;
	}

}
