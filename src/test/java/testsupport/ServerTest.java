/*
 * Gives each test class one stub server through the static field, which subclasses read for its
 * base URL; StubEnv.start() also points the settings at it.
 */
package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** A test class with a fresh stub server of its own, started before its tests and stopped after them. */
public abstract class ServerTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubEnv.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
