/*
 * Wraps a Velocity engine that loads templates as classpath resources, one per locale, and renders
 * the chosen one into a string. setTemplateNames must run before either computeString method,
 * because it creates the engine and fills the locale map that rendering reads. Rendering looks up
 * the template for the given locale and uses the Polish default when the locale is null or the
 * lookup returns nothing. It then copies any supplied values into a fresh Velocity context and
 * merges the template into a StringWriter. Checked exceptions from loading or merging are rethrown
 * as RuntimeException.
 */
package pl.edu.sybeto.sedno.service.notifier;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import pl.edu.sybeto.common.locale.LocaleMap;
import pl.edu.sybeto.common.locale.LocaleMapImpl;

/**
 * VelocityEngine wrapper - loads and executes templates
 * 
 */

public class TemplateEngineImpl implements TemplateEngine {

    //~ Static fields/initializers ===========================================

    /** Encoding of velocity templates. */
    private static final String TEMPLATE_ENCODING = "UTF-8";

    /** The locale that will be used when locale cannot be resolved. */
    private static final Locale DEFAULT_LOCALE = new Locale("pl");

    //~ Instance fields ======================================================

    /** Templates per locale map. */
    private LocaleMap<Template> templatesMap;

    /** Velocity engine. */
    private VelocityEngine velocityEngine;

    //~ Methods ==============================================================

    @Override
    public String computeString(Locale locale) {
        // A new empty context renders the template with no variables set.
        return computeStringVC(locale, new VelocityContext());
    }
    
    @Override
    public String computeString(Locale locale, Map<String, Object> context) {
        return computeStringVC(locale, createVelocityContext(context));
    }
    
    private final LocaleMap<Template> loadTemplatesMap(Map<Locale, String> templateNames)
    throws Exception {
        // Each template is parsed once here, so later renders reuse the loaded Template objects
        // instead of reading the classpath again.
        Map<Locale, Template> templates = new HashMap<Locale, Template>();

        for (Map.Entry<Locale, String> subjEntry : templateNames.entrySet()) {
            templates.put(subjEntry.getKey(), velocityEngine.getTemplate(subjEntry.getValue(), TEMPLATE_ENCODING));
        }

        return new LocaleMapImpl<Template>(templates);
}
    
    private String computeStringVC(Locale locale, VelocityContext context){
        Template template = getBestTemplate(locale);
        Writer stringWriter = new StringWriter();

        // Runtime exceptions pass through unchanged and checked ones are wrapped, so callers need
        // not declare them.
        try {
            template.merge(context, stringWriter);
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
        return stringWriter.toString();
    }
    
    /**
     * Example: with templates for pl and en, a de locale finds nothing and gets pl. A null locale
     * goes straight to pl, so null is never passed to the lookup.
     */
    private Template getBestTemplate(Locale locale){
        if(locale == null){
            return templatesMap.get(DEFAULT_LOCALE);
        }
        Template t = templatesMap.get(locale);
        if(t != null) {
            return t;
        }
        return templatesMap.get(DEFAULT_LOCALE);        
    }

    private VelocityContext createVelocityContext(Map<String, Object> context) {        
        VelocityContext velocityContext = new VelocityContext();

        // A null map gives an empty context, the same result as the one-argument computeString.
        if (context != null) {
            for (Map.Entry<String, Object> entry : context.entrySet()) {
                velocityContext.put(entry.getKey(), entry.getValue());
            }
        }
        return velocityContext;
    }
    
    /**
     * Set a template names to be loaded (from locale to the name of template).
     * 
     * After that this method should not be called.
     *
     * @param templateNames template names to be loaded
     */
    public void setTemplateNames(Map<Locale, String> templateNames) {
        // These settings make the engine resolve template names as resources through the class
        // loader rather than as file paths.
        Properties velocityEngineProperties = new Properties();
        velocityEngineProperties.put("resource.loader", "class");
        velocityEngineProperties.put("class.resource.loader.class",
                ClasspathResourceLoader.class.getName());

        try {
            // Each call builds a new engine and replaces the map, which discards any templates
            // loaded earlier.
            velocityEngine = new VelocityEngine(velocityEngineProperties);
            templatesMap = loadTemplatesMap(templateNames);           
        } catch (Exception e) {
            // A failure creating the engine or loading any template comes out of this setter as an
            // unchecked exception.
            throw new RuntimeException(e);
        }         
    }
    
    
}
