package us.quadenia.cmapsearch.wsCrawler;

import java.net.URL;

/**
 * This interface defines the abstract crawler object. All implementation 
 * for the crawler should implement this interface
 * 
 */
public interface Crawler{
	/**
	 * CrawlerThreadMonitor calls this every ten minutes, so a blocking implementation would stall
	 * that monitor.
	 */
	public void init();
	public boolean ready();
	public void addSeedURL(URL url);
	public long countCrawled();
	public long countPriorityQueue();
	public long countNonPriorityQueues();
	public int countActiveThreads();

}
