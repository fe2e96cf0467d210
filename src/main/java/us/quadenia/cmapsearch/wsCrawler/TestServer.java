/*
 * Feeds seed URLs to a running crawler. The first argument goes to WSMetaSearcher, the URL of each
 * returned WebPageInfo is collected in a Vector, and that Vector is written as one serialized
 * object to a socket on localhost port 7232. RequestHandler reads this form, casting each element
 * to URL.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import us.quadenia.cmapsearch.common.WebPageInfo;
import us.quadenia.cmapsearch.wsServer.metasearch.WSMetaSearcher;

public class TestServer{

private Vector _vlist;
private WSMetaSearcher _metaSearcher;
private int _iPort = 7232;

  public TestServer(String query){
  		
  		_metaSearcher = new WSMetaSearcher(query);
  		testServer();
  }
  
  private void testServer(){
  	
  		try{
  			WebPageInfo []webPages = _metaSearcher.search();
  			System.out.println("Got " + webPages.length + " matches from MetaSearcher!");
  			
  			// With no matches, no socket is opened and nothing is sent.
  			if(webPages.length>0){
  				
  				_vlist = new Vector(webPages.length);
  				for(int i=0; i<webPages.length;i++){
  					_vlist.addElement(webPages[i].getURL());	
  				}
  				
  				System.out.println("Sending Vector to the Server");
  				// A refused connection throws here and is only printed by the catch below.
  				Socket clientSock = new Socket("localhost", _iPort);
  				OutputStream out = clientSock.getOutputStream();
  				ObjectOutputStream os = new ObjectOutputStream(out);
  				os.writeObject(_vlist);
  				os.flush();
  				
  				// Waits half a second after the flush before returning.
  				Thread.sleep(500);
  			}
  			
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  }
  
  public static void main(String [] args){
    	
    	if(args.length<1){
    		System.out.println("Syntax: java TestServer <query>");
    		System.exit(0);
    	}
    	
    	new TestServer(args[0]);
 }

}
