/*
 * Collects every Spring bean of type AbstractAdminTool once at startup and serves an admin console
 * over them. The tools go into one map keyed by bean name and are also split into core tools
 * (class carries CoreTool) and other tools. The console page combines both groups with
 * configuration, service endpoints and status info from the indexer, the work daemon and Quartz.
 * The execute endpoint looks a tool up by name, starts it on its own AdminToolWorker thread unless
 * it reports RUNNING, logs a timestamped line into the session, then redirects back to the
 * console.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpSession;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.quartz.QuartzAssistant;
import pl.edu.sybeto.sedno.inter.opi.WSClientAdmin;
import pl.edu.sybeto.sedno.service.indexer.IndexUpdater;
import pl.edu.sybeto.sedno.services.work.WorkProcessingDaemon;
import pl.edu.sybeto.sedno.showconf.ShowConf;
import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;
import pl.edu.sybeto.sedno.web.console.api.AdminToolWorker;
import pl.edu.sybeto.sedno.web.console.tools.CoreTool;
import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;

@Controller
public class AdminController implements ApplicationContextAware {
    Logger logger = LoggerFactory.getLogger(AdminController.class);
    
    private ApplicationContext ctx;
    
    /**
     * Master lookup used by execute; TreeMap keeps bean names sorted, so views iterating these
     * maps list tools alphabetically.
     */
    private Map<String, AbstractAdminTool> tools = new TreeMap<String, AbstractAdminTool>();
    /**
     * init puts each tool into exactly one of coreTools and otherTools, so together they hold the
     * same entries as tools.
     */
    private Map<String, AbstractAdminTool> coreTools = new TreeMap<String, AbstractAdminTool>();
    private Map<String, AbstractAdminTool> otherTools = new TreeMap<String, AbstractAdminTool>();
    
    @Autowired
    private DataBootstrap dataBootstrap;
    
    @Autowired
    private ShowConf showConf;
    
    @Autowired
    private IndexUpdater indexUpdater;
    
    @Autowired
    private SingleIndexManager singleIndexManager;
    
    @Autowired
    private WorkProcessingDaemon workProcessingDaemon;
    
    @Autowired
    private QuartzAssistant quartzAssistant;

    /**
     * Both clients share the WSClientAdmin type, so the qualifiers pick the beans by name; the
     * console only reads their URL and timeout.
     */
    @Autowired
    @Qualifier("timeoutedOpiWebService")
    private WSClientAdmin opiServiceAdmin;
    
    @Autowired
    @Qualifier("timeoutedOpiAuthWebService")
    private WSClientAdmin opiAuthServiceAdmin;
    
    public AdminController() {}

    /**
     * Spring calls setApplicationContext before a PostConstruct method, so ctx is set here; the
     * maps are filled only this once, and tool beans created later are never listed.
     */
    @PostConstruct @SuppressWarnings("unused")
    private void init() {
        // Including ancestors means tool beans defined in a parent context are found too.
        String[] adminTools = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(ctx, AbstractAdminTool.class);
        for(String beanName : adminTools) {
            AbstractAdminTool bean = (AbstractAdminTool) ctx.getBean(beanName);
            tools.put(beanName, bean);
            if(bean.getClass().isAnnotationPresent(CoreTool.class)) {
                coreTools.put(beanName, bean);
            } else {
                otherTools.put(beanName, bean);
            }
        }
     }
    
    @Override
    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        this.ctx = ac;
    }
    
    @RequestMapping(value = "/console", method = RequestMethod.GET)
    public String showOptionList(Model model) {

        model.addAttribute("otherTools", otherTools);
        model.addAttribute("coreTools", coreTools);

        model.addAttribute("dbConfDesc", showConf.getConfDesc());
        
        // Sorted by key, so the page shows these parameters alphabetically; the timeouts become
        // text such as "5000 ms".
        Map<String, String> envParams = new TreeMap<String, String>();
        envParams.put("dataBootstrap_resourcesDir", dataBootstrap.getResourcesDir());
        envParams.put("singleIndexManager.indexPath", singleIndexManager.getIndexPath());
        
        envParams.put("opi.webService.url", opiServiceAdmin.getTargetURL());
        envParams.put("opi.webService.timeout", opiServiceAdmin.getTimeout() + " ms");
        
        envParams.put("opi.authWebService.url", opiAuthServiceAdmin.getTargetURL());
        envParams.put("opi.authWebService.timeout", opiAuthServiceAdmin.getTimeout() + " ms");
        
        model.addAttribute("envParams", envParams);
        
        model.addAttribute("indexerInfo", indexUpdater.info());
        model.addAttribute("workProcessingDaemonInfo", workProcessingDaemon.info());
        model.addAttribute("quartzAssistantInfo", quartzAssistant.info());
        return "mainConsole";
    }

    /**
     * No method is given, so any HTTP method maps here; both parameters are required, and arg is
     * passed to the worker unchanged, even when empty.
     */
    @RequestMapping(value = "/execute")
    public String execute(@RequestParam("beanName") String beanName, @RequestParam("arg") String arg, HttpSession session) {

        if(tools.containsKey(beanName)) {
            
            AbstractAdminTool tool = tools.get(beanName);
            
            // Only RUNNING blocks a new start; IDLE_HAPPY, COMPLETED and ZONK all let the tool be
            // fired again.
            if(tool.getStatus().equals(AbstractAdminTool.Status.RUNNING)) {
                info(session, "wrzuć luz człeniu! " + beanName + ".status == " + AbstractAdminTool.Status.RUNNING);
            } else {
                AdminToolWorker thread = new AdminToolWorker(tool, arg);
                thread.start();
                
                info(session, "adminTool " + beanName + " fired with arg '" + arg + "'");
            }
        } else {
            // An unknown name is only logged; the user gets no session message, and the redirect
            // still happens.
            logger.error("no such option [" + beanName + "]");
        }
                
        // The redirect is sent only after this 100 ms pause, giving the new worker time to run
        // before the console reads tool statuses; an interruption is logged and ignored.
        try {
            Thread.sleep(100);
        } catch(Exception e) {
            logger.error(e.getMessage());
        }
        
        return "redirect:console";
    }
    
    /**
     * The buffer is created lazily, once per session, under a fixed attribute key, and the console
     * reads it from there.
     */
    private void info(HttpSession session, String msg) {
        DateTime now = new DateTime();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm:ss.SSS");
        StringBuffer buf = (StringBuffer) session.getAttribute("admin_console_msgBuf");
        if(buf == null) {
            buf = new StringBuffer();
            session.setAttribute("admin_console_msgBuf", buf);
        }
        logger.info(msg);
        // Inserting at index 0 puts the newest message first, e.g. "14:02:07.315: adminTool x
        // fired with arg ''" lands above older lines.
        buf.insert(0, fmt.print(now) + ": " + msg +"\n");
    }
}
