package us.quadenia.cmapsearch.wsServer.metasearch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import us.quadenia.cmapsearch.common.WebPageInfo;

/**
 * Sends a query to the Web search engines and merges what they return. Each engine answers
 * url?q=query with one result a line: url TAB title TAB summary.
 */
public class WSMetaSearcher {
	public static final String ENGINES_KEY = "wsmetasearcher.engines";
	private String _query;

	public WSMetaSearcher(String query) {
		_query = query;
	}

	/**
	 * Results of every engine in turn; a URL already returned is not repeated, and an engine that
	 * cannot be reached is skipped.
	 */
	public WebPageInfo[] search() {
		Vector results = new Vector();
		// URLs are compared as text: URL.equals would resolve host names.
		Vector urls = new Vector();
		StringTokenizer engines = new StringTokenizer(System.getProperty(ENGINES_KEY, "http://localhost:8088/search"), ",");
		while (engines.hasMoreTokens()) {
			String engine = engines.nextToken().trim();
			try {
				URL url = new URL(engine + "?q=" + URLEncoder.encode(_query, "UTF-8"));
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				String line;
				int place = 0;
				while ((line = in.readLine()) != null) {
					String[] fields = line.split("\t", -1);
					if (fields[0].trim().length() == 0) {
						continue;
					}
					place++;
					URL pageURL = new URL(fields[0].trim());
					if (urls.contains(pageURL.toExternalForm())) {
						continue;
					}
					WebPageInfo wpi = new WebPageInfo();
					wpi.setURL(pageURL);
					wpi.setTitle(fields.length > 1 ? fields[1] : "");
					wpi.setSummary(fields.length > 2 ? fields[2] : "");
					wpi.setRank(place);
					urls.addElement(pageURL.toExternalForm());
					results.addElement(wpi);
				}
				in.close();
			} catch (Exception e) {
				System.out.println("WSMetaSearcher :: engine [" + engine + "] skipped: " + e);
			}
		}
		WebPageInfo[] pages = new WebPageInfo[results.size()];
		results.copyInto(pages);
		return pages;
	}
}
