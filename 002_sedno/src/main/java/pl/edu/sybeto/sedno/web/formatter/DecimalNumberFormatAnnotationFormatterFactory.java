/*
 * Builds a DecimalNumberFormatter for BigDecimal fields marked with DecimalNumberFormat. Each
 * printer or parser request gets a new instance carrying the annotation's precision, scale and
 * rounding mode.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.format.AnnotationFormatterFactory;
import org.springframework.format.Parser;
import org.springframework.format.Printer;

import pl.edu.sybeto.sedno.model.format.DecimalNumberFormat;

public class DecimalNumberFormatAnnotationFormatterFactory implements AnnotationFormatterFactory<DecimalNumberFormat> {

    public Set<Class<?>> getFieldTypes() {
        return new HashSet<Class<?>>(Arrays.asList(new Class<?>[] { BigDecimal.class }));
    }

    public Printer<Number> getPrinter(DecimalNumberFormat numberFormat, Class<?> fieldType) {
        // Printer and parser are separate instances with identical settings, so they agree on
        // digit limits and rounding.
        return new DecimalNumberFormatter(numberFormat.precision(), numberFormat.scale(), numberFormat.roundingMode());
    }

    public Parser<Number> getParser(DecimalNumberFormat numberFormat, Class<?> fieldType) {
        return new DecimalNumberFormatter(numberFormat.precision(), numberFormat.scale(), numberFormat.roundingMode());
    }

}
