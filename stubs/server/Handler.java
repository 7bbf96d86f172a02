/*
 * Stand-in for the app's servers (the backend replacement): one method of the API. Written from
 * the app's callers, not from the servers' code.
 */
package server;

import java.util.Map;

/**
 * Answers one method (the request's "m"): the named results that the caller reads at the top
 * level of the answer (for example "data"); null or an empty map for none. A refused call throws
 * ServerException with its status.
 */
public interface Handler {

	Map<String, Object> handle(Request request) throws ServerException;
}
