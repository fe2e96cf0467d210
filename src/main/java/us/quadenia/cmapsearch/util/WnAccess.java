package us.quadenia.cmapsearch.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;

import projects.wordnet.wnCollectionReader.Synset;
import projects.wordnet.wnUtilServer.WnUtilServerCommonData;

import us.quadenia.cmapsearch.util.parsers.EnhancedEncMapParser;

/**
 * This will provide quick access to an already running WordNet Server.
 */
public final class WnAccess {

    
    /**
     * There is one lazily created instance, guarded by the class lock, and all callers share its
     * socket and streams; a request holds the instance lock from its write to its reply.
     */
    private static WnAccess _wnAccessInstance = null;
    
    public static final String SERVER_HOST_KEY = "wnaccess.server.host";
    private String _serverHost = System.getProperty(SERVER_HOST_KEY, "wordnet.example");
    private int _serverPort = 5001;
    
    private ObjectOutputStream _oos;
    private ObjectInputStream _ois;
    private Socket _connSocket;
    
    
    private WnAccess() {
        // A failed connection is only printed. The instance is still created, and later calls try
        // to connect again while no open socket is held.
        checkConnection();
    }
    
    public static synchronized WnAccess getInstance() {
        if (_wnAccessInstance == null) {
            _wnAccessInstance = new WnAccess();
        }
        return _wnAccessInstance;
    }
    
    /**
     * Returns an array with the synonyms for a given word. Calls a remote
     * server and waits for a response.
     */
    public String[] getSynonyms (String word) {
        return getSynonymsFromServer(word);
    }
    
    /**
     * Returns an array a synset IDs. Calls a remote
     * server and waits for a response. Near-duplicate of getSynonyms(String word) but 
     * returns data as objects
     */
    public int[] getSynsetIDsForWord (String word) {
        return getSynsetIDsFromServer(word);
    }
    
    /**
     * Makes a call to wordnet server for a given word and return the stem.
     */
    public String getStem (String word) {
        return getStemFromServer(word);
    }
    
    /**
     * Requests the synset IDs for a word, sorted by the context of an encoded map
     */
    public int[] getSynsetIDsByContext(String encodedMap, String context) {
        return getSynsetIDsFromServerSortedByContext(encodedMap, context);
    }

    /**
     *******************************************************************
     *******************************************************************
     * Private methods 
     *******************************************************************
     *******************************************************************
     */
    
    /**
     * Contacts the server and gets the list of synonyms for the word
     */
    private synchronized String[] getSynonymsFromServer (String word) {
        
        String syn[] = null;
        // Fields are joined with SEP_S. Concatenating the null literal appends the text "null" as
        // the last field.
        String cmd = "stringSynonyms"+WnUtilServerCommonData.SEP_S+word+WnUtilServerCommonData.SEP_S+null;
        
        checkConnection();
        try {
            // Exactly one reply object is read per request. Any failure, from an unopened stream
            // to a reply of another type, is printed, drops the connection and yields null.
            _oos.writeObject(cmd);
            _oos.reset();
            
            syn = (String[])_ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection();
        } // end catch
        
        return syn;
    } //getSynonymsFromServer
    
    /**
     * Contacts the server and gets the list of synset ID's for the word
     */
    private synchronized int[] getSynsetIDsFromServer (String word) {
        
        int syn[] = null;
        Synset synArray[]  = null;
        String cmd = "synsets"+WnUtilServerCommonData.SEP_S+word+WnUtilServerCommonData.SEP_S+null;
        
        checkConnection();
        try {
            _oos.writeObject(cmd);
            _oos.reset();
            
            synArray = (Synset[])_ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection();
        } // end catch
        // Null when the server could not be reached or the reply was not a Synset array.
        if (synArray == null) {
            return null;
        }
        syn = new int[synArray.length];
        for (int i = 0; i < syn.length; i++) {
            syn[i] = synArray[i].getId();
        }
        return syn;
    } //getSynsetIDsFromServer
    
    /**
     * Contacts the server and gets the list of synset ID's for the word that the
     * server has sorted for a given context
     */
    private synchronized int[] getSynsetIDsFromServerSortedByContext (String mapText, String context) {
        
        EnhancedEncMapParser ep = new EnhancedEncMapParser(mapText);
        // The server receives the map in its older encoding, followed by the context.
        String oldEncodedVersion = ep.getOldEncodedVersion();
                
        int syn[] = null;
        Synset synArray[]  = null;
        String cmd = "synsetContext"+WnUtilServerCommonData.SEP_S + oldEncodedVersion+ WnUtilServerCommonData.SEP_S
                        +context;

        checkConnection();
        try {
            _oos.writeObject(cmd);
            _oos.reset();
            
            // we expect a list of Synset objects
            synArray = (Synset[])_ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection();
        } // end catch
        if (synArray == null) {
            return null;
        }
        syn = new int[synArray.length];
        for (int i = 0; i < syn.length; i++) {
            syn[i] = synArray[i].getId();
        }
        return syn;
    } //getSynsetIDsFromServerSortedByContext
        
    
    /**
     * Contacts the server and gets the stem for the word
     */
    private synchronized String getStemFromServer (String word) {
        // '|' is replaced with a space before sending. If the request fails, this modified word is
        // returned instead of null.
        word = word.replace('|',' ');
        String s = null;
        String cmd = "stem"+WnUtilServerCommonData.SEP_S+word;
        
        s = word;
        checkConnection();
        try {
            _oos.writeObject(cmd);
            _oos.reset();
            s = (String)_ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection();
        } 
        
        return s;
    } //getStemFromServer
    
    
    /**
     * Opens the connection to the WordNet server unless one is already open.
     */
    private void checkConnection() {
        // check to see if we already have a connection -- if so return; a failed request closes it
        if( (_connSocket != null) && (_connSocket.isConnected()) && !_connSocket.isClosed() )
            return;	
        
        try {
            // open connection to server
            _connSocket = new Socket(_serverHost, _serverPort);
            // The output stream is built first because the ObjectInputStream constructor blocks
            // until it reads the peer's stream header. A server opening its streams in the same
            // order would otherwise wait forever.
            _oos = new ObjectOutputStream(_connSocket.getOutputStream());
            _ois = createInputStream(_connSocket.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection();
        }
        
    }
    
    /**
     * Closes the socket after a failure, so the next request opens a new connection.
     */
    private void closeConnection() {
        try {
            if (_connSocket != null) {
                _connSocket.close();
            }
        } catch (IOException e) {
        }
    }
    
    /**
     * Creates an object stream that only resolves the classes the WordNet
     * server replies with: core Java types and the WordNet data classes.
     */
    private static ObjectInputStream createInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Array names are unwrapped first: "[Lprojects.wordnet.wnCollectionReader.Synset;"
                // becomes "projects.wordnet.wnCollectionReader.Synset" and "[I" becomes "I". A
                // one-letter name left from an array descriptor is a primitive array and is
                // allowed.
                while (name.startsWith("[")) {
                    name = name.substring(1);
                }
                if (name.startsWith("L") && name.endsWith(";")) {
                    name = name.substring(1, name.length() - 1);
                }
                boolean primitiveArray = name.length() == 1 && desc.getName().startsWith("[");
                // Everything outside java.lang, java.util and projects.wordnet is rejected before
                // it is loaded.
                if (!primitiveArray
                        && !name.startsWith("java.lang.")
                        && !name.startsWith("java.util.")
                        && !name.startsWith("projects.wordnet.")) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in server reply");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    public static void main(String[] args) {
        // Sends a sample encoded map with the context word "sun" and prints the returned synset
        // IDs; the server must be reachable, else it says there was no reply.
        WnAccess inst = WnAccess.getInstance();
        int[] synids = inst.getSynsetIDsByContext(
                        "#MapName[SeasonsCopy]#Concepts"+
                        "[Length of Day;23.5 Degree Tilt of Axis;Amount of Sunlight;Seasons;Winter;Sun;"+
                        "Position in Orbit;Height of Sun Above Horizon;Summer;R. Doe 4/27/95;Negligible Effect;"+
                        "Temperature Variations]#LinkingPhrases[determined by;causes;shorter in;longer in;lower in;"+
                        "is;In June  North Points Toward;determined by;are determined by;Slightly Further in June to;"+
                        "higher in]#RootConcepts[3,9]#Relations[2,7|0|1,0^6,0^8,3^4,2;7,0^0,0|1|5,6;3,8|2|0,7^7,7^11,1;|3|2,8;"+
                        "0,2^7,4|4|;6,9^1,6|5|;7,0^0,0|6|10,5^5,9;2,7|7|1,0^6,0^4,4^8,10;0,3^7,10|8|;|9|;"+
                        "6,5|10|;2,1|11|]#ShortestPaths[0,2,3;1,7,2,3|1,0,2,3;2,3;3;4,0,2,3|4,7,2,3;"+
                        "5,6,7,2,3|5,6,0,2,3|5,1,7,2,3|5,1,0,2,3;6,7,2,3|6,0,2,3;7,2,3;"+
                        "8,0,2,3|8,7,2,3;9;10,6,7,2,3|10,6,0,2,3;11,2,3]#SelectedConcepts[]#Version[1.1]",
                        "sun");
        if (synids == null) {
            System.out.println("WnAccess :: no reply from the WordNet server");
            return;
        }
        for (int i=0;i<synids.length; i++) {
            System.out.println(synids[i]);
        }
    }
}
