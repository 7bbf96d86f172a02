/*
 * Stand-in for the app's servers (the backend replacement): a part's handler class, which
 * registers the methods of that part. BackendServer.PARTS lists them.
 */
package server;

public interface Part {

	void register(BackendServer server);
}
