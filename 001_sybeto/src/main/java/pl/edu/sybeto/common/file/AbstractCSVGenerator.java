package pl.edu.sybeto.common.file;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Function;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.common.functools.FuncTools;

/**
 * Utility class implementing {@link CSVGenerator} interface. It uses {@link CSVWriter} as an intermediary. 
 *
 * @param <T> the type of computed value 
 */
public abstract class AbstractCSVGenerator<T> implements CSVGenerator<T> {
    
    /**
     * With the default settings the quote character is also the escape character, so an embedded
     * quote is written doubled ("").
     */
    private static final char COMMA = ',';
    private static final char DOUBLE_QUOTES = '"';
    private static final String LINEEND = "\n";
    
    
    /**
     * These settings are read on each call, because a new CSVWriter is built per call. A setter
     * therefore affects the next generated string.
     */
    private char separator = COMMA;
    private char quotechar = DOUBLE_QUOTES;
    private char escapechar = DOUBLE_QUOTES;
    private String lineEnd = LINEEND;

    
    
    @Override
    public String computeCSVString(Collection<T> data) {
        // Only defaultComments() lines are written.
        return computeCSVString(data, null);
    }
    

    /**
     * The main function. Using given data produces the complete String representation 
     * of the CSV file
     * <p>
     * Comment lines returned by {@link #defaultComments()} are written first, followed by the given comments.
     * It is recommended to start comment lines with '#' sign, as the file may be opened in OpenOffice
     * which interpretes '#' as comment beginning.
     * </p>
     * @param data input data
     * @param comments comment lines written at the beginning of the file, may be null
     * @return complete CSV file (with data)
     */
    @Override
    public String computeCSVString(Collection<T> data, List<String> comments) {
        // The whole file is built in memory and returned as one string.
        StringWriter targetWriter = new StringWriter();
        
        // firstly assembling comments with the beginning of the file
        List<String> actualComments = linkLists(defaultComments(), comments);

        // Comment lines are written raw: they are not quoted or escaped, and each ends with
        // lineEnd. They are written before the CSVWriter exists, so they always precede the data
        // rows.
        if (actualComments!=null && actualComments.size()>0)
            for (String commentLine: actualComments) 
                targetWriter.write(commentLine + lineEnd);
        
        // Null data gives a file with comments only. The copy fixes the row order to the
        // collection's iteration order.
        List<T> dataList = data!=null ? new ArrayList<T>(data) : new ArrayList<T>();
        
        // map is called once per element, and each array becomes one row.
        List<String[]> allLines = FuncTools.mapList(dataList, new Function<T,String[]>() {
            @Override
            public String[] apply(T input) {
                return map(input);
            }
        });
        
        // Writes into the same StringWriter, so rows follow the comments.
        CSVWriter csvWriter = new CSVWriter(targetWriter, separator, quotechar, escapechar, lineEnd);
        csvWriter.writeAll(allLines);
            
        // The checked IOException from close is rethrown unchecked, which keeps the interface free
        // of checked exceptions. Closing a StringWriter has no effect, so its content is still
        // readable afterwards.
        try {
            csvWriter.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        return targetWriter.toString();
    }

    /**
     * Links two lists in one, resulting in list2 being appended after list1; null lists are skipped  
     */
    private List<String> linkLists(List<String> list1, List<String> list2) {
        // Always returns a list, possibly empty, never null.
        List<String> result = new ArrayList<String>();
        if (list1!=null)
            result.addAll(list1);
        
        if (list2!=null)
            result.addAll(list2);
        return result;
    }

    /**
     * Converts T instance into String array ({@link CSVWriter}'s intermediary type). 
     * Each created String array represents the line in CSV file 
     * @param input an instance of data of the type of computed value 
     * @return array of String elements 
     */
    abstract protected String[] map(T input);
    
    /**
     * returns the default header for the CSV file. 
     * @return the default header for the CSV file
     */
    protected List<String> defaultComments() {
        // By default there are no comment lines; subclasses override this to add a header.
        return null;
    }


    public void setSeparator(char separator) {
        this.separator = separator;
    }


    public void setQuotechar(char quotechar) {
        this.quotechar = quotechar;
    }


    public void setEscapechar(char escapechar) {
        this.escapechar = escapechar;
        
    }

    public void setLineEnd(String lineEnd) {
        this.lineEnd = lineEnd;
    }
    
    

}
