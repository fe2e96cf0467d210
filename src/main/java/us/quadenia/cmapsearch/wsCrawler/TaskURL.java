/*
 * Holds a URL taken from a queue together with that queue's index, both fixed at construction.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.net.URL;

/** Very simple element for a queue */
public class TaskURL
{
		private URL _url;	
		private int _queueId;

		public TaskURL(URL url, int queueId){
			_url = url;
			_queueId = queueId;
		}
		
		public URL getURL(){
				return _url;
		}
		
		public int getQueueId(){
				return _queueId;
		}

};
