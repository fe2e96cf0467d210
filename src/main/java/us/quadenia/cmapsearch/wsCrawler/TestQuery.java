/*
 * Command-line check of the search side: it runs the first argument through WDQuery.runQuerySearch
 * and prints the match count and each result's URL. Failures are printed as stack traces.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.util.Vector;

import us.quadenia.cmapsearch.common.ParsedDocument;

public class TestQuery{

private Vector _vlist;
private WDQuery _wdQuery;

  public TestQuery(String query){
  	_wdQuery = new WDQuery();
  	test(query);
  }
  
  private void test(String query){
  	
  		try{
  			Vector vecResults = _wdQuery.runQuerySearch(query);
  			System.out.println("Got " + vecResults.size() + " matches.");
  			for(int i=0; i<vecResults.size();i++){
  				// An element of another type throws ClassCastException, caught below.
  				ParsedDocument pDoc = (ParsedDocument)vecResults.elementAt(i);
  				System.out.println(i+": "+pDoc.getURL());
  			}
  			
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  }
  
  public static void main(String [] args){
    	
    	// Only args[0] is used, so a multi-word query must be quoted.
    	if(args.length<1){
    		System.out.println("Syntax: java TestQuery <query>");
    		System.exit(0);
    	}
    	
    	new TestQuery(args[0]);
 }

}
