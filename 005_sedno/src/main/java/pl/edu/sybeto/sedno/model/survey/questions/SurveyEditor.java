/*
 * Base for survey editors: holds a first name, last name, main workplace and email, compares and
 * hashes editors on those four values, and declares bean validation rules on their getters. The
 * fields are protected so subclass constructors assign them directly.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.io.Serializable;

import javax.validation.groups.Default;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.common.validation.constraint.Email;
import pl.edu.sybeto.sedno.model.JournalSurvey;

/**
 * An abstract journal survey editor.
 * 
 */
public abstract class SurveyEditor implements Serializable {
   
   protected String firstName;

   protected String lastName;

   protected String mainWorkplace;

   protected String email;
   
   
   
   /**
    * {@inheritDoc}
    */
   public int hashCode() {
      // Hashes the same four fields that equals compares, so equal editors hash alike.
      return new HashCodeBuilder()
          .append(firstName).append(lastName)
          .append(mainWorkplace).append(email)
          .toHashCode();
   }

   
   /**
    * {@inheritDoc}
    */
   public boolean equals(Object obj) {
      if (obj == null || !(obj instanceof SurveyEditor)) {
         return false;
      }
      if (this == obj) {
         return true;
      }
      SurveyEditor other = (SurveyEditor)obj;
      // EqualsBuilder compares each pair with a null-safe equals, so two editors with every field
      // null are equal.
      return new EqualsBuilder()
          .append(this.firstName, other.firstName)
          .append(this.lastName,  other.lastName)
          .append(this.mainWorkplace, other.mainWorkplace)
          .append(this.email, other.email)
          .isEquals();
   }

   
   /**
    * Listing both groups makes the rule apply whether validation runs with the Questions group or
    * with no group given; the workplace getter has no constraint.
    */
   @NotEmpty(groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
   public String getFirstName() {
      return firstName;
   }

   @NotEmpty(groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
   public String getLastName() {
      return lastName;
   }

   public String getMainWorkplace() {
      return mainWorkplace;
   }

   @Email(groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
   public String getEmail() {
      return email;
   }


   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }


   public void setLastName(String lastName) {
      this.lastName = lastName;
   }


   public void setMainWorkplace(String mainWorkplace) {
      this.mainWorkplace = mainWorkplace;
   }


   public void setEmail(String email) {
      this.email = email;
   }
}
