package pl.edu.sybeto.sedno.model.format;

/**
 * Class with date and date-time patterns for SimpleDateFormat
 */
public class FormatConst {
    
    /**
     * Day comes first and HH is the 24-hour clock in SimpleDateFormat.
     */
    public static final String DATE_FORMAT_PATTERN = "dd-MM-yyyy";
    public static final String TIME_FORMAT_PATTERN = "dd-MM-yyyy HH:mm:ss";

}
