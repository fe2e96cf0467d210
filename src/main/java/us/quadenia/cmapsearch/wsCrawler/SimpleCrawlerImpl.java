package us.quadenia.cmapsearch.wsCrawler;

import java.net.URL;
import java.util.Random;
import java.util.Vector;

import us.quadenia.cmapsearch.common.CircularList;
import us.quadenia.cmapsearch.util.parsers.html.SwingHTMLParser;

/**
 * This class Crawler will keep all the queues of URLs to be visited. It will manage the seed URL
 * put by differet servers, and will dispatch the crawler classes. It works as middleware between
 * robot threads, and the real server request threads.
 * 
 */


public class SimpleCrawlerImpl implements Crawler{

	private SwingHTMLParser _sParser;
	private boolean _debug = true;
	private boolean _ready = false;
	/**
	 * Queue 0 is the priority queue fed by seeds. Queue i+1 receives links found on pages taken
	 * from queue i, and getTaskURL always serves lower indices first.
	 */
	private Vector [] _queue = null;
	/**
	 * Holds URLs handed out by getTaskURL. putURL refuses any URL still held here, while
	 * _crawledCounter keeps the running total.
	 */
	private CircularList _crawled = null;
	private long _crawledCounter = 0;
	private int _nqueues = 3;
	private Random _rand = null;
	private Robots _robots = null;
	private Vector _crawlers = null;
	private int _totCrawlers = 10;
	/**
	 * Per-queue cap enforced only by putURL. Seeds added to queue 0 are not limited.
	 */
	private int MAX_QUEUE_SIZE = 900;
	
	public SimpleCrawlerImpl(){
		if(_debug)System.out.println("[SimpleCrawler] - SimpleCrawlerImpl Starting up");
    	_ready = false;
		_queue = new Vector[_nqueues];   	
		for(int i=0;i<_nqueues;i++){
			_queue[i] = new Vector(1000);
		}
		_crawled = new CircularList(5000);
		_crawlers = new Vector(_totCrawlers);  	
		_robots = new Robots();
		_rand = new Random();  
		_sParser = new SwingHTMLParser();
		
		//create and init the monitor
		CrawlerThreadMonitor controlThread = new CrawlerThreadMonitor(this);
		// The monitor starts here, before init() creates any crawler thread.
		controlThread.start();
		new CrawlerStatsManager(this);
  }
  	
     /**
      * This is the USUAL and recommended init() method for this application. It starts
      * the crawler threads.
      * 
      */
     
     public void init(){
       	if(_debug)System.out.println("SimpleCrawlerImpl::init");
        startCrawlers(_totCrawlers);
     }
     
     public boolean ready(){     
         return _ready;
     }
     
     /**
      * Synchronized with getTaskURL and putURL, so moving a URL between queues happens atomically.
      */
     public synchronized void addSeedURL(URL url){
     	if(_debug)System.out.println("Adding seed: " + url.toExternalForm());
     	
     	//index of the queue holding the URL, or -1 if none does
     	int queue = searchQueues(url);
     	
     	if(queue < 0){
     		// A new seed goes to the priority queue and wakes the threads waiting in blockMe.
     		_queue[0].addElement(url);
     		if(_debug) report();
     		notifyAll();
     		
     	}else if(queue < 1){
     		// The URL is already in the priority queue, so it is not added twice.
     		return;
     	}else if(queue > 0){
     		// Found in a lower-priority queue: the URL is promoted to queue 0.
     		_queue[queue].removeElement(url);
     		_queue[0].addElement(url);
     		if(_debug) report();
     		notifyAll();
     	}
     }
     
     public long countCrawled(){
     	return _crawledCounter;
     }
     
     public long countPriorityQueue(){
     	return _queue[0].size();
     }
     
     public long countNonPriorityQueues(){
     	
     	int sum = 0;
     	for(int i=1;i<_nqueues;i++){
     		sum += _queue[i].size();
     	}
     	
     	return sum;
     }
     
     /** Cheks for running crawlers for a status report */
     public int countActiveThreads(){
     	
     	int alive = 0;
     	
     	for(int i=0;i<_crawlers.size();i++){
				SimpleCrawlerThread sCrawler = (SimpleCrawlerThread)_crawlers.elementAt(i);
				if(sCrawler.isAlive()){
					alive++;
				}
     	}
     	
     	for(int i=alive;i<_totCrawlers;i++){
     			SimpleCrawlerThread sCrawler = new SimpleCrawlerThread("C"+i, this);
     			_crawlers.add(sCrawler);
     	}
     	
     	return alive;
     }
     
     /** Waits until some queue holds a URL */
     public synchronized void blockMe(){
     	
     	// Returns at once when work is queued; otherwise it waits for a notifyAll from addSeedURL
     	// or putURL. Callers must re-check with getTaskURL, because another thread may take the
     	// URL first.
     	if(countPriorityQueue() > 0 || countNonPriorityQueues() > 0){
     		return;
     	}
     	
		try{   
                        wait();
                }catch(Exception e){
                        e.printStackTrace();
                }    	
			
     }
     /** This will synchronize access to the other queues */
     public synchronized TaskURL getTaskURL(){
     	
     	for(int i=0; i<_nqueues;i++){
     			
     			int sz = _queue[i].size();
     			if( sz > 0 ){
     					
     					int pos = 0;
     					// Queues of up to 10 entries are served from the front. Longer queues are
     					// served from a random position: for example, nextInt() = -23 with sz = 12
     					// gives -23 % 12 = -11, flipped to 11.
     					if(sz > 10){
     						pos = _rand.nextInt();
     						pos = pos%sz;     						
     						if(pos<0)pos = -pos;
     					}

     					URL url = (URL)_queue[i].elementAt(pos);
     					_queue[i].removeElementAt(pos);
     					
     					//Save url to circlist
     					_crawled.putObject(url);            
            	_crawledCounter++;
            	if(_debug) report();
            	
            	// The queue index travels with the URL, so links found on the page go to the next
            	// queue.
            	TaskURL tURL = new TaskURL(url, i);
            	return tURL;
     			}
     	}
     	
     	//no task URL...
     	return null;
     }
     
     /** This adds a new URL to the indicated queue */
     public synchronized void putURL(URL url, int queueId){
     		
     		// Queue 0 is reserved for seeds. Out-of-range ids, including links from pages of the
     		// last queue, are dropped.
     		if((queueId >= _nqueues)||(queueId < 1)) return;
     		
    		if( _queue[queueId].size() >= MAX_QUEUE_SIZE){
    			return;
    		}

     		if(_crawled.contains(url))
     				return;
     		
     		//if not found add to corresponding queue
     		if( !searchQueue(url, queueId)){
     				_queue[queueId].addElement(url);
     				if(_debug)report();
     				notifyAll();
     		}
     }
     
     /** This returns an instance to the Robots class */
     public Robots getRobots(){
     	return _robots;
     }
     
     /** This returns the number of queues including the priority one */
     public int getNumberOfQueues(){
     	return _nqueues;
     }
     
     /** This returns the parser to be used by the threads */
     public SwingHTMLParser getParser(){
     		return _sParser;
     }
     
     private void report(){
     	System.out.print("\r");
     	System.out.print("[WSCrawler] Crawled: "+_crawledCounter);
     	System.out.print(", Queue: ["+countPriorityQueue()+"/"+countNonPriorityQueues()+"] ");
     	for(int i=1;i<_nqueues;i++){
     		System.out.print(_queue[i].size() + " | ");
     	}
     }
     
     private int searchQueues(URL url){
     	for(int qSearch = 0; qSearch < _nqueues; qSearch++ ){
     		if(searchQueue(url, qSearch)){
     			return qSearch;
     		}
     	}
     	
     	return -1;
     }
     
     private boolean searchQueue(URL url, int queue){
     	
     	if((queue<0)||(queue>_nqueues)){
     		return false;
     	}
     	
     	return _queue[queue].contains(url);
     }
     
     private void startCrawlers(int howMany){
     	
     	try{
     		for(int i=0;i<howMany;i++){
				SimpleCrawlerThread sCrawler = new SimpleCrawlerThread("C"+i, this);
				_crawlers.addElement(sCrawler);
				sCrawler.start();
			}
     		
     		Thread.sleep(50);	

     		
     	}catch(Exception e){
     		e.printStackTrace();
     	}
     // Set even if starting a thread threw an exception.
     _ready = true;
  }

  public static void main(String[] args){
  		new WSCrawler();
  }
}
