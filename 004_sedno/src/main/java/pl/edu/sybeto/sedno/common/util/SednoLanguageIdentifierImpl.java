/*
 * Detects the language of a text and maps the detected code to a Language dictionary entry, looked
 * up by its item value.
 */
package pl.edu.sybeto.sedno.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

public class SednoLanguageIdentifierImpl implements SednoLanguageIdentifier{
	Logger logger=LoggerFactory.getLogger(SednoLanguageIdentifier.class);
	@Autowired
	LanguageIdentifierBean languageIdentifierBean;
	@Autowired
	DictionaryRepository dictionaryRepository;
	@Override
	public Language getLanguage(String text) {
		// The classifier's code is used directly as the dictionary item, so the result is whatever
		// getByItem returns for that code, including when no entry has it.
		String lang = languageIdentifierBean.classify(text);
		Language language=dictionaryRepository.getByItem(Language.class, lang);
		logger.info("jezyk: "+lang);
		return language;
	}

}
