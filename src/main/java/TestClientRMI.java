/*
 * Sends ten strings of digits to the RMI object bound as foo on port 2947, times each echo call
 * and prints the average. main looks up the stub once into _nts and waits for input. It then
 * builds each string and passes it to doSingleTest, which calls through _nts.
 */
import java.rmi.Naming;
import java.util.Hashtable;

public class TestClientRMI {

    public static TestServerRMI _nts;
    static int _size;
    static int _nObjs = 10;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.out.println("Usage: NetTestRMIClient ipAddress size");
            System.exit(0);
        }

        _size = Integer.parseInt(args[1]);

        String serverIp = args[0];
        _nts = (TestServerRMI) Naming.lookup("//" + serverIp + ":2947/foo");
        System.out.println("Naming.lookup returned.");
        System.out.println("String length = " + _size);
        System.out.println("Number of objects to be sent = " + _nObjs);
        System.out.println("Press any key to start the test...");
        // Blocks until a byte arrives on standard input.
        System.in.read();

        StringBuffer sb;
        String s = "";
        long avg = 0;

        for (int i=0; i<_nObjs; i++) {
            sb = new StringBuffer(_size);
            for(int j=0; j<_size; j++) {
                // Digits cycle through 0-9, so size 12 gives 012345678901.
                sb.append((j % 10));
            }
            avg += doSingleTest(sb.toString());
        }
        System.out.println("****************************************");
        // The total is divided by the fixed count of ten, truncating.
        System.out.println(" Average: " + avg/_nObjs + " milliseconds.");
        System.out.println("****************************************");
    }

    public static long doSingleTest(String data) throws Exception {
        long t1 = System.currentTimeMillis();
        Hashtable oout = new Hashtable();
        oout.put("foo", data);
        Hashtable oin = (Hashtable) _nts.receiveObject(oout);
        long t2 = System.currentTimeMillis();
        String sIn = (String) oin.get("foo");
        if (sIn == null) {
            sIn = "";
        }

        // Prints at most the first 20 characters, fewer when _size is under 20.
        System.out.println(sIn.substring(0,(_size<20)?_size:20) + "... with size " + sIn.length());
        System.out.println("Time: " + (t2-t1) + " milliseconds.");

        return (t2-t1);
    }
}
