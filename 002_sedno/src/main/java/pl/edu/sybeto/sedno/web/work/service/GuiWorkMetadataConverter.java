/*
 * Converts work metadata between the stored WorkMetadata form and the GuiWorkMetadata form used by
 * the web forms. Toward the GUI, the per-language maps of titles, abstracts and keywords become
 * TranslationLists, and the abstract and keywords in the work's original language are moved to the
 * front. Toward the model, the lists become insertion-ordered maps, and entries with empty text
 * are skipped. Both directions build new list objects for disciplines, references and keyword
 * lists rather than passing the source lists on.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.inject.internal.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.Abstract;
import pl.edu.sybeto.sedno.model.meta.BibEntry;
import pl.edu.sybeto.sedno.model.meta.Keywords;
import pl.edu.sybeto.sedno.model.meta.Title;
import pl.edu.sybeto.sedno.model.meta.Translation;
import pl.edu.sybeto.sedno.model.meta.TranslationList;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.web.work.model.GuiWorkMetadata;

/**
 * Converter between different {@link WorkMetadata} forms.
 *
 */
@Service("guiWorkMetadataConverter")
public class GuiWorkMetadataConverter {
	
    public WorkMetadata convertFromGui(GuiWorkMetadata metaGui) {
    	WorkMetadata workMetadata = new WorkMetadata();
    	
    	Language workLanguage = metaGui.getOriginalLanguage();
        workMetadata.setOriginalLanguage(workLanguage);
        
    	workMetadata.setContentUrl(metaGui.getContentUrl());
        // Null disciplines become an empty list, while null references and null translation lists
        // come through as null.
        workMetadata.setDisciplines((metaGui.getDisciplines()==null)?(new ArrayList<>()):(new ArrayList<>(metaGui.getDisciplines())));
        workMetadata.setReferences(copyReferences(metaGui.getReferences()));
        
        workMetadata.addAbstracts(convertTranslationListStringFromGui(metaGui.getAbstracts()));
        workMetadata.setKeywords(convertTranslationListListFromGui(metaGui.getKeywords()));
        workMetadata.addTitleTranslations(convertTranslationListStringFromGui(metaGui.getOtherTitles()));      
        
    	return workMetadata;
    }

    public GuiWorkMetadata convertToGui(WorkMetadata workMetadata) {
        GuiWorkMetadata metaGui = new GuiWorkMetadata();

        metaGui.setOriginalLanguage(workMetadata.getOriginalLanguage());
        Language workLanguage = metaGui.getOriginalLanguage();

        metaGui.setContentUrl(workMetadata.getContentUrl());
        // Unlike convertFromGui, this requires non-null disciplines, because copying a null list
        // throws a NullPointerException.
        metaGui.setDisciplines(new ArrayList<>(workMetadata.getDisciplines()));
        metaGui.setReferences(copyReferences(workMetadata.getReferences()));
        metaGui.setOtherTitles(convertTitlesToGui(workMetadata.getTitleTranslations()));
        metaGui.setAbstracts(convertAbstractsToGui(workMetadata.getAbstracts(), workLanguage));
        metaGui.setKeywords(convertKeywordsToGui(workMetadata.getKeywords(), workLanguage));
        return metaGui;
    }

	private TranslationList<Abstract> convertAbstractsToGui(
			Map<Language, String> sourceMap, Language workLanguage) {
    	TranslationList<Abstract> translationList = new TranslationList<Abstract>();
    	
    	// A null map gives an empty list, not null.
    	if (sourceMap == null) {
    		return translationList;
    	}
    	
    	for (Map.Entry<Language, String> entry : sourceMap.entrySet()) {
    		translationList.add(new Abstract(entry.getKey(), entry.getValue()));
		}
    	
    	//we try to move abstract in the work language on the top of the list 
    	if (workLanguage != null) {
    		// The code expects remove to return the entry for that language, or null when there is
    		// none. For example, entries EN then PL with work language PL end up as PL, EN.
    		Abstract langAbstract = translationList.remove(workLanguage);
    		if (langAbstract != null) {
    			translationList.add(0, langAbstract);
    		}
    	}
		return translationList;
	}

	private TranslationList<Title> convertTitlesToGui(
			Map<Language, String> sourceMap) {
    	TranslationList<Title> translationList = new TranslationList<Title>();
    	
    	if (sourceMap == null) {
    		return translationList;
    	}
    	
    	// Titles keep the map's iteration order and are not reordered by language.
    	for (Map.Entry<Language, String> entry : sourceMap.entrySet()) {
    		translationList.add(new Title(entry.getKey(), entry.getValue()));
		}
    	
		return translationList;
	}
	
	private TranslationList<Keywords> convertKeywordsToGui(
			Map<Language, List<String>> sourceMap, Language workLanguage) {
		TranslationList<Keywords> translationList = new TranslationList<Keywords>();
    	
    	if (sourceMap == null) {
    		return translationList;
    	}
    	
    	for (Map.Entry<Language, List<String>> entry : sourceMap.entrySet()) {
    		// Each keyword list is copied, so editing the GUI list does not change the source
    		// map's lists.
    		translationList.add(new Keywords(entry.getKey(), new ArrayList<>(entry.getValue())));
		}

    	//we try to move keywords in the work language on the top of the list 
    	if (workLanguage != null) {
    		Keywords langKeywords = translationList.remove(workLanguage);
    		if (langKeywords != null) {
    			translationList.add(0, langKeywords);
    		}
    	}
		return translationList;
	}
	
//--------------------------------------------
	

	private Map<Language, String> convertTranslationListStringFromGui(TranslationList<? extends Translation<String>> sourceList) {
		Map<Language, String> destMap = Maps.newLinkedHashMap();
		
		if (sourceList == null) {
			// Null input gives null, but a list whose texts are all empty gives an empty map. A
			// repeated language overwrites the earlier text and keeps the first position: for
			// example, (EN,"a"), (PL,""), (EN,"b") gives {EN="b"}.
			return null;
		}

		for (Translation<String> translation : sourceList) {
			if (StringUtils.isEmpty(translation.getText())) {
				continue;
			}
			destMap.put(translation.getLanguage(), translation.getText());
		}

		return destMap;
	}
	
	private Map<Language, List<String>> convertTranslationListListFromGui(TranslationList<? extends Translation<List<String>>> sourceList) {
		Map<Language, List<String>> destMap = Maps.newLinkedHashMap();
		
		if (sourceList == null) {
			return null;
		}
		
		for (Translation<List<String>> translation : sourceList) {
			// Null or empty keyword lists are skipped, and the kept lists are copied before they
			// are stored.
			if (CollectionUtils.isEmpty(translation.getText())) {
				continue;
			}
			
				
			destMap.put(translation.getLanguage(), new ArrayList<String>(translation.getText()));
		}
		
		return destMap;
	}

	private List<BibEntry> copyReferences(List<BibEntry> references) {
        if (references == null) {
            return null;
        }
        List<BibEntry> referencesCopy = new ArrayList<BibEntry>();
        for (BibEntry r : references) {
            // Each copy is a new BibEntry built from the source entry's raw text alone.
            referencesCopy.add(new BibEntry(r.getRawText()));
        }
        return referencesCopy;
    }

}
