/*
 * Measures the round-trip time of sending an int array, stored in a Hashtable under the key "foo",
 * and reading back the reply. It can do this over object streams on a TCP socket, over RMI, or
 * through CommHelper. main parses the arguments into static fields, and each doXxxTest method
 * opens its channel and calls the matching doSingle method once per object, summing the elapsed
 * milliseconds. printStats divides that sum by the object count to print an average. The TCP path
 * shares its object streams through static fields, so a doTcpTest overload must set them before
 * any single TCP test runs.
 */
import edu.uwf.io.CommHelper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.rmi.Naming;
import java.util.Hashtable;

public class TestClient {

    /**
     * Set by whichever doTcpTest overload ran last and read by doSingleTcpTest.
     */
    static ObjectOutputStream _oos;
    static ObjectInputStream _ois;
    /**
     * Holds the byte count from the command line until main divides it by four; after that it is
     * the length of the int array.
     */
    static int _size = 0;
    static int _nObjs = 0;
    /**
     * Delay in milliseconds between RMI requests; it stays 0 unless a fifth argument gives
     * seconds.
     */
    static int _sleep = 0;
    /**
     * Stub from the single lookup in doRmiTest, reused by every doSingleRmiTest(int[]) call.
     */
    static TestServerRMI _nts;

    public TestClient() {
    }

    public static void main(String[] args) throws Exception {
        // Fewer than four arguments prints usage and exits with status 0; the sleep value is read
        // only when exactly five arguments are given.
        if (args.length < 4) {
            System.out.println("Usage: TestClient ipAddress test objs size [sleep]");
            System.exit(0);
        }

        String ipAddr = args[0];
        String test = args[1];
        _nObjs = Integer.parseInt(args[2]);
        _size = Integer.parseInt(args[3]);

        if (args.length == 5) {
            // Converts seconds to milliseconds, e.g. 3 gives 3000.
            _sleep = Integer.parseInt(args[4]) * 1000;
        }

        System.out.println("Data size = " + _size + " bytes");
        System.out.println("Data is an array of " + _size/4 + " integers");
        System.out.println("Number of objects = " + _nObjs);
        System.out.println("");
        // Bytes become ints by integer division, so 1002 bytes gives 250 ints and the received
        // size prints as 1000 bytes.
        _size = _size/4;

        if (test.equalsIgnoreCase("tcp")) {
            // This branch opens the socket itself and closes it after the test; the "all" branch
            // uses the overload that does both internally.
            Socket s = new Socket(ipAddr, 2948);
            s.setTcpNoDelay(true);
            printStats("tcp", doTcpTest(s));
            s.close();
        } else if (test.equalsIgnoreCase("rmi")) {
            printStats("rmi", doRmiTest(ipAddr, 2947));
        } else if (test.equalsIgnoreCase("ch")) {
            printStats("commHelper", doChTest(ipAddr, 2948));
        } else if (test.equalsIgnoreCase("all")) {
            // TCP and CommHelper both connect to port 2948, each opening and closing its own
            // socket in turn.
            printStats("tcp", doTcpTest(ipAddr, 2948));
            printStats("rmi", doRmiTest(ipAddr, 2947));
            printStats("commHelper", doChTest(ipAddr, 2948));
        } else {
            System.out.println(test + " is not a valid parameter. Use: 'tcp', 'rmi', 'ch', 'all'");
        }
    }

    public static long doTcpTest(Socket socket) throws Exception {
        long avg = 0;
        // The output stream is created first because its constructor sends the stream header, and
        // the peer's ObjectInputStream constructor blocks until that header arrives.
        _oos = new ObjectOutputStream(socket.getOutputStream());
        _ois = new ObjectInputStream(socket.getInputStream());
		
        System.out.println("\nTesting TCP...");
        System.out.println("TcpNoDelay = " + socket.getTcpNoDelay());
        System.out.println("");

        // avg is a running total of milliseconds, not an average; printStats does the division.
        for (int i=0; i<_nObjs; i++) {
            avg += doSingleTcpTest(createData(_size));
        }

        return avg;
    }
    
    public static long doTcpTest(String ip, int port) throws Exception {
        long avg = 0;
        
        Socket socket = new Socket(ip, port);
        socket.setTcpNoDelay(true);

        _oos = new ObjectOutputStream(socket.getOutputStream());
        _ois = new ObjectInputStream(socket.getInputStream());
		
        System.out.println("\nTesting TCP...");
        System.out.println("TcpNoDelay = " + socket.getTcpNoDelay());
        System.out.println("");

        for (int i=0; i<_nObjs; i++) {
            avg += doSingleTcpTest(createData(_size));
        }

        socket.close();
        return avg;
    }

    public static long doRmiTest(String ip, int port) throws Exception {
        long avg = 0;
        String url = "//" + ip + ":" + String.valueOf(port) + "/foo";
        _nts = (TestServerRMI) Naming.lookup(url);

        System.out.println("\nTesting RMI...");
        System.out.println("Naming.lookup returned");
        System.out.println("Delay between each request: " + _sleep/1000 + " seconds");
        System.out.println("");

        for (int i=0; i<_nObjs; i++) {
            avg += doSingleRmiTest(createData(_size));
            // Sleeps after every request including the last, so the loop takes at least _nObjs
            // times _sleep milliseconds beyond the calls themselves.
            Thread.sleep(_sleep);
        }

        return avg;
    }

    public static long doChTest(String ip, int port) throws Exception {
        Socket socket;
        CommHelper ch;
        long avg = 0;

        socket = new Socket(ip, port);
        socket.setTcpNoDelay(true);
        ch = new CommHelper();
        ch.init(socket);

        System.out.println("Testing CommHelper...");
        System.out.println("");

        for (int i=0; i<_nObjs; i++) {
            avg += doSingleChTest(createData(_size), ch);
        }

        ch.closeConnection();
        return avg;
    }

// ================================================================================
// PRIVATE METHODS
// ================================================================================
    private static int[] createData(int size) {
        // Fills 0, 1, 2, and so on, so size 3 gives {0, 1, 2} and size 0 gives an empty array.
        int[] data = new int[size];
        for (int i=0; i<size; i++) {
            data[i] = i;
        }
        return data;
    }

    private static long doSingleTcpTest(int[] data) throws Exception {
        // Timing starts before the Hashtable is built and stops once the reply is deserialized, so
        // serialization in both directions is counted.
        long t1 = System.currentTimeMillis();
        Hashtable oout = new Hashtable();
        oout.put("foo", data);

        _oos.writeObject(oout);
        // Flushing pushes the request out before this thread blocks reading the reply.
        _oos.flush();
        Hashtable oin = (Hashtable) _ois.readObject();
        long t2 = System.currentTimeMillis();
        int[] sIn = (int[]) oin.get("foo");
        // A reply without a "foo" entry counts as size 0 rather than failing.
        if (sIn == null) {
            sIn = new int[0];
        }

        System.out.println("Data received... with size " + sIn.length*4);
        System.out.println("Time: " + (t2-t1) + " milliseconds.");

        return (t2-t1);
    }

    private static long doSingleRmiTest(int[] data, String url) throws Exception {
        // Looks the stub up on every call, before the timed interval starts.
        TestServerRMI nts = (TestServerRMI) Naming.lookup(url);
        long t1 = System.currentTimeMillis();
        Hashtable oout = new Hashtable();
        oout.put("foo", data);
        Hashtable oin = (Hashtable) nts.receiveObject(oout);
        long t2 = System.currentTimeMillis();
        int[] sIn = (int[]) oin.get("foo");
        if (sIn == null) {
            sIn = new int[0];
        }

        System.out.println("Data received... with size " + sIn.length*4);
        System.out.println("Time: " + (t2-t1) + " milliseconds.");

        return (t2-t1);
    }

    private static long doSingleRmiTest(int[] data) throws Exception {
    	long t1 = System.currentTimeMillis();
        Hashtable oout = new Hashtable();
        oout.put("foo", data);
        // Uses the stub stored by doRmiTest, so doRmiTest must run first; RMI serializes the
        // argument and the result, so both transfers fall inside the timing.
        Hashtable oin = (Hashtable) _nts.receiveObject(oout);
        long t2 = System.currentTimeMillis();
        int[] sIn = (int[]) oin.get("foo");
        if (sIn == null) {
            sIn = new int[0];
        }

        System.out.println("Data received... with size " + sIn.length*4);
        System.out.println("Time: " + (t2-t1) + " milliseconds.");

        return (t2-t1);
    }

    private static long doSingleChTest(int[] data, CommHelper ch) throws Exception {
        long t1 = System.currentTimeMillis();
        Hashtable oout = new Hashtable();
        oout.put("foo", data);
        ch.sendObject(oout);
        Hashtable oin = (Hashtable) ch.receiveObject();
        long t2 = System.currentTimeMillis();
        int[] sIn = (int[]) oin.get("foo");
        if (sIn == null) {
            sIn = new int[0];
        }

        System.out.println("Data received... with size " + sIn.length*4);
        System.out.println("Time: " + (t2-t1) + " milliseconds.");

        return (t2-t1);
    }
    
    /**
     * Opening the socket and CommHelper falls inside the timed interval here, and the connection
     * is closed after this single exchange.
     */
    private static long doSingleChTest(int[] data, String ip, int port) throws Exception {
    	Socket s = null;
    	CommHelper ch = null;
        long t1 = System.currentTimeMillis();
        s = new Socket(ip, port);
        s.setTcpNoDelay(true);
        ch = new CommHelper();
        ch.init(s);
        Hashtable oout = new Hashtable();
        oout.put("foo", data);
        ch.sendObject(oout);
        Hashtable oin = (Hashtable) ch.receiveObject();
        long t2 = System.currentTimeMillis();
        int[] sIn = (int[]) oin.get("foo");
        if (sIn == null) {
            sIn = new int[0];
        }

        System.out.println("Data received... with size " + sIn.length*4);
        System.out.println("Time: " + (t2-t1) + " milliseconds.");
        ch.closeConnection();
        return (t2-t1);
    }

    private static void printStats(String label, long stat) {
        System.out.println("********************************");
        // Integer division truncates, e.g. 1003 ms over 10 objects prints 100; _nObjs must be
        // nonzero.
        System.out.println(label + " average: " + stat/_nObjs + " milliseconds.");
        System.out.println("********************************\n\n");
    }

}
