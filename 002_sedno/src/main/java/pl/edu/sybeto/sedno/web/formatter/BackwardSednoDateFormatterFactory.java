/*
 * Supplies the printer and parser Spring uses for SednoDate fields marked with BackwardDateFormat.
 * It reuses SednoDateFormatter, but the dash-separated parts come in reverse order. Printing
 * formats through the shared delegate and then reverses the parts. Parsing reverses the parts
 * first and then hands the text to the delegate. All members are static and SednoDateFormatter
 * holds no fields, so one printer and one parser serve every annotated field, whatever the
 * annotation holds.
 */
package pl.edu.sybeto.sedno.web.formatter;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.Locale;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.format.BackwardDateFormat;

/**
 * Spring formatter factory for SednoDate fields annotated with {@link BackwardDateFormat}.
 * Works like {@link SednoDateFormatter}, but the dash-separated parts of the date string
 * are in reversed order.
 */
public class BackwardSednoDateFormatterFactory implements AnnotationFormatterFactory<BackwardDateFormat> {

    private static Splitter SPLITTER = Splitter.on('-');
    private static Joiner JOINER = Joiner.on('-');
    private static SednoDateFormatter FORMATTER = new SednoDateFormatter();
    
    private static Printer<SednoDate> PRINTER = new Printer<SednoDate>() {
        @Override
        public String print(SednoDate date, Locale locale) {
            // Splitter yields an Iterable, so it is copied into a list for Lists.reverse. For
            // example, a delegate output of "a-b-c" is printed as "c-b-a".
            return JOINER.join(Lists.reverse(Lists.newArrayList(SPLITTER.split(FORMATTER.print(date, locale)))));
        }
    };

    private static Parser<SednoDate> PARSER = new Parser<SednoDate>() {
        @Override
        public SednoDate parse(String text, Locale locale) throws ParseException {
            // Reversing before delegating undoes what print did, so "c-b-a" reaches
            // SednoDateFormatter as "a-b-c". Its ParseException for bad input propagates
            // unchanged.
            return FORMATTER.parse(JOINER.join(Lists.reverse(Lists.newArrayList(SPLITTER.split(text)))), locale);
        }
    };
    
    @Override
    public Set<Class<?>> getFieldTypes() {
        // This factory matches SednoDate fields only.
        return ImmutableSet.<Class<?>> copyOf(new Class[] { SednoDate.class });
    }

    @Override
    public Printer<?> getPrinter(BackwardDateFormat annotation, Class<?> fieldType) {
        return PRINTER;
    }

    @Override
    public Parser<?> getParser(BackwardDateFormat annotation, Class<?> fieldType) {
        return PARSER;
    }

}
