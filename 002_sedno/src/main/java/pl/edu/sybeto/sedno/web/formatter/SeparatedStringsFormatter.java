package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.format.Formatter;
import org.springframework.util.StringUtils;

/**
 * Formatter for fields annotated @SeparatedStrings, i.e. List type fields with a list of strings.
 */
public class SeparatedStringsFormatter implements Formatter<List<String>> {
    
    /**
     * A quoted run is a quote, any non-quote characters, then a quote. Quotes cannot nest or be
     * escaped.
     */
    private final String KWD_QOUTMARKS_REGEX = "\"[^\"]*\"";
    private String delimiter;
    
    public SeparatedStringsFormatter(String delimiter){
         this.delimiter = delimiter;
    }

    /* (non-Javadoc)
     * @see org.springframework.format.Printer#print(java.lang.Object, java.util.Locale)
     */
    public String print(List<String> stringList, Locale locale) {
        if(stringList != null && !stringList.isEmpty()){
                    StringBuilder sb = new StringBuilder(); 
                    for(String string: stringList){
                        // Empty entries are dropped. A null entry would throw NullPointerException
                        // here.
                        if(string.equals("")) continue; //no blank fields
                        // Entries containing the delimiter are quoted so parse keeps them whole.
                        // With ",", the list ["a", "b,c"] prints as a, "b,c".
                        boolean inQuotMarks = string.contains(delimiter);
                        if(inQuotMarks) sb.append("\"");
                        sb.append(string);
                        if(inQuotMarks) sb.append("\"");
                        sb.append(delimiter).append(" ");
                    }
                    // Removing the last two characters strips the final delimiter and space, which
                    // matches a one-character delimiter.
                    if(sb.length() > 2){
                        return sb.substring(0, sb.length() - 2);
                    }else{
                        return sb.toString();//empty string
                    }
                }
        return "";
    }

    /* (non-Javadoc)
     * @see org.springframework.format.Parser#parse(java.lang.String, java.util.Locale)
     */
    public List<String> parse(String source, Locale locale) throws ParseException {
        // A null source yields an empty list rather than null.
        if(source == null)
            return new ArrayList<String>(); //'keywords' field can be null
        
        // An odd number of quotes cannot form pairs, so the input is rejected before any
        // splitting.
        if(StringUtils.countOccurrencesOf(source, "\"")%2 != 0)
        	throw new ParseException("typeMismatch.incorrectValue", 0); //odd number of quotation marks
        List<String> result = new ArrayList<String>();
        // Appending the delimiter makes the last keyword end like the others.
        String matcherInput = source.trim()+delimiter;//the last keyword must be terminated by a delimiter
        //Find keywords enclosed in quotation marks and put them on result list
        List<String> quotMarksKeywords = extractKeywordsByRegex(matcherInput, KWD_QOUTMARKS_REGEX);
        // Quoted keywords are kept in source order. For example, x, "y,
        // z", w parses to ["x", "y, z", "w"].
        //Find other keywords and put them on result list
        String[] splitedByQM = matcherInput.split(KWD_QOUTMARKS_REGEX);
        for(int i = 0; i < splitedByQM.length; i++){
            String[] keywords = splitedByQM[i].split(delimiter);
            for(String keyword: keywords){
                if(!keyword.trim().equals(""))
                    result.add(keyword.trim());
            }
            if(i < quotMarksKeywords.size())
                result.addAll(extractKeywords(quotMarksKeywords.subList(i, i + 1)));
        }
        return result;
    }
    
    
    private List<String> extractKeywordsByRegex(String source, String regex){
        List<String> result = new ArrayList<String>();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);
        while(m.find()){
            // The surrounding quotes are kept here and removed in extractKeywords.
            String keyword = source.substring(m.start(), m.end()).trim();
            if(!keyword.equals(""))
                result.add(keyword);
        }
        return result;
    }
    
    private List<String> extractKeywords(List<String> source){
        List<String> result = new ArrayList<String>();
        for(String s: source){
            // Removes every quote, not just the outer pair.
            String temp = s.replaceAll("\"", "").trim();
            if(!temp.equals(""))
                result.add(temp);
        }
        return result;
    }
}
