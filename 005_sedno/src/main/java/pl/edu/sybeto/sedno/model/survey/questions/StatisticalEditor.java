/*
 * A survey editor who may have a statistical education; the constructor fills the inherited fields
 * directly.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

/**
 * A statistical editor.
 * 
 */
public class StatisticalEditor extends SurveyEditor {
   
   private Boolean hasStatisticalEducation;
   
   public StatisticalEditor(String firstName, String lastName, String mainWorkplace, String email, Boolean hasStatisticalEducation) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.mainWorkplace = mainWorkplace;
      this.email = email;
      this.hasStatisticalEducation = hasStatisticalEducation;
   }

   
   
   

   /**
    * {@inheritDoc}
    */
   public boolean equals(Object obj) {
      // Equality ignores hasStatisticalEducation, matching the inherited hashCode; only the four
      // base fields and the class decide.
      return super.equals(obj) && 
             ((obj instanceof StatisticalEditor)) ;
   }

   
   
}
