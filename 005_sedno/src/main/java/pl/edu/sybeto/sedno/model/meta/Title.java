package pl.edu.sybeto.sedno.model.meta;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * Title is a wrapper of the String type, bound to a language.
 *
 * @see Translation
 */
public class Title extends Translation<String> {

   /**
    * Equality and hashing come from Translation and use language and text.
    */
   public Title(Language language, String text) {
      super(language, text);
   }



}
