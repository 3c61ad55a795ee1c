package pl.edu.sybeto.sedno.model.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Language;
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

        // Languages of the abstracts in the order they were added.
        List<Language> usedLanguages = new ArrayList<Language>();        
        if (workMetadata.getAbstracts() == null) {
            return usedLanguages;
        }        
        usedLanguages.addAll(workMetadata.getAbstracts().keySet());
        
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
        usedLanguages.addAll(workMetadata.getTitleTranslations().keySet());
        
        return usedLanguages;
    }

}
