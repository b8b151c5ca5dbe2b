package server;

import com.google.gson.JsonObject;

/** The stand-in server's state as the tests of the start, the main screen and the home feed set it up and read it. */
public final class ShellState {

    private ShellState() {
    }

    public static JsonObject catalogue(StubServer server) {
        return server.catalogue();
    }

    public static JsonObject user(StubServer server, String mobile) {
        return server.users.get(mobile);
    }

    public static JsonObject device(StubServer server, String did) {
        return server.devices.get(did);
    }
}
