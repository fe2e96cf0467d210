package us.quadenia.cmapsearch.wsCrawler;

/**
 * This thread keeps track of the number of crawler threads running
 * at any time. If the number of running threads is less than the specified
 * number it will instantiate the necessary crawler threads.
 * 
 */
class CrawlerThreadMonitor extends Thread{
    
	/**
	 * Interval between polls in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	public final static int WAIT_TIME = 10 * 60 * 1000; //10 minutes
	
    private Crawler _owner = null;
    private final boolean _debug = false;
    
    /**
     * Main constructor.
     *
     */
    public CrawlerThreadMonitor(Crawler owner){
        _owner = owner;
    }
     
    /**
     * Main run method for this thread. It wakes up in some time intervals and
     * lets the owner count its active crawler threads.
     *
     */
    public void run(){
    	// Loops for the life of the process. Every Throwable, including an interrupt during sleep,
    	// is swallowed, so this thread never exits.
    	while(true){
    		try{
    			_owner.countActiveThreads();
    			sleep(WAIT_TIME);
    		}catch(Throwable t){
    		}
    	}
    }
}
