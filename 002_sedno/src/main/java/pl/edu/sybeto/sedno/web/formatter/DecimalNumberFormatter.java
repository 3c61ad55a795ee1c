/*
 * Supplies AbstractNumberFormatter with a locale DecimalFormat limited by precision and scale, so
 * formatted numbers are rounded and truncated and parsed numbers come back as BigDecimal.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.springframework.format.number.AbstractNumberFormatter;

/**
 * <p>Uses decimal format with specified precision and scale.</p>
 */
public class DecimalNumberFormatter extends AbstractNumberFormatter {

    private int precision;
    private int scale;
    private RoundingMode roundingMode;

    public DecimalNumberFormatter(int precision, int scale, RoundingMode roundingMode) {
        this.precision = precision;
        this.scale = scale;
        this.roundingMode = roundingMode;
    }

    @Override
    protected DecimalFormat getNumberFormat(Locale locale) {
        // A new format is configured on each call, so the setters below never affect other users
        // of the locale instance.
        NumberFormat format = NumberFormat.getInstance(locale);
        if (!(format instanceof DecimalFormat)) {
            throw new IllegalStateException("Cannot support non-DecimalFormat: " + format);
        }
        DecimalFormat decimalFormat = (DecimalFormat) format;
        decimalFormat.setParseBigDecimal(true);
        decimalFormat.setMaximumFractionDigits(scale);
        // Integer digits are precision minus scale. For example, with precision 5, scale 2 and
        // HALF_UP, 1234.567 formats as "234.57" in an English locale, because DecimalFormat drops
        // high-order integer digits.
        decimalFormat.setMaximumIntegerDigits(precision - scale);
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat;
    }

}
