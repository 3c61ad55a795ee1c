/*
 * JPA entity for a person stored in SDC_OPI_PERSON, with a sequence-generated key, first and last
 * names, and the contributions that point back to it. Affiliations and qualifications are
 * transient and exist only on the loaded object. After the row is persisted and the key assigned,
 * generateEncodedOpiId builds a one-time readable id from the lowercased names and that key.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;

import pl.edu.sybeto.sedno.model.Contribution;

@Entity
@Table(name="SDC_OPI_PERSON")
@SequenceGenerator(name="seq_opi_person", allocationSize=1, sequenceName="seq_opi_person")
public class OPIPerson  extends OPIAbstractEntity {

    private int idOpiPerson;

    private String firstName;
    
    private String lastName;

    private Set<Contribution> contributions;

    private List<OPIPersonAffiliation> affiliations;

    private List<String> qualifications;

	private String encodedOpiId;
    
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_opi_person")
    public int getIdOpiPerson() {
        return idOpiPerson;
    }
    
    /**
	 * @return the encodedOpiId
	 */
    public String getEncodedOpiId() {
    	return encodedOpiId;
    }
	
    /**
     * The opiPerson field on Contribution owns this link, so this set is not written on its own.
     * Jackson leaves the collection out of JSON output.
     */
    @OneToMany(mappedBy="opiPerson")
    @Basic(fetch=FetchType.LAZY)
    @JsonIgnore
    public Set<Contribution> getContributions() {
        return contributions;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public String getLastName() {
        return lastName;
    }

    @Transient
	public List<OPIPersonAffiliation> getAffiliations() {
		return affiliations;
	}
    
    @Transient
	public List<String> getQualifications() {
		return qualifications;
	}
	
	@Override
    public String toString() {
        return "OPIPerson [id=" + getId() + ", lastName=" + lastName + ", firstName=" + firstName + "]";
    }


	 /**
     * 
     * @throws RuntimeException if encodedOpiId is already set or the object is not yet persisted
     */
    public void generateEncodedOpiId() {
        if (org.apache.commons.lang.StringUtils.isNotEmpty(this.encodedOpiId)) {
            throw new RuntimeException("encodedOpiId can not be changed!");
        }
        if (this.idOpiPerson==0) {
            throw new RuntimeException("persist me firts!");
        }
        List<String> chunks = new ArrayList<String>();
        if (StringUtils.isNotEmpty(this.firstName)){
            chunks.add(this.firstName.toLowerCase());
        }
        if (StringUtils.isNotEmpty(this.lastName)) {
            chunks.add(this.lastName.toLowerCase());
        }
        chunks.add(this.idOpiPerson + "");
        this.encodedOpiId = StringUtils.join(chunks.toArray(), "_");

    }
    
    /**
     * commons-lang join writes null as empty, and trim then drops the spare space. A null first
     * name with "Last" gives "Last"; both null give an empty string.
     */
    public String niceFullName() {
        return StringUtils.join(new String[] {firstName, lastName}, " ").trim();
    }

    /**
     * Also sets the back-reference, because only the Contribution side of the mappedBy link is
     * saved. The set is created on first use.
     */
    public void addContributor(Contribution contrib) {
        if (getContributions()==null) {
            this.contributions=new HashSet<Contribution>();
        }
        this.contributions.add(contrib);
        contrib.setOpiPerson(this);
    }    

    /**
     * The private setter lets Hibernate fill the generated key through property access while
     * callers cannot change it.
     */
    private void setIdOpiPerson(int idOpiPerson) {
        this.idOpiPerson = idOpiPerson;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public void setContributions(Set<Contribution> contributions) {
        this.contributions = contributions;
    }

    public void setAffiliations(List<OPIPersonAffiliation> affiliations) {
        this.affiliations = affiliations;
    }
    
    protected void setEncodedOpiId(String encodedOpiId) {
        this.encodedOpiId = encodedOpiId;
    }

    public void setQualifications(List<String> qualifications) {
        this.qualifications = qualifications;
    }


}
