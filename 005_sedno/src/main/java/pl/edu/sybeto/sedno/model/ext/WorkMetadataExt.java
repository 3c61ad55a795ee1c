package pl.edu.sybeto.sedno.model.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.Abstract;
import pl.edu.sybeto.sedno.model.meta.Title;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

public class WorkMetadataExt implements Serializable {

    private WorkMetadata workMetadata;

    public WorkMetadataExt(WorkMetadata workMetadata) {
        this.workMetadata = workMetadata;
    }
    
    
    /**
     * languages of the original abstract and of all abstract translations
     */
    public List<Language> getUsedAbstractLanguages() {

        // The original abstract's language comes first, then translations in their order.
        // Duplicates and null languages are kept.
        List<Language> usedLanguages = new ArrayList<Language>();        
        if (workMetadata.getOriginalAbstract() != null) {
            usedLanguages.add(workMetadata.getOriginalAbstract().getLanguage());
        }
        if (workMetadata.getAbstractTranslations() == null) {
            return usedLanguages;
        }        
        for (Abstract abstractTranslation : workMetadata.getAbstractTranslations()) {   
            usedLanguages.add(abstractTranslation.getLanguage());              
        }
        
        return usedLanguages;
       
    }
    
    /**
     * original language and languages of all title translations
     */
    public List<Language> getUsedTitleLanguages() {
        
        List<Language> usedLanguages = new ArrayList<Language>();
        // Added even when the original language is null, so the list always has at least one
        // entry.
        usedLanguages.add((workMetadata.getOriginalLanguage()));
        
        if (workMetadata.getTitleTranslations() == null) {
            return usedLanguages;
        }        
        for (Title title : workMetadata.getTitleTranslations()) {   
            usedLanguages.add(title.getLanguage());              
        }
        
        return usedLanguages;
    }

}
