/*
 * Samples the JVM's heap figures and the owning crawler's queue sizes, stores each under a fixed
 * key through the inherited setValue, then reads them back with getValue to print one summary
 * line. doReport just runs reportStats, and the owner given to the constructor supplies the
 * priority and non-priority queue counts.
 */
package us.quadenia.cmapsearch.wsCrawler;

import us.quadenia.cmapsearch.common.ServerStats;

/**
 * This class collects and manages runtime statistics for the crawler.
 * 
 */

public class CrawlerStatsManager extends ServerStats{
    
    public static final String KEY_CRAWLER_MEM_MAX = "crawler_max_mem";
    public static final String KEY_CRAWLER_MEM_USED = "crawler_used_mem";
    public static final String KEY_CRAWLER_PAGES_PRIM_Q="crawler_pages_prim_queue";
    public static final String KEY_CRAWLER_PAGES_OTHER_Q ="crawler_pages_other_queue";
    public static final String KEY_LUCENE_DOCUMENTS ="lucene_numdocs";
     
    private Crawler _owner = null;
    
    /**
     * Main constructor.
     *
     */
    
    public CrawlerStatsManager(Crawler owner){
        
        super();      
        System.out.println("CrawlerStatsManager created.");
        _owner = owner;        
    }
    
    
    /**
     * This method will report about the crawler status.
     *
     */
    
    public void doReport(){	
        reportStats();
    }
    
    public void resetDailyCounters(){
    }    
   
    public void reportStats(){
        
        Runtime runtime = Runtime.getRuntime();
        setValue(KEY_CRAWLER_MEM_MAX, runtime.maxMemory());
        // Used memory is the heap the JVM currently holds minus its free part; for example
        // totalMemory 256 MB and freeMemory 64 MB store 192 MB.
        setValue(KEY_CRAWLER_MEM_USED, runtime.totalMemory() - runtime.freeMemory());
        // A null owner throws NullPointerException here, after both memory values have already
        // been set.
        setValue(KEY_CRAWLER_PAGES_PRIM_Q, _owner.countPriorityQueue());
        setValue(KEY_CRAWLER_PAGES_OTHER_Q, _owner.countNonPriorityQueues());
        System.out.println("\nCrawlerStatsManager :: " + KEY_CRAWLER_MEM_MAX + "=" + getValue(KEY_CRAWLER_MEM_MAX) + " " + KEY_CRAWLER_MEM_USED + "=" + getValue(KEY_CRAWLER_MEM_USED)
                + " " + KEY_CRAWLER_PAGES_PRIM_Q + "=" + getValue(KEY_CRAWLER_PAGES_PRIM_Q) + " " + KEY_CRAWLER_PAGES_OTHER_Q + "=" + getValue(KEY_CRAWLER_PAGES_OTHER_Q));
    }

}
