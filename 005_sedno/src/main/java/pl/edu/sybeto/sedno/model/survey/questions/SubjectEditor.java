/*
 * A survey editor tied to a subject, compared by the base fields plus that subject.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import org.apache.commons.lang.ObjectUtils;

/**
 * A subject editor.
 * 
 */
public class SubjectEditor extends SurveyEditor {

   private String subject;
   
   
   public SubjectEditor(String firstName, String lastName, String mainWorkplace, String email, String subject) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.mainWorkplace = mainWorkplace;
      this.email = email;
      this.subject = subject;
   }

   

   /**
    * {@inheritDoc}
    */
   public boolean equals(Object obj) {
      // ObjectUtils.equals treats two null subjects as equal; the subject is left out of the
      // inherited hashCode, which stays consistent because equal editors still share the four
      // hashed fields.
      return super.equals(obj) && 
             (obj instanceof SubjectEditor) &&
             (ObjectUtils.equals(subject, ((SubjectEditor)obj).subject)) ;
   }

   
   // GETTERS & SETTERS
   
   public String getSubject() {
      return subject;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }
}
