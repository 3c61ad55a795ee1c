/*
 * Binds UrlFormat-annotated String fields to URLFormatter. Each printer or parser request gets a
 * new instance, and annotation attributes are ignored.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.UrlFormat;

public final class UrlFormatAnnotationFormatterFactory implements AnnotationFormatterFactory<UrlFormat> {

    public Set<Class<?>> getFieldTypes() {
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { String.class }));
    }

    public Printer<String> getPrinter(UrlFormat annotation, Class<?> fieldType) {
        return new URLFormatter();
    }

    public Parser<String> getParser(UrlFormat annotation, Class<?> fieldType) {
        return new URLFormatter();
    }

}
