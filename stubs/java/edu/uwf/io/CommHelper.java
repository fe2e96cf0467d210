package edu.uwf.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Stand-in for the CommHelper socket helper library, which no registry serves. It carries
 * serialized objects over a socket with object streams, as TestClient's "ch" test needs.
 */
public class CommHelper {

    private Socket _socket;
    private ObjectOutputStream _oos;
    private ObjectInputStream _ois;

    public void init(Socket socket) throws IOException {
        _socket = socket;
        // The output header goes first, so a peer opening its streams in either order meets it.
        _oos = new ObjectOutputStream(socket.getOutputStream());
        _oos.flush();
        _ois = new ObjectInputStream(socket.getInputStream());
    }

    public void sendObject(Object o) throws IOException {
        _oos.writeObject(o);
        _oos.flush();
    }

    public Object receiveObject() throws IOException, ClassNotFoundException {
        return _ois.readObject();
    }

    public void closeConnection() throws IOException {
        _socket.close();
    }
}
