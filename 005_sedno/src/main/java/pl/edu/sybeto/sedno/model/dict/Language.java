/*
 * Persistent language dictionary entry whose item holds a language code; the transient checks
 * compare that code with fixed values and are kept out of the persisted mapping.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.edu.sybeto.common.validation.GlobalValidations;

@Entity
@GlobalValidations(beanName = "languageValidations")
public class Language extends AbstractDict {

    public static final String EN = "en";
    public static final String PL = "pl";
   

    protected Language(){}

    public Language(String item) {
        super(item);
    }
    
    @Transient
    public boolean isCongressional() {
        // True for en, fr, de, ru, es or it; any other code, pl included, gives false.
        return  getItem().equals("en") ||
                getItem().equals("fr") ||
                getItem().equals("de") ||
                getItem().equals("ru") ||
                getItem().equals("es") ||
                getItem().equals("it");
    }
    
    @Transient
    public boolean isPolish() {
        return getItem().equals(Language.PL);
    }

    
}
