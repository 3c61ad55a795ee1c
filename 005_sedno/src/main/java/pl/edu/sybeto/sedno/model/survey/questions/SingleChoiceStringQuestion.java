/*
 * Holds one string answer picked from a list of allowed strings: setAnswer turns an empty answer
 * into null and rejects any non-null answer missing from the list, and extractAnswerCode passes
 * the answer to the visibility check in SurveyQuestion.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Simple one-dimensional answer set.
 * 
 */
public class SingleChoiceStringQuestion extends SurveyQuestion<List<String>, String> {

   private List<String> domain;

   
   /**
    * {@inheritDoc}
    */
   public List<String> getDomain() {
      return domain;
   }


   /**
    * {@inheritDoc}
    */
   @Override
   protected String extractAnswerCode() {
      // Calls toString on the answer, so it needs a non-null answer; isVisible checks the master's
      // answer for null before calling this.
      return getAnswer().toString();
   }

   
   /**
    * {@inheritDoc}
    */
   public void setDomain(List<String> domain) {
      this.domain = domain;
   }


   /**
    * {@inheritDoc}
    */
   public void setAnswer(String answer) {
      if (StringUtils.isEmpty(answer)) {
         answer = null;
      }
      // A null domain turns the check off, and the domain is checked only here, not when it is set
      // later.
      if (answer != null && domain != null && !inDomain(answer)) {
         throw new RuntimeException("Answer [" + answer + "] is out of domain, for question " + getCode());
      }
      super.setAnswer(answer);
   }


   private boolean inDomain(String value) {
     for (String dValue : domain) {
        if (dValue.equals(value)) {
           return true;
        }
     }
     return false; 
   }
   
   
   /**
    * {@inheritDoc} 
    */
   public void initializeAnswer() {
      this.answer = null;
   }

  
}
