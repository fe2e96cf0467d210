/*
 * Server on port 2948 that treats each connection as one request. It reads a single object, writes
 * it back and closes the socket before accepting the next. The streams are buffered, so each write
 * is followed by a flush.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

public class TestServerTCP {

    public TestServerTCP() {
    }

    public static void main(String[] args) throws Exception {
        ServerSocket ss;
        Socket s;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        ObjectInputStream is;
        ObjectOutputStream os;

        ss = new ServerSocket(2948);
        while (true) {
            s = ss.accept();
            try {
                System.out.println("Before calling setTcpNoDelay: " + s.getTcpNoDelay());
                s.setTcpNoDelay(true);
                System.out.println("After calling setTcpNoDelay: " + s.getTcpNoDelay());
                bos = new BufferedOutputStream(s.getOutputStream());
                os = new ObjectOutputStream(bos);
                // Sends the stream header through the buffer now, because the client's
                // ObjectInputStream constructor waits for it.
                os.flush();
                bis = new BufferedInputStream(s.getInputStream());
                is = new ObjectInputStream(bis);
                // Any class other than Hashtable, Map entries and String makes readObject throw,
                // so nothing is echoed on that connection.
                is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*"));
                Serializable o = (Serializable) is.readObject();

                os.writeObject(o);
                os.flush();
            } catch (Exception e) {
                // a client that fails or is refused leaves the server serving the next one
                System.out.println("Request failed: " + e);
            }
            // Closed whether the echo succeeded or threw.
            s.close();
        }
    }
}
