/*
 * Binds IssnFormat-annotated String fields to IssnFormatter. A new formatter is returned for every
 * printer or parser request, and the annotation and field type do not change the result.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.IssnFormat;

/**
 * Spring formatter factory for field @IssnFormat annotated Strings.
 * 
 */
public final class IssnFormatAnnotationFormatterFactory implements AnnotationFormatterFactory<IssnFormat> {

    /**
     * String is the only field type this factory accepts.
     */
    public Set<Class<?>> getFieldTypes() {
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { String.class }));
    }

    public Printer<String> getPrinter(IssnFormat annotation, Class<?> fieldType) {
        return new IssnFormatter();
    }

    public Parser<String> getParser(IssnFormat annotation, Class<?> fieldType) {
        return new IssnFormatter();
    }

}
