/*
 * Runs one embedded Jetty server shared by the test classes in this package and sends GET requests
 * to it. Before the first start it seeds the in-memory H2 admin database with three configuration
 * rows. The web application's boot then loads those rows together with an init parameter, and the
 * resulting map is saved. Every later start call leaves the server running and only resets the
 * shared map to that saved copy, so a test's changes never reach the next test.
 */
package com.solvavo.middleware.common;

import static org.junit.Assert.assertTrue;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * One embedded Jetty over src/main/webapp for the test classes.
 */
final class TestServer {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the rows inserted here outlive this connection. INIT runs the classpath script whenever a
     * connection opens.
     */
    static final String ADMIN_DB = "jdbc:h2:mem:middlewareAdmin;DB_CLOSE_DELAY=-1;"
            + "INIT=RUNSCRIPT FROM 'classpath:middleware-admin.sql'";

    private static Server server;
    private static Map<String, String> bootConfig;

    private TestServer() {
    }

    /** Starts the server once, then puts the configuration back as the start loaded it. */
    static synchronized void start() throws Exception {
        if (server == null) {
            try (Connection connection = DriverManager.getConnection(ADMIN_DB);
                    PreparedStatement insert = connection.prepareStatement("INSERT INTO middleware_config VALUES (?, ?)")) {
                // The vary row, Accept, is replaced by the init parameter of the same name, giving
                // Origin, Accept. The S3 key carries SERVER_PREFIX, and ConfigBootTest expects it
                // renamed after boot.
                String[][] rows = { { CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS.getName(), "false" },
                        { CorsProperties.ACCESS_CONTROL_VARY_HEADER.getName(), "Accept" },
                        { S3Config.SERVER_PREFIX + "S3_REGION", "eu" } };
                for (String[] row : rows) {
                    insert.setString(1, row[0]);
                    insert.setString(2, row[1]);
                    insert.executeUpdate();
                }
            }
            // Port 0 lets the system choose a free port, and get resolves its paths against
            // server.getURI().
            server = new Server(0);
            WebAppContext context = new WebAppContext("src/main/webapp", "/");
            // Limits container jar scanning to the project's compiled classes, so the annotated
            // classes there are offered to the container's initializers.
            context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/target/classes/?");
            context.setInitParameter(CorsProperties.ACCESS_CONTROL_VARY_HEADER.getName(), "Origin, Accept");
            server.setHandler(context);
            server.start();
            // Fails the start when the web application did not deploy, for example because a
            // filter's init threw.
            assertTrue(context.isAvailable());
            // A copy taken after boot, used as the baseline that every start restores.
            bootConfig = new HashMap<>(ConfigUtility.getConfigMap());
        }
        // Clearing first also removes keys a test added, not only the values it changed.
        ConfigUtility.getConfigMap().clear();
        ConfigUtility.getConfigMap().putAll(bootConfig);
    }

    static HttpResponse<String> get(String pathAndQuery, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(server.getURI().resolve(pathAndQuery));
        // The builder's headers method rejects an empty array as well as an odd count, so it is
        // called only when pairs are given.
        if (headers.length > 0) {
            request.headers(headers);
        }
        // Uses a new client for each call, and reads the body as a string so tests can search it
        // for message text.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
