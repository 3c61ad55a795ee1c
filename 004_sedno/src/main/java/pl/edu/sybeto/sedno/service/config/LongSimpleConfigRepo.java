/*
 * Converts Long configuration values to decimal text and back; parsing non-numeric text throws
 * NumberFormatException.
 */
package pl.edu.sybeto.sedno.service.config;

public class LongSimpleConfigRepo extends AbstractSimpleConfigRepo<Long> {

    @Override
    protected String convertTToString(Long paramValue) {
        return paramValue.toString();
    }

    @Override
    protected Long convertStringToT(String value) {
        return Long.valueOf(value);
    }
    
}
