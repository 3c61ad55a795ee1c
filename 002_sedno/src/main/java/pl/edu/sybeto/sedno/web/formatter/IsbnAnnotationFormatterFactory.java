/*
 * Binds Isbn-annotated String fields to IsbnFormatter, creating a new instance for each printer or
 * parser request and ignoring the annotation's attributes.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.Isbn;

public final class IsbnAnnotationFormatterFactory implements AnnotationFormatterFactory<Isbn> {

    public Set<Class<?>> getFieldTypes() {
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { String.class }));
    }

    public Printer<String> getPrinter(Isbn annotation, Class<?> fieldType) {
        return new IsbnFormatter();
    }

    public Parser<String> getParser(Isbn annotation, Class<?> fieldType) {
        return new IsbnFormatter();
    }

}
