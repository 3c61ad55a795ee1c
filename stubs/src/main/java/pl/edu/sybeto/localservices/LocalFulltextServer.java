// Stand-in for the fulltext file server (the target of the web application's AuthenticatingProxyController, which
// forwards /getFile/{id} to http://<targetServerName>:<targetServerPort><baseTargetURL>{id}): answers /fulltext/{id}
// with the stored file of FulltextFile row {id} (its internal_id names the file in the file store directory,
// fileStorage.baseCatalog).
package pl.edu.sybeto.localservices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class LocalFulltextServer implements HttpHandler {

    public static final String CONTEXT = "/fulltext/";

    private final String dbUrl;
    private final String dbUser;
    private final String dbPassword;
    private final File baseCatalog;

    public LocalFulltextServer(String dbUrl, String dbUser, String dbPassword, File baseCatalog) {
        this.dbUrl = dbUrl;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.baseCatalog = baseCatalog;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int id;
        try {
            id = Integer.parseInt(ex.getRequestURI().getPath().substring(CONTEXT.length()));
        } catch (NumberFormatException e) {
            Http.send(ex, 404, "text/plain", "not found");
            return;
        }
        String internalId = null;
        String fileName = null;
        try (Connection c = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
             PreparedStatement s = c.prepareStatement(
                     "select internal_id, file_name from sdc_fulltextfile where id_fulltext_file = ?")) {
            s.setInt(1, id);
            try (ResultSet r = s.executeQuery()) {
                if (r.next()) {
                    internalId = r.getString(1);
                    fileName = r.getString(2);
                }
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
        File file = internalId == null ? null : new File(baseCatalog, internalId);
        if (file == null || !file.isFile()) {
            Http.send(ex, 404, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName.replace("\"", "") + "\"");
        Http.send(ex, 200, "application/pdf", Files.readAllBytes(file.toPath()));
    }
}
