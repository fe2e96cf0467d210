/*
 * Echo server on port 2948 that serves one client at a time. It writes back every object it reads
 * until a read or write fails, then closes the socket and accepts the next client.
 */
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

public class TestServer {

    public TestServer() {
    }

    public static void main(String[] args) throws Exception {
        ServerSocket ss;
        Socket s;

        ss = new ServerSocket(2948);
        while (true) {
            s = ss.accept();
            s.setTcpNoDelay(true);

            ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
            ObjectInputStream ois = new ObjectInputStream(s.getInputStream());
            // Admits only Hashtable, Map entries and String; any other class makes readObject
            // throw, which ends the session.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*"));

            // Echo every received object back until the client disconnects
            try {
                while (true) {
                    Serializable o = (Serializable) ois.readObject();
                    oos.writeObject(o);
                }
            } catch (Exception e) {
                // Reached on any failure, including end of stream when the client closes.
                System.out.println("Request processed.");
            }
            s.close();
        }
    }
}
