/*
 * JPA entity that ties a Person to either an external document id or a Work, together with an
 * accepted flag. Ids come from a sequence that allocates one value at a time. The mapping
 * annotations sit on the getters, so Hibernate uses property access, including the private id
 * setter. equals compares accepted, exclDocId, person and work, and leaves the id out.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Preconditions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.Person;

@Entity
@Table(name = "SDC_EXCLUDED_CANDIDATE_CONTRIBUTION")
@SequenceGenerator(name = "seq_excluded_candidate_contribution", allocationSize = 1, sequenceName = "seq_excluded_candidate_contribution")
public class ExcludedCandidateContribution extends ADataObject{

  private static final long serialVersionUID = 1L;

  private int idExcludedCandidateContribution;
  private Person person;
  private String exclDocId;
  private Work work;
  private boolean accepted;

  /**
   * Needs a non-empty exclDocId or a non-null work. If both are missing it throws
   * IllegalArgumentException. person is not checked.
   */
  public ExcludedCandidateContribution(Person person, String exclDocId, Work work, boolean accepted) {
    this();

    Preconditions.checkArgument(!StringUtils.isEmpty(exclDocId) || work != null,
        "one of exclDocId or work must not be empty");

    this.person = person;
    this.exclDocId = exclDocId;
    this.work = work;
    this.accepted = accepted;
  }
  
  /**
   * Copies createDate, status, person, work and accepted from old but uses the new exclDocId. The
   * id is not copied. The empty-value check of the other constructor is not applied here.
   */
  public ExcludedCandidateContribution(ExcludedCandidateContribution old, String exclDocId) {
    setCreateDate(old.getCreateDate());
    setDataObjectStatus(old.getDataObjectStatus());
    
    this.person = old.getPerson();
    this.exclDocId = exclDocId;
    this.work = old.getWork();
    this.accepted = old.isAccepted();
  }

  /**
   * JPA needs this no-argument constructor to instantiate loaded rows.
   */
  @SuppressWarnings("unused")
  private ExcludedCandidateContribution() {

  }

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_excluded_candidate_contribution")
  @Column(name = "id_excluded_contribution")
  public int getIdExcludedCandidateContribution() {
    return idExcludedCandidateContribution;
  }

  @ManyToOne
  @Index(name = "excluded_contribution_person_idx")
  public Person getPerson() {
    return person;
  }

  public String getExclDocId() {
    return exclDocId;
  }

  public boolean isAccepted() {
    return accepted;
  }

  @ManyToOne
  public Work getWork() {
    return work;
  }

  private void setIdExcludedCandidateContribution(int idExcludedCandidateContribution) {
    this.idExcludedCandidateContribution = idExcludedCandidateContribution;
  }

  public void setPerson(Person person) {
    this.person = person;
  }

  public void setExclDocId(String exclDocId) {
    this.exclDocId = exclDocId;
  }

  public void setAccepted(boolean accepted) {
    this.accepted = accepted;
  }

  public void setWork(Work work) {
    this.work = work;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the inherited hash and folds in each field with factor 31. A null field
    // contributes 0.
    int result = super.hashCode();
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (accepted ? 1231 : 1237);
    result = prime * result + ((exclDocId == null) ? 0 : exclDocId.hashCode());
    result = prime * result + ((person == null) ? 0 : person.hashCode());
    result = prime * result + ((work == null) ? 0 : work.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes means an instance of any subclass never equals an instance of this
    // class.
    if (getClass() != obj.getClass())
      return false;
    ExcludedCandidateContribution other = (ExcludedCandidateContribution) obj;
    if (accepted != other.accepted)
      return false;
    if (exclDocId == null) {
      if (other.exclDocId != null)
        return false;
    } else if (!exclDocId.equals(other.exclDocId))
      return false;
    if (person == null) {
      if (other.person != null)
        return false;
    } else if (!person.equals(other.person))
      return false;
    if (work == null) {
      if (other.work != null)
        return false;
    } else if (!work.equals(other.work))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Prints person and work through their own toString.
    return "ExcludedCandidateContribution [person=" + person + ", exclDocId=" + exclDocId + ", work=" + work + ", accepted="
        + accepted + "]";
  }

}
