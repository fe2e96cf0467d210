package us.quadenia.cmapsearch.wsCrawler;

import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

/**
 * This thread will deserialize the Vector object conveyed by the 
 * socket, and will notify the WSCrawler service of a new URL to be added.
 * 
 */
public class RequestHandler extends Thread{

    private WSCrawler _wsCrawler = null;
    private Socket _sock = null;
    
    /**
     * Main constructor.
     *
     */
    
    public RequestHandler(Socket socket, WSCrawler wsCrawler){
        _sock = socket;
        _wsCrawler = wsCrawler;
    }
    
    /**
     * This defines the real action for this thread. It will deserialize the object from 
     * the received socket, and will add the URLs to the addSeedURL method.
     *
     */
    public void run(){
        
        if (_sock != null){
			try{	
				InputStream inStream = _sock.getInputStream();
				ObjectInputStream oin = new ObjectInputStream(inStream);
				// The filter admits only Vector, URL and Object and rejects every other class
				// ("!*"). A stream naming any other type fails inside readObject before that
				// object is built.
				oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				        "java.util.Vector;java.net.URL;java.lang.Object;!*"));
				Object obj = oin.readObject();
				if(obj!=null){
				    // Every element must be a URL. Any other element throws ClassCastException,
				    // which is caught below, and URLs before it stay added.
				    Vector vurls = (Vector) obj;
				    for(int i=0; i<vurls.size(); i++){
				        _wsCrawler.addSeedURL((URL)vurls.elementAt(i));
				    }
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    }
}
