package pl.edu.sybeto.sedno.model.meta;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * An abstract of a work (in a given language).
 *
 * @see Translation
 */
public class Abstract extends Translation<String> {

   /**
    * Equality comes from Translation and compares only language and text.
    */
   public Abstract(Language language, String text) {
      super(language, text);
   }
}
