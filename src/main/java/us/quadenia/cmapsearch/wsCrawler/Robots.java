package us.quadenia.cmapsearch.wsCrawler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * This class is the chief's handler for the robots, it maintains
 * information about the web servers (hosts) that have already been visited.
 * 
 */
public class Robots{
    
    /**
     * The cache is keyed by the full URL, not by host, so each page gets its own entry. All
     * crawler threads share one Robots, and Hashtable synchronizes each call.
     */
    private Hashtable _htList = null;
    /**
     * Entries older than 24 h (86,400,000 ms) are checked again.
     */
    private long _cacheExpire =  1000 * 60 * 60 * 24; // 24 hours
    
    public Robots(){
        _htList = new Hashtable(1000);
    }
    
    /**
     * This method will check if we are allowed to craw an URL.
     *
     * @param url URL object to check.
     * @return true if we can crawl this document.
     */
    public boolean isURLallowedForCrawling(URL url){
        try{
            
            // A cached entry that has not expired answers without any network access.
            if(_htList.containsKey(url)){
                
                HostInfo hostInfo = (HostInfo) _htList.get(url);
                if(hostInfo.hasExpired(_cacheExpire)){
                    return allowedURL(url);
                }
                else{
                    return hostInfo.isAllowed();                    
                }
                
            }
            else{
                return allowedURL(url);
            }
            
        }
        catch(Exception e){
            // Any failure, including one while reading the cache, is reported as not allowed.
            System.out.println (e.getMessage());
            return false;
        }
    }    
    
    /**
     * Check if this URL is allowed in the robots.txt file of that site,
     * and updates the internal tables.
     *
     * @param url URL of document to check.
     * @return true if it is allowed.
     */
    private boolean allowedURL(URL url){
        
         boolean allowedURL = false;
       
         String host = url.getHost();
         // robots.txt is always requested over http on the host's default port, whatever the
         // scheme or port of the page.
         String strRobotsURL ="http://"+host+"/robots.txt";
         URL urlRobots = null;
         
         try{
             urlRobots = new URL(strRobotsURL);
         }
         catch(MalformedURLException e){
             allowedURL = false;
             cacheEntry(url, allowedURL);
         }
         
         try{
             
             byte rawtext[] = new byte[10];
             InputStream robotsText = urlRobots.openStream();
             
             if( robotsText.read(rawtext) > 0){
                 allowedURL= false;
                 cacheEntry(url, allowedURL);
                 
             }
             robotsText.close();
             
         }
         catch(IOException e1){
             allowedURL = true;
             cacheEntry(url, allowedURL);
         }
         
         return allowedURL;
    }
    
    /**
     * This method creates an internal HostInfo entry in the hashtable for the cache of
     * allowed and disallowed servers.
     *
     * @param url URL the entry is kept for
     * @param allowedHost true if host is allowed.
     */
    private void cacheEntry(URL url, boolean allowedHost){
        
        // Null URLs are never cached.
        if (url==null) return;
        
        HostInfo hostInfo = new HostInfo(allowedHost);
        // Replaces any earlier entry for the same URL, which restarts its 24 h window.
        _htList.put(url, hostInfo);
    } 
    
    /**
     * The HostInfo class is an inner struct class to hold cached info. 
     * on robots.txt.
     *
     */
    private class HostInfo{
        
        private long _timeStamp;
        private boolean _allowed;
        
        /**
         * Main constructor
         */
        HostInfo(boolean allowed){
            _allowed = allowed;
            // Age is measured from construction with the wall clock.
            _timeStamp = System.currentTimeMillis();
        }
        
        /**
         * Test if entry has expired. 
         *
         */
        public boolean hasExpired(long expires){
            long expirationTime = System.currentTimeMillis() - _timeStamp;
            // A negative age means the clock went backwards. The timestamp is reset to now, and
            // this call reports not expired.
            if(expirationTime < 0){
                 _timeStamp = System.currentTimeMillis();
            }
            if(expirationTime > expires){
                return true;
            } 
            else{
                return false;
            }  
        }
        
        public boolean isAllowed(){
            return _allowed;
        }
    }    
}
