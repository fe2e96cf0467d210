/*
 * RMI server that creates a registry on port 2947, binds one instance under the name foo, and
 * returns whatever object a client passes to receiveObject.
 */
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

public class TestServerRMIImpl extends UnicastRemoteObject
    implements TestServerRMI {

  Object _o;

  public TestServerRMIImpl() throws RemoteException {
  }

  public Serializable getObject() throws RemoteException {
    return (Serializable)_o;
  }

  public synchronized Serializable receiveObject( Serializable ser ) throws RemoteException {
    // Keeps the last received object for getObject, which returns null before any call.
    _o = ser;
    return (Serializable)_o;
  }

  public static void main( String[] args ) throws Exception {
    TestServerRMIImpl n = new TestServerRMIImpl();
    handleRMIBinding(InetAddress.getLocalHost().getHostAddress(), 2947, n);
  }

  private static void handleRMIBinding(String host, int port, TestServerRMI s) throws Exception {
    // The registry runs inside this process on the given port, so no separate registry is needed.
    LocateRegistry.createRegistry(port);
    System.out.println("Calling Naming.rebind(//" + host + ":" + port + ", netTestServer)");
    Naming.rebind("//" + host + ":" + port + "/foo", s);
    System.out.println("NetTestRMIServer bound in RMI registry on port " + port);
  }
}
