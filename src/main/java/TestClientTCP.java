/*
 * Sends one Hashtable mapping foo to bar to port 2948 on this host's address, prints the echoed
 * foo value, and closes the socket. It also shows the no-delay setting before and after enabling
 * it.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

public class TestClientTCP {

    public TestClientTCP() {
    }

    public static void main(String[] args) throws Exception {
        Socket s = new Socket(InetAddress.getLocalHost().getHostAddress(), 2948);
        System.out.println("Before calling setTcpNoDelay: " + s.getTcpNoDelay());
        s.setTcpNoDelay(true);
        System.out.println("After calling setTcpNoDelay: " + s.getTcpNoDelay());
        BufferedOutputStream boot = new BufferedOutputStream(s.getOutputStream());
        ObjectOutputStream oos = new ObjectOutputStream(boot);
        // The header sits in the BufferedOutputStream until flushed; without this, both ends could
        // block in their ObjectInputStream constructors.
        oos.flush();
        OutputStreamWriter osw = new OutputStreamWriter(boot);

        BufferedInputStream bois = new BufferedInputStream(s.getInputStream());
        ObjectInputStream ois = new ObjectInputStream(bois);

        Hashtable h = new Hashtable();
        h.put("foo", "bar");
        oos.writeObject(h);
        oos.flush();
        Hashtable hh = (Hashtable) ois.readObject();
        System.out.println( hh.get("foo") );
        s.close();
    }
}
