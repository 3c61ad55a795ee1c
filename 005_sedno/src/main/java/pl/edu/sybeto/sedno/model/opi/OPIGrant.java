/*
 * Grant record with a sequence-generated id and a name, linked to the WorkGrant objects that refer
 * back to it. Mapping annotations sit on the getters rather than on the fields.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

import pl.edu.sybeto.sedno.model.WorkGrant;

/**
 * OPIGrant - obiekt grantu z OPI.
 */
@SequenceGenerator(name = "seq_opi_grant",  allocationSize=1, sequenceName = "seq_opi_grant") 
@Deprecated
public class OPIGrant {	
	private int idOpiGrant;
	
	private String name;
	private Set<WorkGrant> workGrants;

	/**
	 * The id comes from the seq_opi_grant sequence with allocation size 1, so each new id is one
	 * fetched sequence value.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_opi_grant")
	public int getIdOpiGrant() {
		return idOpiGrant;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * @return the workGrants
	 */
	@OneToMany(mappedBy = "opiGrant")
	@Basic(fetch = FetchType.LAZY)
	public Set<WorkGrant> getWorkGrants() {
		return workGrants;
	}

	public void setIdOpiGrant(int idOpiGrant) {
		this.idOpiGrant = idOpiGrant;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param workGrants the workGrants to set
	 */
	public void setWorkGrants(Set<WorkGrant> workGrants) {
		this.workGrants = workGrants;
	}
	
	
	
}
