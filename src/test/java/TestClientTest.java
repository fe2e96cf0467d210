/*
 * Runs TestServer in a background thread and checks that TestClient's channel test gets each of
 * its objects back, by counting the lines the client prints.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestClientTest {

    @Test
    public void chTestEchoesEveryObjectThroughTestServer() throws Exception {
        Thread server = new Thread(() -> {
            try {
                TestServer.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.setDaemon(true);
        server.start();
        // Gives the server half a second to begin listening before the client connects.
        Thread.sleep(500);

        TestClient._nObjs = 3;
        TestClient._size = 1000;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestClient.doChTest("127.0.0.1", 2948);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Splitting on the message and subtracting one counts how often it was printed; each of
        // the three objects, built with _size 1000, is expected to be reported with size 4000.
        assertEquals(3, text.split("Data received\\.\\.\\. with size 4000").length - 1);
    }
}
