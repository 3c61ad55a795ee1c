/*
 * Stores an avatar image as a byte array for a SednoUser, mapped as a one-to-one link, with a
 * table-level unique constraint declared on fk_sedno_user.
 */
package pl.edu.sybeto.sedno.model.users;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/**
 * Image identifying user.
 */
@Entity
@Table(name = "SDC_USER_AVATAR", uniqueConstraints = {@UniqueConstraint(columnNames = "fk_sedno_user")})
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name="seq_user_avatar", allocationSize=1, sequenceName="seq_user_avatar")
public class UserAvatar extends ADataObject {

	private static final long serialVersionUID = 1L;
	
	/**
	 * id (technical)
	 */
	private int idUserAvatar;
	
	/**
	 * sednoUser this userAvatar belongs to
	 */
	private SednoUser sednoUser;

	/**
	 * image content
	 */
	private byte[] image;

	public UserAvatar(){
		super();
	}
	
	// Sets only this side; SednoUser holds no avatar reference, so the link exists only here.
	public UserAvatar(SednoUser sednoUser, byte[] image){
		super();
		this.sednoUser = sednoUser;
		this.image = image;
	}
	
	
	// Each id comes from seq_user_avatar with allocation size 1.
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_user_avatar")
	public int getIdUserAvatar() {
		return idUserAvatar;
	}

	// Not-null column, so saving an avatar whose image is null fails in the database.
	@Column(nullable = false)
	public byte[] getImage() {
		return image;
	}

	@OneToOne
	public SednoUser getSednoUser() {
		return sednoUser;
	}

	public void setIdUserAvatar(int idUserAvatar) {
		this.idUserAvatar = idUserAvatar;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setSednoUser(SednoUser sednoUser) {
		this.sednoUser = sednoUser;
	}
	
	
}
