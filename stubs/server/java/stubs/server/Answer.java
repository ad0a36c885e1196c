/*
 * Stand-in server (not the app's code): one group of answers, chosen by host and path.
 */
package stubs.server;

import java.io.IOException;

public interface Answer {
    /** Writes the reply and returns true when this group serves the request. */
    boolean serve(Request request) throws IOException;
}
