/*
 * Builds a SeparatedStringsFormatter for list fields marked with SeparatedStrings. Each printer or
 * parser request gets a new instance using the delimiter declared in that field's annotation.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.SeparatedStrings;

/**
 * Spring formatter factory for field @SeparatedStrings annotated 
 * 
 * List<String>.
 * 
 */
public final class SeparatedStringsAnnotationFormatterFactory implements AnnotationFormatterFactory<SeparatedStrings> {

    public Set<Class<?>> getFieldTypes() {
        // Both the interface and ArrayList are listed, so fields declared with either type are
        // matched.
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { List.class, ArrayList.class}));
    }

    public Printer<List<String>> getPrinter(SeparatedStrings annotation, Class<?> fieldType) {
        return new SeparatedStringsFormatter(annotation.delimiter());
    }

    public Parser<List<String>> getParser(SeparatedStrings annotation, Class<?> fieldType) {
        // The delimiter comes from the annotation, so different fields can split on different
        // separators.
        return new SeparatedStringsFormatter(annotation.delimiter());
    }

}
