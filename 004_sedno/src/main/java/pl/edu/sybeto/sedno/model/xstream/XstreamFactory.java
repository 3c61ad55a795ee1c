/*
 * Builds configured XStream instances from collaborators set through the setters. createInstance
 * creates a schema-aware JDOM driver from the namespace and schema path, then applies aliases,
 * then converters, then the translation list converter, then annotations. Any setter left unset is
 * skipped, except the namespace and schema path, which go to the driver as they are. The setters
 * must be called before createInstance. Each createInstance call returns a new XStream built from
 * the current field values.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterMatcher;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.ClassEditor;

public class XstreamFactory {
    private Logger logger = LoggerFactory.getLogger(XstreamFactory.class);
    private Map aliases;
    private List<ConverterMatcher> converters;
    private List annotatedClasses;
    private String namespace;
    private String schemaPath;


    /**
     * The order of the calls below matters: custom converters are registered before the
     * translation list converter, and annotations are processed after all converters are
     * registered.
     */
    public XStream createInstance() {
        XStream xstream;
        HierarchicalStreamDriver driver =
            new JDomDriverWithSchema(namespace, schemaPath);
        xstream = new XStream(driver);
        // XStream 1.4.18+ reads only allowed types: the program's own model classes are allowed
        xstream.allowTypesByWildcard(new String[] {"pl.edu.sybeto.**"});

        doAliases(xstream);
        doConverters(xstream);

        //register this last as it will handle all collection
        xstream.registerConverter(new TranslationListConverter(xstream.getMapper()));
        doAnnotatedClasses(xstream);

        // NO_REFERENCES writes a shared object again in full at each place it occurs, with no
        // back-reference attributes.
        xstream.setMode(XStream.NO_REFERENCES);
        logger.info("xStream initialized");
        return xstream;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setSchemaPath(String schemaPath) {
        this.schemaPath = schemaPath;
    }

    public void setAnnotatedClasses(List annotatedClasses) {
        this.annotatedClasses = annotatedClasses;
    }

    /**
     * Each entry is either a Class or any value whose String form Spring's ClassEditor resolves to
     * a class; a name that cannot be loaded makes the editor throw. The counter only numbers the
     * log lines.
     */
    public void doAnnotatedClasses(XStream xstream) {
        if (annotatedClasses == null) return;

        int i = 0;
        for (Object entry : annotatedClasses) {
            Class type = null;
            if (entry instanceof Class) {
                type = (Class) entry;
            } else {
                ClassEditor editor = new ClassEditor();
                editor.setAsText(String.valueOf(entry));
                type = (Class) editor.getValue();
              }

            xstream.processAnnotations(type);
            logger.info(++i + ". processing annotations of class "
                        + type.getName());
        }
    }

    public void setAliases(Map aliases) {
        this.aliases = aliases;
    }

    public void doAliases(XStream xstream) {
        if (aliases == null) return;

        int i = 0;
        for (Iterator iterator = aliases.entrySet().iterator();
             iterator.hasNext();) {
            // Keys are cast to String, so a non-String key fails with ClassCastException. Values
            // are resolved to classes in the same way as annotated classes.
            Map.Entry entry = (Map.Entry) iterator.next();
            Class type = null;
            if (entry.getValue() instanceof Class) {
                type = (Class) entry.getValue();
            } else {
                ClassEditor editor = new ClassEditor();
                editor.setAsText(String.valueOf(entry.getValue()));
                type = (Class) editor.getValue();
            }

            xstream.alias((String) entry.getKey(), type);
            logger.info(++i + ". alias '" + entry.getKey()
                        + "' for class " + type.getName() + " registered");
        }
    }

    public void setConverters(List<ConverterMatcher> converters) {
        this.converters = converters;
    }

    /**
     * The list position becomes the XStream priority: the first converter gets 0, the next 1, and
     * so on. XStream tries higher priorities first, so later entries win over earlier ones for the
     * same type.
     */
    public void doConverters(XStream xstream) {
        if (converters == null) return;

        int i = 0;
        for (ConverterMatcher converter : converters) {
            // A matcher that implements both interfaces is registered as a Converter, because that
            // check comes first; any other kind throws before it is logged.
            if (converter instanceof Converter)
                xstream.registerConverter(
                    (Converter) converter, i);
            else if (converter instanceof SingleValueConverter)
                xstream.registerConverter(
                    (SingleValueConverter) converter, i);
            else
                throw new IllegalArgumentException(
                    "Invalid ConverterMatcher [" + converter + "]");
            logger.info(++i + ". converter "
                        + converter.getClass().getSimpleName() + " registered");
        }
    }
}
