package pl.edu.sybeto.crmanager.testmodel;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/** An object CrmTestBook refers to. */
@Entity
@Table(name = "CRMTEST_PERSON")
@SequenceGenerator(name = "seq_crmtest", allocationSize = 1, sequenceName = "seq_crmtest")
public class CrmTestPerson extends ADataObject {

	private static final long serialVersionUID = 1L;

	private int idPerson;
	private String name;

	public CrmTestPerson() {
	}

	public CrmTestPerson(String name) {
		this.name = name;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_crmtest")
	public int getIdPerson() {
		return idPerson;
	}

	public String getName() {
		return name;
	}

	protected void setIdPerson(int idPerson) {
		this.idPerson = idPerson;
	}

	public void setName(String name) {
		this.name = name;
	}
}
