/*
 * Converts Joda LocalDateTime values to and from single-value XStream text, using one formatter
 * for both directions.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.SingleValueConverter;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JodaTimeConverter implements SingleValueConverter {

    /**
     * The pattern has no fraction of a second, so printing drops the milliseconds, and parsing
     * rejects text that has a fraction or a zone.
     */
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");


    @Override
    public boolean canConvert(Class type) {
        return LocalDateTime.class.isAssignableFrom(type);
    }

    @Override
    public String toString(Object obj) {
        return formatter.print((LocalDateTime) obj);
    }

    @Override
    public Object fromString(String str) {
        return formatter.parseLocalDateTime(str);
    }

}
