/*
 * Remote interface the RMI clients call to send an object and get one back.
 */
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TestServerRMI extends Remote {
  Serializable getObject() throws RemoteException;
  Serializable receiveObject( Serializable ser ) throws RemoteException;
}
