package obvovia.com.qper;

import server.StubServer;

/**
 * Starts the stand-in backend once per JVM on a free port and points the app at it; call first,
 * before anything loads Constants.
 */
public class TestServer {
    private static StubServer server;

    interface Step {
        void run() throws Exception;
    }

    public static synchronized StubServer start() {
        if (server == null) {
            // Port 0 picks a free port once. Later calls reuse this server.
            server = StubServer.start(0);
            System.setProperty("qper.header", "http://127.0.0.1:" + server.port() + "/");
        }
        // Every call resets the server state, so tests do not see each other's changes while it
        // lives for the JVM.
        server.reset();
        return server;
    }

    /** Runs the step with the server stopped, as over a dropped network, then starts it again. */
    public static synchronized void down(Step step) throws Exception {
        int port = server.port();
        server.stop();
        try {
            step.run();
        } finally {
            // Restarts on the same port, so the URL set in the property stays valid. start() must
            // have run first.
            server = StubServer.start(port);
        }
    }
}
