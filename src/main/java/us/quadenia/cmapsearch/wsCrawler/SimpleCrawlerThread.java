package us.quadenia.cmapsearch.wsCrawler;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import us.quadenia.cmapsearch.util.parsers.html.SwingHTMLParser;
import us.quadenia.cmapsearch.util.parsers.html.SwingPageDescriptor;

/**
 * This thread is in charge to parse the next URL, it brings it, swap it,
 * index it, and extract its links and then passes them to the chief and
 * finally starts taking URL and doing the above operations again.
 * 
 */

public class SimpleCrawlerThread extends Thread{

	private WDIndexer _wdIndexer = null;
	private SwingHTMLParser _parser;
	private Robots _robots;
	private TaskURL _taskURL;
	private String _sName;
	private boolean _debug = false;
	private boolean _running;
	private SimpleCrawlerImpl _simpleCrawler;

 /**
  * This is the classic (and only) constructor for the crawler threads. It takes
  * the robots handler and the SwingHTMLParser from the owning crawler.
  *
  * @param sName Name of this thread, used in debug output.
  * @param simpleCrawler Crawler that owns the URL queues.
  */
  	public SimpleCrawlerThread(String sName, SimpleCrawlerImpl simpleCrawler){		
  		_sName = sName;
  		_running = true;
  		_wdIndexer = WDIndexer.getInstance();
  		_simpleCrawler = simpleCrawler;
  		_robots = _simpleCrawler.getRobots();
  		_parser = _simpleCrawler.getParser();
  	}
  
  
 /**
  * This is the main method for this thread. It is running and 
  * taking URLs from the broker, parsing it to search for other
  * candidate URLs, and taking care of all the indexing. The thread
  * will remain running as long the program is running.
  *
  */
  	public void run(){
 	
 		while(_running){
 			try{
 				if(_debug) System.out.println(_sName + " waiting on URL");
 				
 				// Loops because blockMe can return with nothing left for this thread: another
 				// thread may take the URL first, leaving getTaskURL to return null.
 				while(_taskURL==null){
 					if(_debug) System.out.println(_sName + " bloking!");
 					_simpleCrawler.blockMe();
 					_taskURL = _simpleCrawler.getTaskURL();
 				}
 					
 				if(_debug) System.out.println(_sName + " got URL from queue " + _taskURL.getQueueId());
 				handleURL(_taskURL.getURL());
 				_taskURL = null;	
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	  } 
  
 private void handleURL(URL url){
 	
  	String sHttpDocument = null;
  	
  	
		// The robots check runs before the protocol check, so non-http URLs are also looked up and
		// cached.
		if(!_robots.isURLallowedForCrawling(url)){
			return;
		}

 /******************** Protocol ************************************/
  /* If it is not http now is the time to abort. */

		String sProtocol = url.getProtocol();
		// Only plain http is fetched; https, ftp and file URLs are skipped.
		if(sProtocol.compareTo("http")!=0){
			return;
		}
	
  /******************** Document ************************************/

  /** Collect data */
  		try{

    		URLConnection urlConn = url.openConnection();

    		InputStream inStream = url.openStream();
    		String guessContentType = URLConnection.guessContentTypeFromStream(inStream);

 
    		/** Limit sized documents to 300 K */
    		int iDocSize = 300 * 1024;    		
    		int iDocCounter = 0;
 				byte data[] = new byte[1024];
 				String sBuff;
 				
    		iDocCounter = inStream.read(data);
    		sBuff = new String(data, 0, iDocCounter);
    		sHttpDocument = sBuff;
    		int skip = iDocCounter;
				
    		while((iDocCounter!=-1)&&(skip < iDocSize)){
					iDocCounter = inStream.read(data);
					skip += iDocCounter;
					if(iDocCounter != -1){
						sBuff = new String(data, 0, iDocCounter);
						sHttpDocument = sHttpDocument+sBuff;
					}
			}
			
			inStream.close();
				
			/** Parse for URLS */
			if(_taskURL.getQueueId() < _simpleCrawler.getNumberOfQueues()-1){
				parseContent(url, sHttpDocument);
			}
 
			/** Swap documents and index them... */
			SwingPageDescriptor swingPageDesc = _parser.parseHTMLString(sHttpDocument);
			_wdIndexer.indexDocument(url,swingPageDesc);
   			
		}catch(Exception e){
			// Any fetch, parse or index failure drops the URL silently unless _debug is set.
			if(_debug)System.out.println(_sName + ": "+e.getMessage());
		}

  }

  
 /** TODO: parse everything from a tag start up to </a> as an anchor text **/
 private void parseContent(URL baseURL, String pageBuff){
       
    int 	iWhere = 0;    
		String 	sPossibleLink;    
               
    // Tags are matched on a lower-cased copy, while the link text is cut from the original page at
    // the same index.
    String buff = pageBuff.toLowerCase();      
 
			
		// TODO: parsear tags <base href="">
			
    while((iWhere=buff.indexOf("<a",iWhere))!=-1) {            
    		
				// A "<a" with no later "href" or "=" ends the scan. The search for the next anchor
				// resumes from the "=".
				if((iWhere=buff.indexOf("href",iWhere))==-1) return;
        if((iWhere=buff.indexOf("=",iWhere))==-1) return;
        iWhere++;
        sPossibleLink = pageBuff.substring(iWhere);
                
        // The link ends at whitespace, a double quote, '>' or '#', so fragments are dropped:
        // ="/a.html#top" yields /a.html.
        StringTokenizer st = new StringTokenizer(sPossibleLink, "\t\n\r\"># ");
        sPossibleLink = st.nextToken();
                
        // Single quotes are not delimiters, so they are blanked and trimmed: ='x.html'> yields
        // x.html.
        sPossibleLink = sPossibleLink.replace('\'',' ');
		    sPossibleLink = sPossibleLink.trim();
                
        // base: baseURL y link: sPossibleLink
        URL absURL;
        try{
        	// Relative links resolve against the page URL.
        	absURL = new URL(baseURL, sPossibleLink);
        }catch(MalformedURLException e){
        	if(_debug) System.out.println("ERROR: bad URL from docuemnt: " + sPossibleLink);
        	continue;
        }
        
        // Links go one queue deeper than the page they came from.
        _simpleCrawler.putURL(absURL, _taskURL.getQueueId()+1);

        
		}

  }
}
