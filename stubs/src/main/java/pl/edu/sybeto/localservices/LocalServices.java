// Starts the local stand-ins of the web application's outside services in one process (README: "Outside services"):
// one HTTP server at http://localhost:<localServices.port, 8090> with /cas (LocalCasServer), /openid (LocalOpenIdProvider),
// /saml (LocalSamlIdp), /fulltext/ (LocalFulltextServer), /yadda (LocalYaddaServer), /solr/ (LocalSolrServer) and
// /mail (the received mail); the SMTP server (LocalMailServer: SMTP at smtp.port, IMAP at localServices.imapPort, 3143);
// the Oozie stand-in of the stubs (LocalOozieServer at localServices.ooziePort, 11000).
// Settings: sedno-backend.default.properties from the class path, then ~/.icm/sedno-backend.local.properties, then
// system properties (-Dkey=value). Data: localServices.dir (default ~/sedno/outside) holds yadda/ (BWmeta files served
// by the Yadda stand-in), solr/ (the Solr cores), and yadda-index/.
package pl.edu.sybeto.localservices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.coansys.workflow.LocalOozieServer;

public class LocalServices {

    private final Properties settings;
    private HttpServer http;
    private LocalMailServer mail;
    private LocalSolrServer solr;
    private LocalOozieServer oozie;

    public LocalServices(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        LocalServices s = new LocalServices(settings());
        s.start();
        System.out.println("Outside services (local stand-ins) at " + s.baseUrl() + ": /cas /openid /saml /fulltext/ /yadda /solr/ /mail;"
                + " SMTP localhost:" + s.get("smtp.port") + ", IMAP localhost:" + s.get("localServices.imapPort")
                + ", Oozie http://localhost:" + s.get("localServices.ooziePort") + "/oozie. Ctrl-C stops them.");
    }

    public void start() throws Exception {
        File dir = new File(get("localServices.dir"));
        http = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(get("localServices.port"))), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        mail = new LocalMailServer(Integer.parseInt(get("smtp.port")), Integer.parseInt(get("localServices.imapPort")));
        solr = new LocalSolrServer(new File(dir, "solr"));
        http.createContext(LocalCasServer.CONTEXT, new LocalCasServer());
        http.createContext(LocalOpenIdProvider.CONTEXT, new LocalOpenIdProvider(baseUrl() + LocalOpenIdProvider.CONTEXT));
        http.createContext(LocalSamlIdp.CONTEXT, new LocalSamlIdp(baseUrl() + LocalSamlIdp.CONTEXT));
        http.createContext(LocalFulltextServer.CONTEXT, new LocalFulltextServer(get("sedno.db.url"), get("sedno.db.username"),
                get("sedno.db.password"), new File(get("fileStorage.baseCatalog"))));
        http.createContext(LocalYaddaServer.CONTEXT, new LocalYaddaServer(new File(dir, "yadda"), new File(dir, "yadda-index")));
        http.createContext(LocalSolrServer.CONTEXT, solr);
        http.createContext(LocalMailServer.CONTEXT, mail);
        oozie = new LocalOozieServer(Integer.parseInt(get("localServices.ooziePort")));
        new File(dir, "yadda").mkdirs();
        mail.start();
        http.start();
        oozie.start();
    }

    public void stop() throws IOException {
        oozie.stop();
        http.stop(0);
        mail.stop();
        solr.close();
    }

    public LocalMailServer getMailServer() {
        return mail;
    }

    public String baseUrl() {
        return "http://localhost:" + get("localServices.port");
    }

    /** The setting with ${...} references replaced (by other settings or system properties). */
    public String get(String key) {
        String value = settings.getProperty(key);
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(value == null ? "" : value);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String ref = System.getProperty(m.group(1)) != null ? System.getProperty(m.group(1)) : get(m.group(1));
            m.appendReplacement(b, Matcher.quoteReplacement(ref));
        }
        return m.appendTail(b).toString();
    }

    /** Defaults, the back end's settings files, then system properties. */
    public static Properties settings() throws IOException {
        Properties p = new Properties();
        p.setProperty("localServices.port", "8090");
        p.setProperty("localServices.imapPort", "3143");
        p.setProperty("localServices.ooziePort", "11000");
        p.setProperty("localServices.dir", "${user.home}/sedno/outside");
        InputStream in = LocalServices.class.getResourceAsStream("/sedno-backend.default.properties");
        if (in != null) {
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        File local = new File(System.getProperty("user.home"), ".icm/sedno-backend.local.properties");
        if (local.isFile()) {
            FileInputStream f = new FileInputStream(local);
            try {
                p.load(f);
            } finally {
                f.close();
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            p.setProperty(key, System.getProperty(key));
        }
        return p;
    }
}
