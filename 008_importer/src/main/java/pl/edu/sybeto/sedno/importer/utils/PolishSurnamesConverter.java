/*
 * Turns a Polish surname into its genitive form by swapping a known ending for its genitive
 * counterpart, or returns it unchanged if no ending matches. Hyphenated surnames have their first
 * two parts converted separately and rejoined with a hyphen.
 */
package pl.edu.sybeto.sedno.importer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for converting person names from polish nominative to genitive case
 *
 */
public class PolishSurnamesConverter {

  /**
   * No key is a suffix of another, so at most one key matches a name, whatever order the HashMap
   * iterates in.
   */
  private static Map<String,String> inflections = new HashMap<String,String>();

  static {
    inflections.put("ska",  "skiej");
    inflections.put("cka",  "ckiej");
    inflections.put("dzka", "dzkiej");
    inflections.put("ewa",  "ewej");
    inflections.put("ba",   "by");  
    inflections.put("owa",  "owej");
    inflections.put("ły",   "ła");  
    inflections.put("ma",   "my");    
    inflections.put("na",   "ny");     
    inflections.put("ski",  "skiego");      
    inflections.put("cki",  "ckiego");       
    inflections.put("dzki", "dzkiego");        
    inflections.put("la",   "li");         
    inflections.put("ko",   "ki");          
    inflections.put("wy",   "wego");
  }

  public static String convertSurname(String surname) {
    if(surname.contains("-")) {
      String[] parts = surname.split("-");
      return convertSurnamePart(parts[0]) + "-" + convertSurnamePart(parts[1]);
    } else {
      return convertSurnamePart(surname);
    }
  }

  private static String convertSurnamePart(String surname) {
    for(String inflection : inflections.keySet()) {
      if(surname.endsWith(inflection)) {
        int index = surname.lastIndexOf(inflection);

        // lastIndexOf here equals length minus key length, e.g. "Kowalska" cuts to "Kowal" plus
        // "skiej" giving "Kowalskiej".
        return surname.substring(0,index) + inflections.get(inflection);
      }
    }

    return surname;
  }
}
