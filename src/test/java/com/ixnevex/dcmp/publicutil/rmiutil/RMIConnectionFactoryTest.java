/*
 * Starts an in-process RMI registry and binds an echo service. The test expects
 * RMIConnectionFactory to return the same proxy for a path until a call on it fails, and after the
 * service is rebound it expects a new proxy that reaches it.
 */
package com.ixnevex.dcmp.publicutil.rmiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

public class RMIConnectionFactoryTest {

	/**
	 * Remote methods must declare RemoteException.
	 */
	public interface Echo extends Remote {
		String echo(String text) throws RemoteException;
	}

	/**
	 * Not a UnicastRemoteObject subclass, so it is exported explicitly.
	 */
	public static class EchoService implements Echo {
		public String echo(String text) {
			return text;
		}
	}

	@Test
	public void cachesTheProxyAndLooksUpAgainAfterANetworkFailure() throws Exception {
		Registry registry = LocateRegistry.createRegistry(17653);
		EchoService service = new EchoService();
		// Port 0 lets RMI pick an anonymous port.
		registry.rebind("Echo", UnicastRemoteObject.exportObject(service, 0));
		String path = "rmi://localhost:17653/Echo";

		Echo first = RMIConnectionFactory.getConnectionedRMIService(path, Echo.class);
		assertEquals("a", first.echo("a"));
		// A second lookup of the same path gives the same proxy instance.
		assertSame(first, RMIConnectionFactory.getConnectionedRMIService(path, Echo.class));

		// force true unexports even with calls in progress; the next call fails with a
		// RemoteException.
		UnicastRemoteObject.unexportObject(service, true);
		try {
			first.echo("b");
			fail();
		} catch (RemoteException expected) {
		}
		// Re-exporting produces a new stub for the registry.
		registry.rebind("Echo", UnicastRemoteObject.exportObject(service, 0));
		Echo second = RMIConnectionFactory.getConnectionedRMIService(path, Echo.class);
		// A different instance shows the cached proxy was replaced.
		assertNotSame(first, second);
		assertEquals("c", second.echo("c"));
		// Unexporting the registry frees its port.
		UnicastRemoteObject.unexportObject(registry, true);
	}
}
