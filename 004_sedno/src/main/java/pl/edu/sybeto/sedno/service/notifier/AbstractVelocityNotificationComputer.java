package pl.edu.sybeto.sedno.service.notifier;

import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * Base for notification computers. It loads localized subject and body Velocity templates from the
 * classpath once, at construction, and renders them, falling back to Polish when a locale has no
 * template.
 */
public abstract class AbstractVelocityNotificationComputer {
    
    private final static String TEMPLATE_ENCODING = "UTF-8";
    private final static String DATE_PATTERN = "yyyy-MM-dd";
    private final static String TIME_PATTERN = "HH:mm";
    private final static Locale DEFAULT_LOCALE = new Locale("pl");
    protected final LinkGenerator linkGenerator;
    
    private final LocaleMap<Template> subjectTemplatesMap;
    private final LocaleMap<Template> bodyTemplatesMap;
    private final VelocityEngine velocityEngine;
    
    
    /**
     * Konstruktor.
     * 
     * @param subjectsTemplateNames map locale - nazwa zasobu z szablonem tematu wiadomości, dla tej wersji językowej
     * @param bodyTemplateNames map locale - nazwa zasobu z szablonem ciała wiadomości, dla tej wersji językowej
     * @param linkGenerator komponent generujący linki
     * @throws Exception Wyjątek Exception wystąpi w przypadku, gdy tworzenie VelocityEngine 
     * w konstruktorze zakończy się niepowodzeniem, lub, gdy podane nazwy plików z szablonami 
     * będą niepoprawne.
     */
    public AbstractVelocityNotificationComputer(Map<Locale, String> subjectsTemplateNames,
                Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) {
        Properties velocityEngineProperties = new Properties();
        // Registers one resource loader named "class" and binds it to the classpath loader, so
        // template names are classpath resource paths.
        velocityEngineProperties.put("resource.loader", "class");
        velocityEngineProperties.put("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        this.velocityEngine = new VelocityEngine(velocityEngineProperties);
        
        // All templates are loaded eagerly, so one unreadable name makes the constructor throw.
        this.subjectTemplatesMap =loadTemplatesMap(subjectsTemplateNames);
        
        this.bodyTemplatesMap = loadTemplatesMap(bodyTemplateNames);
        
        this.linkGenerator = linkGenerator;
    }
    
    /**
     * For computers that keep their own link generator: {@link #addFooter(VelocityContext)} is not
     * available to them.
     */
    public AbstractVelocityNotificationComputer(Map<Locale, String> subjectsTemplateNames,
                Map<Locale, String> bodyTemplateNames) {
        this(subjectsTemplateNames, bodyTemplateNames, null);
    }

    /**
     * Zwraca mapę lokalizowanych szablonów na podstawie zadanej mapy lokalizowanych nazw szablonów.
     * 
     * @param templateNames Mapa ta zawiera nazwy szablonów odpowiadające poszczególnym wersjom językowym szablonu.
     * @return mapa lokalizowanych szablonów
     */
    private LocaleMap<Template> loadTemplatesMap(Map<Locale, String> templateNames) {
        Map<Locale, Template> loadedTemplates = new HashMap<Locale, Template>();
        for (Map.Entry<Locale, String> subjEntry: templateNames.entrySet()) {
            loadedTemplates.put(subjEntry.getKey(), this.loadTemplate(subjEntry.getValue()));
        }
        return new LocaleMapImpl<Template>(loadedTemplates);
    }
    
    /**
     * Zwraca wczytany szablon, na podstawie podanej nazwy zasobu zawierającego definicję tego szablonu. 
     * W przypadku wystąpienia wyjątku, odpowiedni wyjątek zostanie opakowany i wyrzucony.
     * 
     * @param templateName nazwa zasobu zawierającego definicję szablonu
     * @return wczytany szablon
     * @throws RuntimeException w przypadku niepowodzenia wczytywania szablonu
     */
    protected Template loadTemplate(String templateName) {
        try {
            return this.velocityEngine.getTemplate(templateName, TEMPLATE_ENCODING);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * A null locale, or a null lookup result, falls back to the Polish entry. Returns null if that
     * entry is missing too.
     */
    protected static <T> T getWithDefault(Locale locale, LocaleMap<T> map) {
        if (locale == null) {
            return map.get(DEFAULT_LOCALE);
        } else {
            T t = map.get(locale);
            if (t != null) {
                return t;
            } else {
                return map.get(DEFAULT_LOCALE);
            }
        }        
    }
    
    protected Template getSubjectTemplate(Locale locale) {
        return getWithDefault(locale, this.subjectTemplatesMap);
    }
    
    protected Template getBodyTemplate(Locale locale) {
        return getWithDefault(locale, this.bodyTemplatesMap);
    }
    
    /**
     * Renders with an empty context, so the template sees no variables.
     */
    protected static String computeString(Template template) {
        return computeString(template, new VelocityContext());
    }
    
    /**
     * Zwraca rezultat uruchomienia silnika szablonów dla danego szablonu i kontekstu.
     * 
     * @param template szablon użyty do wygenerowania
     * @param context kontekst użyty do wygenerowania
     * @return rezultat uruchomienia szablonu dla podanego kontekstu
     */
    protected static String computeString(Template template, VelocityContext context) {
        Writer stringWriter = new StringWriter();
        try {
            template.merge(context, stringWriter);
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged. Checked ones are wrapped so callers need
            // no throws clause.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException(e);
            }
        }
        return stringWriter.toString();
    }
    
    /**
     * Renders the subject template with the journal's title and ISSN (journal_title, journal_issn).
     */
    protected String computeJournalSubject(Locale locale, String journalTitle, String journalIssn) {
        VelocityContext context = new VelocityContext();
        context.put("journal_title", journalTitle);
        context.put("journal_issn", journalIssn);
        return computeString(getSubjectTemplate(locale), context);
    }
    
    /**
     * Dodaje do kontekstu dane zawierające link do strony głównej.
     * 
     * @param context dodaje linki do strony głównej do podanego kontekstu szablonów.
     */
    protected void addFooter(VelocityContext context) {
        // Bodies that call this can reference polon_homepage. The value is the bare link prefix.
        context.put("polon_homepage", linkGenerator.fullLinkToMainPage());
    }
    
    protected String formatDate(Date date) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. It formats
        // in the JVM default time zone as zero-padded year-month-day.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(date);
    }
    
    protected String formatTime(Date date) {
        // Uses a 24-hour clock with minutes zero-padded. A new formatter is made per call for the
        // same reason as in formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
        return sdf.format(date);
    }
    
}
