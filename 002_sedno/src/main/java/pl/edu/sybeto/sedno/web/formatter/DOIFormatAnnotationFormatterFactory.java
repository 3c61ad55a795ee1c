/*
 * Binds DOIFormat-annotated String fields to DOIFormatter. Each getPrinter or getParser call
 * builds a new formatter, and the annotation's attributes and the field type are ignored.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.DOIFormat;

public final class DOIFormatAnnotationFormatterFactory implements AnnotationFormatterFactory<DOIFormat> {

    /**
     * String is the only field type this factory accepts.
     */
    public Set<Class<?>> getFieldTypes() {
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { String.class }));
    }

    public Printer<String> getPrinter(DOIFormat annotation, Class<?> fieldType) {
        return new DOIFormatter();
    }

    public Parser<String> getParser(DOIFormat annotation, Class<?> fieldType) {
        return new DOIFormatter();
    }

}
