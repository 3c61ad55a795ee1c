// Stand-in for the CoAnSys workflow server (the Oozie server that 004's batch export reaches with org.apache.oozie.client.OozieClient
// at ${coansysWorkflowOozieURL}): a small local HTTP server speaking the part of the Oozie web-service protocol (v2) the export uses.
// It records each submitted workflow configuration and reports the job as finished (SUCCEEDED) at once. A job's external id is
// its property oozie.wf.external.id, else the last segment of oozie.wf.application.path (e.g. .../comac-pbn gives "comac-pbn").
// Start: new LocalOozieServer(port).start(), then URL http://localhost:<port>/oozie; or run main(port).
package pl.edu.sybeto.coansys.workflow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LocalOozieServer {
    public static final String CONTEXT = "/oozie";

    private final HttpServer server;
    private final Map<String, Properties> jobs = Collections.synchronizedMap(new LinkedHashMap<String, Properties>());

    public LocalOozieServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } catch (Exception e) {
                    send(exchange, 500, new JSONObject());
                }
            }
        });
    }

    public static void main(String[] args) throws IOException {
        LocalOozieServer s = new LocalOozieServer(args.length > 0 ? Integer.parseInt(args[0]) : 11000);
        s.start();
        System.out.println("Oozie stand-in at http://localhost:" + s.getPort() + CONTEXT);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The configurations of the submitted workflows, in the order submitted. */
    public List<Properties> getSubmittedConfigurations() {
        synchronized (jobs) {
            return new ArrayList<Properties>(jobs.values());
        }
    }

    @SuppressWarnings("unchecked")
    private void respond(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        if (path.equals("/versions")) {
            JSONArray versions = new JSONArray();
            versions.add(0L);
            versions.add(1L);
            versions.add(2L);
            send(ex, 200, versions);
        } else if (path.equals("/v2/jobs") && "POST".equals(ex.getRequestMethod())) {
            Properties conf = configuration(ex.getRequestBody());
            String id;
            synchronized (jobs) {
                id = String.format("%07d-%d-oozie-W", jobs.size(), System.currentTimeMillis());
                jobs.put(id, conf);
            }
            JSONObject o = new JSONObject();
            o.put("id", id);
            send(ex, 201, o);
        } else if (path.equals("/v2/jobs") && params.containsKey("external-id")) {
            String found = null;
            synchronized (jobs) {
                for (Map.Entry<String, Properties> j : jobs.entrySet()) {
                    if (params.get("external-id").equals(externalId(j.getValue()))) {
                        found = j.getKey();
                    }
                }
            }
            JSONObject o = new JSONObject();
            o.put("id", found);
            send(ex, 200, o);
        } else if (path.startsWith("/v2/job/") && jobs.containsKey(path.substring("/v2/job/".length()))) {
            String id = path.substring("/v2/job/".length());
            Properties conf = jobs.get(id);
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("appName", externalId(conf));
            o.put("appPath", conf.getProperty("oozie.wf.application.path"));
            o.put("externalId", externalId(conf));
            o.put("status", "SUCCEEDED");
            o.put("run", 0L);
            o.put("actions", new JSONArray());
            send(ex, 200, o);
        } else {
            send(ex, 404, new JSONObject());
        }
    }

    private static String externalId(Properties conf) {
        String id = conf.getProperty("oozie.wf.external.id");
        if (id == null && conf.getProperty("oozie.wf.application.path") != null) {
            String appPath = conf.getProperty("oozie.wf.application.path").replaceAll("/+$", "");
            id = appPath.substring(appPath.lastIndexOf('/') + 1);
        }
        return id;
    }

    private static Properties configuration(InputStream body) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body);
        Properties conf = new Properties();
        NodeList props = doc.getElementsByTagName("property");
        for (int i = 0; i < props.getLength(); i++) {
            Element p = (Element) props.item(i);
            conf.setProperty(p.getElementsByTagName("name").item(0).getTextContent(),
                    p.getElementsByTagName("value").item(0).getTextContent());
        }
        return conf;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
