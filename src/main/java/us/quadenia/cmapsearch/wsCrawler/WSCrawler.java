/*
 * Starts the crawler service: builds a SimpleCrawlerImpl, waits until it reports ready, then
 * accepts TCP connections on port 7232 and hands each to a RequestHandler thread that gets this
 * object, through which seeds can be added and stats read. The accept loop runs inside the
 * constructor, so constructing it blocks until the server fails.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

public class WSCrawler {
	private Crawler _crawler;
	// Default Port
	private int _iPort = 7232;

	/**
	 * Returns only if init, the wait or the server throws; the exception is printed.
	 */
	public WSCrawler() {
		try {
			_crawler = new SimpleCrawlerImpl();
			_crawler.init();
			// Checking Crawler Status here
			int tCount = 0;
			// Polls every 50 ms. After 21 failed checks (1050 ms) the process exits with status 1.
			while (!_crawler.ready()) {
				Thread.sleep(50);
				tCount++;
				if (tCount > 20) {
					System.out.println("Failed to initialize crawler " + "within " + (tCount * 50) + " ms.");
					System.exit(1);
				}
			}
			startServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so handler threads running at once add seeds one at a time.
	 */
	public synchronized void addSeedURL(URL url) {
		_crawler.addSeedURL(url);
	}

	public int countActiveCrawlers() {
		return _crawler.countActiveThreads();
	}

	/**
	 * The leading carriage return and lack of newline make each call overwrite the same console
	 * line.
	 */
	public void dumpStats() {
		long crawled = _crawler.countCrawled();
		long p1count = _crawler.countPriorityQueue();
		long p5count = _crawler.countNonPriorityQueues();
		System.out.print("\r[WSCrawler] Crawled: " + crawled + "\tPending(Pri/Sec): " + p1count + "/" + p5count);
	}

	private void startServer() {
		try {
			// A bind failure, such as the port being taken, is printed and the constructor
			// returns.
			ServerSocket serverSocket = new ServerSocket(_iPort);
			System.out.println("Listening on port: " + _iPort);
			while (true) {
				Socket clientSocket = serverSocket.accept();
				// One new thread per connection, with no limit on how many run at once.
				new RequestHandler(clientSocket, this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void testCrawler() {
		try {
			URL url = new URL("http://www.seed-site.example/users/index.php");
			if (_crawler != null) {
				_crawler.addSeedURL(url);
			} else {
				System.out.println("Sorry! _Crawler is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		WSCrawler wsCrawler = new WSCrawler();
	}
}
