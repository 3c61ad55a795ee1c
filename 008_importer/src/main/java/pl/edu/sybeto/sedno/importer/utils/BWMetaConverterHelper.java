/*
 * Looks up the text of a name of a given type on a named BWMeta object, returning null when the
 * object or a matching name is absent.
 */
package pl.edu.sybeto.sedno.importer.utils;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class BWMetaConverterHelper {

    public static String nameText(AbstractNDA<?> named, String type) {
        if (named != null) {
            YName n = named.getOneName(type);
            if (n != null) {
                return n.getText();
            }
        }
        return null;
    }
    
    public static String nameTextLegacy(AbstractNDA<?> named, String type) {
        if (named != null) {
            YName n = named.getOneName(type);
            if (n != null) {
                return n.getText();
            }
            // Reached only when no name of the requested type exists; the no-argument lookup then
            // supplies the fallback text, and null remains possible.
            n = named.getOneName(); //legacy approach
            if (n != null) {
                return n.getText();
            }
        }
        return null;
    }
}
