/*
 * Renders citations of works by running JavaScript citation scripts in Mozilla Rhino. At startup,
 * four scripts are compiled once from the classpath and shared by all later calls. Each call
 * builds a fresh scope holding the works, both locale files, the language code, the CSL style
 * looked up by code, the output type and the logger. It then runs the three library scripts and
 * the makeCitation script, whose returned array becomes a list of strings. Spring sets the
 * application context before afterPropertiesSet, and compiling depends on it.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.dict.CitationStyleRepository;

@Service("citationService")
public class CitationService implements ApplicationContextAware, InitializingBean {
    /**
     * Resources are turned into Files with getFile(), so the scripts and locales must be reachable
     * as plain files.
     */
    private final String FILEPATH_PREFIX = "classpath:js/citeprocJS/";

    private Logger log = LoggerFactory.getLogger(CitationService.class);

    private CitationStyleRepository citationStyleRepository;
    @Autowired
    private WorkRepository workRepository;

    /**
     * Compiled scripts hold no per-call state; each call executes them against its own scope.
     */
    private Script makeCitationScript;
    private Script citeprocScript;
    private Script xmle4xScript;
    private Script xmldomScript;

    private ApplicationContext appCtx;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Context.enter binds a Rhino context to the current thread. The exit in finally releases
        // it even if compiling fails.
        Context ctx = Context.enter();
        try {
            // Level 9 is Rhino's highest level, which compiles scripts to JVM bytecode.
            ctx.setOptimizationLevel(9);
            this.xmldomScript = compile(ctx, "xmldom");
            this.xmle4xScript = compile(ctx, "xmle4x");
            this.citeprocScript = compile(ctx, "citeproc");
            this.makeCitationScript = compile(ctx, "makeCitation");
        } finally {
            Context.exit();
        }
    }

    private Script compile(Context ctx, String name) throws IOException {
        // The reader is closed in finally whether or not compilation succeeds.
        Reader r = new FileReader(appCtx.getResource(FILEPATH_PREFIX + name + ".js").getFile());
        try {
            // The script name is used as the source name in error messages, with lines numbered
            // from 1 and no security domain.
            return ctx.compileReader(r, name, 1, null);
        } finally {
            r.close();
        }
    }

    public String makeCitationOfWork(Work work, String code, CitationStyleLanguage lang, CitationOutputType outputType) {
        // Wraps the single work in a list and takes element 0, so it relies on the scripts
        // returning at least one entry.
        return makeCitationsOfWorks(Lists.newArrayList(work), code, lang, outputType).get(0);
    }

    public List<String> makeCitation(List<Integer> ids, String code, CitationStyleLanguage lang, CitationOutputType outputType) {
        // Ids with no stored work are dropped, so the result can be shorter than the id list and
        // its positions need not line up with the ids.
        return makeCitationsOfWorks(getWorks(ids), code, lang, outputType);
    }

    public List<String> makeCitationsOfWorks(List<? extends Work> works, String code, CitationStyleLanguage lang, CitationOutputType outputType) {
        // Stays null when script setup or execution throws, since the exception then leaves the
        // method before the conversion loop.
        NativeArray result = null;
        try {
            // The context is entered inside the try, and the finally block exits it on every path.
            Context ctx = Context.enter();
            ctx.setOptimizationLevel(9);
            
            //setup of executing scope
            Scriptable scope = ctx.initStandardObjects();
            
            //put works in the scope
            Object wrappedOut = Context.javaToJS(works, scope);
            // The list is wrapped as a Java object, so the scripts see the Java works and their
            // getters.
            ScriptableObject.putProperty(scope, "works", wrappedOut);
            
            //put english locale in the scope
            ScriptableObject.putProperty(scope, "englishLocale", getEnglishLocale());
            //put polish locale in the scope
            ScriptableObject.putProperty(scope, "polishLocale", getPolishLocale());
            
            //put lang code in the scope
            ScriptableObject.putProperty(scope, "usedLang", lang.getCode());
            
            //put used CSL in the scope
            ScriptableObject.putProperty(scope, "usedStyle", getUsedCSL(code));
            
            //put citation output type in the scope
            ScriptableObject.putProperty(scope, "outputType", outputType.getCode());

            
            //put log in the scope
            wrappedOut = Context.javaToJS(log, scope);
            ScriptableObject.putProperty(scope, "log", wrappedOut);

            //load the script libraries into the scope
            this.xmldomScript.exec(ctx, scope);
            this.xmle4xScript.exec(ctx, scope);
            this.citeprocScript.exec(ctx, scope);
            
            //run
            result = (NativeArray) this.makeCitationScript.exec(ctx, scope);

            
        } catch (FileNotFoundException e) {
            throw new RuntimeException();
        } catch (IOException e) {
            throw new RuntimeException();
        }
        finally {
            Context.exit();
        }
        List<String> resultList = new ArrayList<String>();
        // getIds yields the array's indices. Each element is stringified in order, so a
        // two-element array gives a two-element list.
        for (Object o : result.getIds()) {
            resultList.add(result.get((Integer) o, null).toString());
        }
        return resultList;
    }

    private List<Work> getWorks(List<Integer> ids) {
        List<Work> result = new ArrayList<Work>();
        for (Integer id : ids) {
            // A null result for an id is skipped instead of added.
            Work w = workRepository.getInitializedWork(id);
            if (w != null) {
                result.add(w);
            }
        }
        return result;
    }

    private String getEnglishLocale() throws IOException {
        File f = appCtx.getResource(FILEPATH_PREFIX + "locales-en-US.xml").getFile();
        // Read on every citation call; no charset is given, so the platform default encoding
        // applies.
        return FileUtils.readFileToString(f);
        
    }

    private String getPolishLocale() throws IOException {
        File f = appCtx.getResource(FILEPATH_PREFIX + "locales-pl-PL.xml").getFile();
        return FileUtils.readFileToString(f);
    }

    private String getUsedCSL(String code) {
        // A null lookup falls through to the exception below.
        CitationStyle cs = citationStyleRepository.get(code);
        if (cs != null) {
            return cs.getStyle();
        }
        
        throw new ObjectNotFoundException("Couldn't find CSL with code: "+ code);
    }

    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        appCtx = ac;
    }

    @Autowired
    public void setCitationStyleRepository(CitationStyleRepository citationStyleRepository) {
        this.citationStyleRepository = citationStyleRepository;
    }

}
