package obvovia.com.qper;

import server.StubServer;

/**
 * Starts the stand-in backend once per JVM on a free port and points the app at it; call first,
 * before anything loads Constants.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("qper.header", "http://127.0.0.1:" + server.port() + "/");
        }
        server.reset();
        return server;
    }
}
