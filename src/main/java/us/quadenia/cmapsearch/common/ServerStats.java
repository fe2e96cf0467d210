package us.quadenia.cmapsearch.common;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/** This class is to be used as a base class for various CMapSearch daemons that
 *  need to generate statistics about their operation.
 */

public abstract class ServerStats {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final int REPORT_INTERVAL = 5 * 60 * 1000;

    protected Runtime _runtime = null;

    private Hashtable _valuesHT = null;

    // -- Define various statistical keys

    /** Statistical key: number of ArrayLists of URLs requested to the CollectionRetriever so far. */
    public static final String KEY_REQ_PAGES = "req_pages";

    /** Statistical key: number of ConceptMaps whose ArrayList of URLs has been requested to the CollectionRetriever so far. */
    public static final String KEY_REQ_CONCS = "req_concs";

    /** Statistical key: number of searches sent by the CollectionRetriever to Google so far. */
    public static final String KEY_GOOGLE_SEARCHES = "google_searches";

    /** The max number of searches sent by the CollectionRetriever to Google. */
    public static final String GOOGLE_MAX_SEARCHES = "1000";

    /** Statistical key: number of URLs retrieved by the CollectionRetriever and stored in the Google matches database so far. */
    public static final String KEY_GOOGLE_MATCHES = "google_matches";

    /** Statistical key: number of URLs retrieved by the CollectionRetriever and stored in the Lucene matches database so far. */
    public static final String KEY_LUCENE_MATCHES = "lucene_matches";

    /** Statistical key: total number of Web pages retrieved by the WebPageManager */
    public static final String KEY_PAGES_RETREIVED = "wpmanager_retrieved_pages";

    /** Statistical key: total number of Web pages indexed by the Crawler */
    public static final String KEY_PAGES_INDEXED = "crawler_pages_indexed";

    /** Statistical key: wsServer max usable memory */
    public static final String KEY_WSSERVER_MEM_MAX = "wsserver_max_mem";

    /** Statistical key: wsServer used memory */
    public static final String KEY_WSSERVER_MEM_USED = "wsserver_used_mem";

    /** Statistical key: crawler max usable memory */
    public static final String KEY_CRAWLER_MEM_MAX = "crawler_max_mem";

    /** Statistical key: crawler used memory */
    public static final String KEY_CRAWLER_MEM_USED = "crawler_used_mem";

    /** Statistical key: crawler pages in the primary search queue */
    public static final String KEY_CRAWLER_PAGES_PRIM_Q = "crawler_pages_prim_queue";

    /** Statistical key: crawler pages in the other search queue */
    public static final String KEY_CRAWLER_PAGES_OTHER_Q = "crawler_pages_other_queue";

    /**
     * Both threads sleep before their first call into this object, so _runtime, _valuesHT and
     * subclass fields are normally assigned before doReport or resetDailyCounters first runs.
     */
    protected ServerStats(){
	(new ReportThread(this)).start();
	(new ResetDailyThread(this)).start();

	_runtime = Runtime.getRuntime();

	_valuesHT = new Hashtable();
    }

    /** This method should be overridden by inheriting classes. */
    public abstract void resetDailyCounters();

    /** This method should be overridden by inheriting classes. */
    public abstract void doReport();

    private static synchronized void saveValuesToFiles(){}

    /** This method is used to generate an MRTG-compatible file that can be used to plot the statistical data as a daily/weekly/monthly graph.
     *  This method can handle only two values. Use the next method if you want to generate stats files for more than two values. */
    public void saveMRTGValues(String sFilename, long val1, long val2){
	// The third and fourth MRTG lines are written as 0.
	saveMRTGValues(sFilename, val1, val2, 0, 0);
    }

    /** This method is used to generate an MRTG-compatible file that can be used to plot the statistical data as a daily/weekly/monthly graph. */
    public void saveMRTGValues(String sFilename, long val1, long val2, long val3, long val4)
    {
	// Writes the four values one per line and replaces any existing file. Any error is printed and
	// otherwise ignored.
	try{
	    FileWriter fw = new FileWriter(sFilename);
	    PrintWriter pw = new PrintWriter(fw, true);

	    pw.println(val1);
	    pw.println(val2);
	    pw.println(val3);
	    pw.println(val4);

	    pw.close();
	    fw.close();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    /** This method updates the value of the stat element of the given key by adding the given numeric value to it.
     * @param key the key of the stat element that must be updated
     * @param value the value that must be added to update the stat element.
     */
    public void addToValue(String key, long value){
	// A missing key starts from the added value, so the first incValue on a new key stores 1.
	Long lng = (Long)_valuesHT.get(key);

	if(lng == null)
	    lng = new Long(value);
	else
	    lng = new Long(lng.longValue() + value);

	_valuesHT.put(key, lng);
    }

    /** This method sets the value of the stat element of the given key.
     * @param key the key of the stat element that must be set.
     * @param value the value that must be set for this particular stat element.
     */
    public void setValue(String key, long value){
	// The stored value is replaced outright, whatever was held before.
	Long lng = new Long(value);
	_valuesHT.put(key, lng);
    }

    /** This method increments the value of the stat element of the given key by 1. */
    public void incValue(String key){
	addToValue(key, 1);
    }

    /** This method deletes the given stat element */
    public void deleteValue(String key){
	_valuesHT.remove(key);
    }

    /** This method returns the current value for the given stat element.
     *  It returns -1 if the given key doesn't exist.
     */
    public long getValue(String key){
	Long lng = (Long)_valuesHT.get(key);

	// -1 also means "no such key", so a stored value of -1 cannot be told apart from a missing
	// key.
	return lng != null ? lng.longValue() : -1;
    }

    protected static class ReportThread extends Thread {

	/** The ServerStats object that created this ReportThread
	 *  This parameter is needed because this thread calls a
	 *  non-static method of the ServerStats object that created it.
	 */
	private final ServerStats _serverStats;
	
	ReportThread(ServerStats serverStats){
	    _serverStats = serverStats;
	    setName("ServerStats.ReportThread-" + getName());
	}

	public void run(){
	    // Loops forever; any Throwable from the sleep or from doReport is discarded so reporting
	    // resumes on the next interval.
	    for(;;){
		try{
		    sleep(REPORT_INTERVAL);
		    _serverStats.doReport();
		}catch(Throwable t){}
	    }
	}
    }

    protected static class ResetDailyThread extends Thread {

	/** The ServerStats object that created this ResetDailyThread
	 *  This parameter is needed because this thread calls a
	 *  non-static method of the ServerStats object that created it.
	 */
	private final ServerStats _serverStats;

	ResetDailyThread(ServerStats serverStats){
	    _serverStats = serverStats;

	    setName("ServerStats.ResetDailyThread-" + getName());
	}

	public void run()
	{
	    Date now = new Date();
	    Calendar cal = Calendar.getInstance();

	    cal.setTime(now);
	    // Calendar.HOUR is the 12-hour field, so with AM_PM set to AM the target is 2:00 AM the
	    // next day. Seconds and milliseconds are kept from now: at 15:30:20 the wait is about 10.5
	    // hours.
	    cal.add(Calendar.DATE, 1);	// Set it to next day...
	    cal.set(Calendar.HOUR, 2);	// Before dawn...
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.AM_PM, Calendar.AM);

	    long lWait = cal.getTime().getTime() - now.getTime();
	    System.out.println("ServerStats :: ResetDailyThread >> will wait [" + lWait + "] ms. before resetting daily counters.");

	    // Wait until it's time to reset the daily count
	    try{
		sleep(lWait);
	    }catch(Exception e){}

	    // And reset every 24 hours from now on...
	    for(;;){
		try{
		    _serverStats.resetDailyCounters();
		    sleep(1000 * 60 * 60 * 24);
		}catch(Exception e){}
	    }
	}
    }
}
