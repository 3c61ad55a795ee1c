package pl.edu.sybeto.common.collection;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.Map;

/**
 * Class providing format-safe <code>toString()</code> functionality for many different types;
 * contains also methods for pretty printing collections and maps.
 * 
 * Contrary to generic Java/Guava <code>toString()</code> implementations for collections and maps,
 * these methods are format-safe: all entries in collections and maps are separated with 
 * comma and space (", "), and mapping between keys and values is represented by -&gt;. 
 * 
 *
 */
public class PrettyPrinter {

    /**
     * Static utility; no instances.
     */
    private PrettyPrinter() {}

    /**
     * Pretty-prints a collection 
     * @param list the list to be represented as a string
     * @param valuePrinter the function printing the list elements
     * @return String representation of the list
     */
    public static <T> String toString(Collection<T> list, Function<T, String> valuePrinter) {
        // A null collection prints the literal "NULL".
        if (list==null) return "NULL";
        StringBuilder sb = new StringBuilder();
        // Prefixed with the runtime class's simple name, e.g. "ArrayList(a, b)". An anonymous
        // class has an empty simple name.
        sb.append(list.getClass().getSimpleName());
        sb.append("(");
        // The separator goes only between elements, so an empty collection gives "ArrayList()".
        boolean first = true;
        for (T element: list) {
            if (!first)
                sb.append(", ");
            // Without a printer, StringBuilder.append(Object) prints null elements as "null".
            if (valuePrinter!=null)
                sb.append(valuePrinter.apply(element));
            else
                sb.append(element);                
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }
    
    public static <K, V> String toString(Map<K, V> map) {
        // With no printers, keys and values use their own toString.
        return toString(map,null,null);
    }
    
    public static <K, V> String toString(Map<K, V> map, Function<K, String> keyPrinter, Function<V, String> valuePrinter) {
        if (map==null) return "NULL";
        StringBuilder sb = new StringBuilder();
        sb.append(map.getClass().getSimpleName());
        sb.append("(");
        boolean first = true;
        // Entries follow the map's iteration order, e.g. "HashMap(a -> 1, b -> 2)".
        for (Map.Entry<K, V> e: map.entrySet()) {
            if (!first)
                sb.append(", ");
            if (keyPrinter!=null)
                sb.append(keyPrinter.apply(e.getKey()));
            else
                sb.append(e.getKey());                
            
            sb.append(" -> ");
            
            if (valuePrinter!=null)
                sb.append(valuePrinter.apply(e.getValue()));
            else
                sb.append(e.getValue());                
            
            first = false;
        }
        sb.append(")");
        return sb.toString();
        
        
    }

}
