// Part of the replacement for the web service host that can't be had: one web method of the stub server.
package stubserver;

/** Answers one call; the returned text is sent as the XML body. */
public interface Handler {
	String handle(Call c) throws Exception;
}
