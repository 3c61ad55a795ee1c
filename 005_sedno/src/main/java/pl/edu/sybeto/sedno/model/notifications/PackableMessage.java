/*
 * Persists a text message queued for one SednoUser, with its type, an identifier, an overwriting
 * flag, a send timestamp and an optional latest send date. Ids come one at a time from the
 * seq_packable_message sequence, and mapping is read from the getters. The user, the text and the
 * send timestamp are required through @NotNull, and the user, the latest send date and the send
 * timestamp are indexed.
 */
package pl.edu.sybeto.sedno.model.notifications;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Entity holding messages, which will be send to users available in simple
 * message queue.
 */
@Entity
@Table(name = "SDC_PACKABLE_MESSAGE")
@SequenceGenerator(name = "seq_packable_message", allocationSize = 1, sequenceName = "seq_packable_message")
public class PackableMessage extends ADataObject {

	private static final long serialVersionUID = 1L;

	private int idPackableMessage;

	private SednoUser sednoUser;

	private PackableMessageType type;

	private String text;

	private Date latestSendDate;

	private boolean overwriting;

	private String identifier;

	private Date sendTimestamp;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_packable_message")
	public int getIdPackableMessage() {
		return idPackableMessage;
	}

	public void setIdPackableMessage(int idPackableMessage) {
		this.idPackableMessage = idPackableMessage;
	}

	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@Index(name = "packablemessage_sednouser_idx")
	@NotNull
	public SednoUser getSednoUser() {
		return sednoUser;
	}

	public void setSednoUser(SednoUser sednoUser) {
		this.sednoUser = sednoUser;
	}

	public PackableMessageType getType() {
		return type;
	}

	public void setType(PackableMessageType type) {
		this.type = type;
	}

	/**
	 * Stored in a text column, so the length is not bounded by a varchar limit; an unset text
	 * fails validation.
	 */
	@NotNull
	@Column(columnDefinition = "text")
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Index(name = "packmsg_idx_latestsenddate")
	public Date getLatestSendDate() {
		return latestSendDate;
	}

	public void setLatestSendDate(Date latestSendDate) {
		this.latestSendDate = latestSendDate;
	}

	/**
	 * The getter returns a primitive, which is never null, so an unset flag simply reads false.
	 */
	@NotNull
	public boolean isOverwriting() {
		return overwriting;
	}

	public void setOverwriting(boolean overwriting) {
		this.overwriting = overwriting;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Must be set before saving, since validation rejects a null timestamp.
	 */
	@Index(name = "packmsg_idx_sendtimestamp")
	@NotNull
	public Date getSendTimestamp() {
		return sendTimestamp;
	}

	public void setSendTimestamp(Date sendTimestamp) {
		this.sendTimestamp = sendTimestamp;
	}

	/**
	 * Concatenating sednoUser calls its toString; for a lazy proxy not yet loaded, Hibernate then
	 * fetches the user, which needs an open session. The full message text is included as well.
	 */
	@Override
	public String toString() {
		return "PackableMessage [idPackableMessage=" + idPackableMessage
				+ ", sednoUser=" + sednoUser + ", type=" + type + ", text="
				+ text + ", latestSendDate=" + latestSendDate
				+ ", overwriting=" + overwriting + ", identifier=" + identifier
				+ ", sendTimestamp=" + sendTimestamp + "]";
	}

}
