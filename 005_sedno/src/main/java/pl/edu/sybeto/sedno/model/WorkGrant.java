/*
 * Links a work to a grant row in its own table. Only the id and the lazy work reference are
 * persisted. There is only the default constructor, so both are filled through setters.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.OPIGrant;

@Entity
@Table(name = "SDC_WORK_GRANT")
@SequenceGenerator(name = "seq_work_grant", allocationSize = 1, sequenceName = "seq_work_grant")
public class WorkGrant
    extends ADataObject {

	private int idWorkGrant;
	private OPIGrant opiGrant;
	private Work work;
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_work_grant")
	public int getIdWorkGrant() {
		return idWorkGrant;
	}

	/**
	 * Transient, so a grant set here lives only in memory and is lost when the entity is loaded
	 * again.
	 */
	@Deprecated
	@Transient
	public OPIGrant getOpiGrant() {
		return opiGrant;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	public Work getWork() {
		return work;
	}

	public void setIdWorkGrant(int idWorkGrant) {
		this.idWorkGrant = idWorkGrant;
	}

	@Deprecated
	public void setOpiGrant(OPIGrant opiGrant) {
		this.opiGrant = opiGrant;
	}

	public void setWork(Work work) {
		this.work = work;
	}

}
