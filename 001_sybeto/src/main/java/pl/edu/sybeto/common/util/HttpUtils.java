package pl.edu.sybeto.common.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Klasa zawierajca pomocnicze funkcje. Moga byc uzyte we wszelkich miejscach
 * z zaleznoscia do fw webowego
 */
public class HttpUtils {
    
    private HttpUtils() {
        /* UTILITY CLASS */
    }

    /**
     * Przerabia ciąg key1=value1&key2=value2&key3=value3
     * na mapę (key1->value1, key2->value2, key3->value3)
     * 
     * Parametry bez '=' są pomijane
     */
    public static Map<String, String> getParamsMap(String queryString) {
        Map<String, String> result = new HashMap<String, String>();

        // Null or blank input gives an empty map.
        String[] splittedQueryString = StringUtils.trimToEmpty(queryString).split("[&]");
        for (String paramKeyVal : splittedQueryString) {
            String[] splittedKeyVal = paramKeyVal.split("[=]");
            // "a=" and "a=b=c" split into 1 and 3 parts and are dropped. Values are not
            // URL-decoded, and a repeated key keeps its last value.
            if (splittedKeyVal.length == 2) {

                String key = StringUtils.trimToNull(splittedKeyVal[0]);
                String value = StringUtils.trimToNull(splittedKeyVal[1]);

                if ((key != null) && (value != null))
                    result.put(key, value);
            }
        }

        return result;
    }
}
