package pl.edu.sybeto.sedno.common.util;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * Let get the language by known code.
 *
 */
public interface SednoLanguageIdentifier {
    
    /**
     * Maps a code to its Language; what an unknown code yields is left to implementations.
     */
    Language getLanguage(String code);

}
