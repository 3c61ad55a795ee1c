/*
 * Registers the web layer's formatters on a FormatterRegistry: field-type formatters for
 * SednoDate, dictionary objects, PublicationAttribute and String, plus annotation-driven factories
 * for dates, separated lists, ISSN, ISBN, URL, DOI and decimal numbers.
 */
package pl.edu.sybeto.sedno.web.formatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.FormatterRegistry;
import org.springframework.format.support.FormattingConversionServiceFactoryBean;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * The main factory for Spring's formatter needs
 * 
 */
public class SednoFormattingFactory extends FormattingConversionServiceFactoryBean {

    /**
     * The dictionary formatters capture this reference when they are built, so it must be injected
     * before installFormatters runs.
     */
    @Autowired
    private WebappDictFacade webappDictFacade;
    
    
    /**
     * Each call adds a fresh set of formatters to the given registry.
     */
    public void installFormatters(FormatterRegistry registry) {
        registry.addFormatterForFieldType(SednoDate.class, new SednoDateFormatter());
        // Handles SednoDate fields that also carry BackwardDateFormat, using reversed part order.
        registry.addFormatterForFieldAnnotation(new BackwardSednoDateFormatterFactory());
        
        // dicts
        registry.addFormatterForFieldType(AbstractDict.class, new DictDataObjectFormatter(webappDictFacade, AbstractDict.class));

        // app-object-defined
        registry.addFormatterForFieldType(PublicationAttribute.class, new DictDataObjectFormatter(webappDictFacade, PublicationAttribute.class));
        
        registry.addFormatterForFieldAnnotation(new SeparatedStringsAnnotationFormatterFactory());
        
        // Applies to every String field.
        registry.addFormatterForFieldType(String.class, new StringTrimmingFormatter());

        registry.addFormatterForFieldAnnotation(new IssnFormatAnnotationFormatterFactory());
        registry.addFormatterForFieldAnnotation(new IsbnAnnotationFormatterFactory());
        registry.addFormatterForFieldAnnotation(new UrlFormatAnnotationFormatterFactory());
        registry.addFormatterForFieldAnnotation(new DOIFormatAnnotationFormatterFactory());
        registry.addFormatterForFieldAnnotation(new DecimalNumberFormatAnnotationFormatterFactory());
    }
}
