/*
 * Base for survey questions: a question has a code, a typed answer and a domain of allowed values,
 * and can hang under a master question so it shows only when the master shows and the master's
 * answer code matches. Subclasses supply the domain, the answer code and the answer reset, while
 * equality and hashing use only code and answer. XStream skips the master reference and the child
 * flag but keeps the master's code and activating answer code as plain strings.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.validation.groups.Default;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.model.JournalSurvey;

/**
 * Abstract survey question.
 * 
 * 
 * @param <D> Domain type
 * @param <A> Answer type
 * 
 */
public abstract class SurveyQuestion<D,A> implements Cloneable, Serializable {
   
   /** kod pytania */
   private String code;

   /** odpowiedź */
   protected A answer;
   
   /** pytanie nadrzędne */
   @XStreamOmitField
   private SurveyQuestion masterQuestion;
   
   /** true, gdy pytanie ma pytania 'dzieci' */
   @XStreamOmitField
   private boolean hasChildren = false;

   /** kod pytania nadrzędnego */
   private String masterQuestionCode;
   
   /** kod odpowiedzi pytania nadrzędnego, która aktywuje to pytanie */
   private String masterQuestionAnswerCode;
   
   
   /**
    * {@inheritDoc}
    */
   public String toString() {
      // Calls isVisible, which walks the master chain, so printing a question whose master's class
      // does not override extractAnswerCode throws NotImplementedException.
      return "[" + code + "] " + this.getClass().getSimpleName() + " domain[" + getDomain() + "] answer[" + getAnswer() + "] visible[" + isVisible() +"]";
   }


   
   /**
    * {@inheritDoc}
    */
   public int hashCode() {
      // The answer is part of the hash, so setAnswer changes hashCode.
      return new HashCodeBuilder()
          .append(code).append(answer).toHashCode();
   }

   
   /**
    * {@inheritDoc}
    */
   public boolean equals(Object obj) {
      // Only the SurveyQuestion type is checked, so questions of different subclasses with the
      // same code and answer are equal; domain and master links are ignored.
      if (obj == null || !(obj instanceof SurveyQuestion)) {
         return false;
      }
      if (this == obj) {
         return true;
      }
      SurveyQuestion other = (SurveyQuestion)obj;
      return new EqualsBuilder()
          .append(this.code, other.code)
          .append(this.answer, other.answer)
          .isEquals();
   }


   /**
    * Tworzy płytką kopię obiektu pytania.
    * 
    * @return kopia obiektu
    */
   public SurveyQuestion cleanCopy() {
      try {
         // Object.clone copies field references, so the copy shares its answer, domain and master
         // objects with the original; the class implements Cloneable, so the catch only wraps a
         // checked exception.
         return (SurveyQuestion)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
   }
   
   
   public abstract void initializeAnswer();


//------- properties --------

   @NotNull(message="{survey.question.code.notNull}", groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
   @Size(message="{survey.question.code.minSize}", min=2, groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
   public String getCode() {
      return code;
   }


   @Valid
   public A getAnswer() {
      return answer;
   }


   public abstract D getDomain();


   public SurveyQuestion getMasterQuestion() {
      return masterQuestion;
   }


   public String getMasterQuestionCode() {
      return masterQuestionCode;
   }


   public String getMasterQuestionAnswerCode() {
      return masterQuestionAnswerCode;
   }


   public boolean isHasChildren() {
      return hasChildren;
   }
   
   
   
   /**
    * Pytanie jest widoczne, gdy nie ma pytania nadrzędnego,
    * albo gdy pytanie nadrzędne jest widoczne
    * i odpowiedź na nie aktywuje to pytanie.
    */
   public boolean isVisible() {
      // Example: with master Q1 and masterQuestionAnswerCode YES, Q1 having no master and the
      // answer YES makes this question visible, while a null Q1 answer hides it. The chain is
      // followed recursively up to a question without a master.
      if (masterQuestion == null) {
         return true;
      }
      // Checked before extractAnswerCode, which in the string question calls toString on the
      // answer.
      if (masterQuestion.getAnswer() == null) {
         return false;
      }
      if (!masterQuestion.isVisible()) {
         return false;
      }
      // A null masterQuestionAnswerCode never matches, so such a child stays hidden while it has a
      // master.
      if (masterQuestion.extractAnswerCode().equals(masterQuestionAnswerCode)) {
         return true;
      }
      return false;
   }

   
   /**
    * Metoda służy do pobrania klucza odpowiedzi (do porównania
    * z listą pytań nadrzędnych).
    */
   protected String extractAnswerCode() {
      // Any class used as a master question must override this, or isVisible throws.
      throw new NotImplementedException();
   }


   public void setDomain(D domain) {
      // Subclasses that store a domain override this; the string question does.
      throw new NotImplementedException();
   }


   public void setCode(String code) {
      this.code = code;
   }


   public void setAnswer(A answer) {
      this.answer = answer;
   }


   /**
    * Only stored here; nothing in this class derives it from master links.
    */
   public void setHasChildren(boolean hasChildren) {
      this.hasChildren = hasChildren;
   }


   public void setMasterQuestion(SurveyQuestion masterQuestion) {
      this.masterQuestion = masterQuestion;
   }


   public void setMasterQuestionCode(String masterQuestionCode) {
      this.masterQuestionCode = masterQuestionCode;
   }


   public void setMasterQuestionAnswerCode(String masterQuestionAnswerCode) {
      this.masterQuestionAnswerCode = masterQuestionAnswerCode;
   }


}
