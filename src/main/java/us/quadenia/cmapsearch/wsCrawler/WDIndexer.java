/*
 * Keeps a Lucene index of crawled pages on disk, one document per URL. indexDocument hashes the
 * lowercased URL with CRC32 into a document ID and asks WDQuery, through isIndexed, whether a copy
 * younger than MAX_LIFE_OF_DOC already exists. If not, addDocument builds the fields and
 * writeDocument appends them, opening and closing its own IndexWriter each time. The repository
 * path is a static field set by whichever constructor runs first, and both getInstance overloads
 * hand back that one instance. The no-argument path also starts a thread that prunes expired
 * documents daily through cleanUpDatabase, which shares the instance lock with indexDocument.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.zip.CRC32;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;

import us.quadenia.cmapsearch.common.ParsedDocument;
import us.quadenia.cmapsearch.util.HexStrConverter;
import us.quadenia.cmapsearch.util.parsers.html.SwingPageDescriptor;

public class WDIndexer {
	public static final String REPOSITORY_DIR_KEY = "wscrawler.repository.dir";
	private WDQuery _wdQuery;
	private long _docCount = 0;
	private static String _sRepository = null;
	private static int _writeCounter = 0;
	/**
	 * Threshold for _writeCounter in writeDocument; both are static and apply to every write.
	 */
	private static int _optimizationLimit = 1000;
	// Maximum Age = 7 days
	private final long MAX_LIFE_OF_DOC = 604800000;
	// Clean Doc-DB every 24 hrs;
	private final int CLEANUP_THREAD_SLEEP_TIME = 86400000;
	private SwingPageDescriptor _spDesc;
	private static WDIndexer _wdIndexerInstance = null;
	private boolean _overwrite = false;
	private boolean _initialized = false;
	private boolean _debug = true;

	/**
	 * Returns the existing instance whichever overload created it, so a later call here gets an
	 * indexer built with an explicit repository.
	 */
	public synchronized static WDIndexer getInstance() {
		if (_wdIndexerInstance == null) {
			_wdIndexerInstance = new WDIndexer();
		}
		return _wdIndexerInstance;
	}

	public synchronized static WDIndexer getInstance(String repository) {
		if (repository == null) {
			throw new NullPointerException("repository");
		}
		// _sRepository is set only by a constructor, so this compares against the path already in
		// use: asking again for "data" after a default start returns the same instance, asking for
		// "idx2" throws.
		if (_sRepository != null && !_sRepository.equals(repository)) {
			throw new IllegalArgumentException("repository: Indexer already initialized with a different repository.");
		}
		if (_wdIndexerInstance == null) {
			_wdIndexerInstance = new WDIndexer(repository);
		}
		return _wdIndexerInstance;
	}

	private WDIndexer() {
		// Must be set before initializeDatabase, which reads the static path; _overwrite is still
		// false, so an existing index is opened rather than wiped.
		_sRepository = System.getProperty(REPOSITORY_DIR_KEY, "data");
		initializeDatabase(_overwrite);
		_wdQuery = new WDQuery();
		new CleanUpDBThread(this).start();
	}

	/**
	 * Unlike the default constructor, this path starts no cleanup thread, so expired documents are
	 * removed only when isIndexed meets them again.
	 */
	private WDIndexer(String repository) {
		_sRepository = repository;
		initializeDatabase(_overwrite);
		_wdQuery = new WDQuery(repository);
	}

	public synchronized void indexDocument(URL url, SwingPageDescriptor pd) {
		if (pd == null || url == null) { return; }
		this._spDesc = pd;
		String sTitle = "";
		String sHeaders = "";
		CRC32 crc = new CRC32();
		// Lowercasing makes URLs that differ only in letter case share one ID and be indexed once.
		String urlStr = url.toExternalForm().toLowerCase();
		crc.update(urlStr.getBytes());
		long docID = crc.getValue();
		if (!isIndexed(docID)) {
			// Title parts are joined with single spaces, then H1 and H2 texts go into one headers
			// string in that order, each trimmed of the trailing space.
			String[] list_Title = pd.getList_Title();
			for (int i = 0; i < list_Title.length; i++) {
				sTitle = sTitle + list_Title[i] + " ";
			}
			sTitle = sTitle.trim();
			String[] list_H1 = pd.getList_H1();
			for (int i = 0; i < list_H1.length; i++) {
				sHeaders = sHeaders + list_H1[i] + " ";
			}
			String[] list_H2 = pd.getList_H2();
			for (int i = 0; i < list_H2.length; i++) {
				sHeaders = sHeaders + list_H2[i] + " ";
			}
			sHeaders = sHeaders.trim();
			String sRawText = pd.getRawText();
			long timeStamp = System.currentTimeMillis();
			addDocument(docID, url, sTitle, pd, sHeaders, sRawText, timeStamp);
			// Counts calls that reached addDocument, whatever it returned.
			_docCount++;
		}
	}

	// If you Need To Remove a single Document at some point!! The Query Module
	// removeDocument(DBIndex).
	public synchronized void cleanUpDatabase() {
		// Walks document numbers 0 to numDocs-1 and deletes every one whose stored sTimeStamp is
		// older than MAX_LIFE_OF_DOC; deletions are written when the reader closes, then a fresh
		// writer optimizes the index.
		System.out.println("WDIndexer :: Calling cleanUpDatabase()");
		int iRemovedDocCount = 0;
		int iNumDocs = 0;
		try {
			IndexReader reader = IndexReader.open(_sRepository);
			iNumDocs = reader.numDocs();
			long currentTime = System.currentTimeMillis();
			long timeStamp = 0;
			for (int i = 0; i < iNumDocs; i++) {
				try {
					Document doc = reader.document(i);
					timeStamp = Long.parseLong(doc.get("sTimeStamp"));
					// A document stamped eight days ago gives 691200000 ms, which exceeds
					// 604800000, so it is deleted; one six days old is kept.
					if (currentTime - timeStamp > MAX_LIFE_OF_DOC) {
						reader.delete(i);
						iRemovedDocCount++;
					}
				} catch (Exception e) {
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			IndexWriter writer = new IndexWriter(_sRepository, new StandardAnalyzer(), false);
			writer.optimize();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
		System.out.println("****\n" + "WDIndexer :: Exit cleanUpDatabase(). " + "Removed [" + iRemovedDocCount + "/" + iNumDocs + "] docs"
				+ "\n****");
	}

	private void initializeDatabase(boolean bOverwrite) {
		initializeDatabaseAux(bOverwrite, 0);
	}

	/**
	 * Opens a writer with the given flag only to make sure an index exists. If that fails, as when
	 * the directory holds no index and bOverwrite is false, it retries once with create set to
	 * true; iRecursion stops a second retry, and that failure is only printed.
	 */
	private void initializeDatabaseAux(boolean bOverwrite, int iRecursion) {
		IndexWriter writer = null;
		try {
			if (writer == null) {
				writer = new IndexWriter(_sRepository, new StandardAnalyzer(), bOverwrite);
				writer.mergeFactor = 20;
				writer.close();
			}
		} catch (Exception e) {
			if (iRecursion == 0) {
				iRecursion++;
				initializeDatabaseAux(true, iRecursion);
			} else {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a copy exists and is still fresh. An expired copy is deleted by its DB index
	 * and false is returned so indexDocument adds a new one; no copy, or a failed lookup, also
	 * gives false.
	 */
	private boolean isIndexed(long docID) {
		ParsedDocument pd = _wdQuery.getDocument(docID);
		if (pd != null) {
			long timeStamp = pd.getTimeStamp();
			if (System.currentTimeMillis() - timeStamp > MAX_LIFE_OF_DOC) {
				System.out.println("\nRemoving Expired Document");
				int dbIndex = pd.getDBIndex();
				_wdQuery.removeDocument(dbIndex);
				return false;
			} else {
				if (_debug) {
					System.out.println("\nDocument [" + docID + "] is already indexed");
				}
				return true;
			}
		} else {
			if (_debug) {
				System.out.println("\npd is Null. Unable to verify cache!");
			}
			return false;
		}
	}

	/**
	 * Returns false on a null body, null URL or negative ID, or if the write throws; indexDocument
	 * does not check the result.
	 */
	private boolean addDocument(long docID, URL url, String sTitle, SwingPageDescriptor pd, String sHeaderText, String sBody, long timeStamp) {
		if (_debug) {
			System.out.println("\nIndexing: " + url.toExternalForm());
		}
		Document doc = null;
		if (sBody == null || docID < 0 || url == null) {
			return false;
		}
		byte[] spDescBytes = null;
		// The descriptor is Java-serialized and stored as a hex string so getSPDescReader can
		// rebuild the bytes; if serialization throws, the field is left empty.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(pd);
			spDescBytes = baos.toByteArray();
		} catch (Exception e) {
		}
		doc = new Document();
		String sRawBody = "";
		// Each text field keeps its value only when it is longer than one character, so a
		// one-letter title is stored as empty.
		if (sBody != null && sBody.length() > 1) {
			sRawBody = sBody;
		}
		// *** Store the rawtext in the index data for later extraction
		doc.add(Field.Text("rawText", sRawBody));
		String sDocID = "0";
		if (docID > 0) {
			sDocID = docID + "";
		}
		doc.add(Field.Text("sDocID", sDocID));
		String spdescString = "";
		if (spDescBytes != null && spDescBytes.length > 1) {
			spdescString = HexStrConverter.byteArrayToStr(spDescBytes);
		}
		doc.add(Field.Text("swPageDesc", spdescString));
		String sURL = "";
		String tmpURL = url.toExternalForm();
		if (tmpURL != null && tmpURL.length() > 1) {
			sURL = tmpURL;
		}
		doc.add(Field.Text("sURL", sURL));
		String sTitleStr = "";
		if (sTitle != null && sTitle.length() > 1) {
			sTitleStr = sTitle;
		}
		doc.add(Field.Text("Title", sTitleStr));
		String sHeaders = "";
		if (sHeaderText != null && sHeaderText.length() > 1) {
			sHeaders = sHeaderText;
		}
		doc.add(Field.Text("HeaderTags", sHeaders));
		String sTimeStamp = System.currentTimeMillis() + "";
		// A zero or negative timestamp is replaced by the current time so cleanUpDatabase always
		// finds a number here.
		if (timeStamp > 0) {
			sTimeStamp = timeStamp + "";
		}
		doc.add(Field.Text("sTimeStamp", sTimeStamp));
		int iINum = -1;
		try {
			iINum = writeDocument(doc);
			if (_debug) {
				System.out.println("\nIndex COUNT: " + iINum);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns the writer's docCount after the add, i.e. the number of documents in the index, not
	 * this document's own number.
	 */
	private int writeDocument(Document doc) throws Exception {
		int iDocINum = 0;
		IndexWriter writer = null;
		try {
			// create is false, so this relies on initializeDatabase having made the index.
			writer = new IndexWriter(_sRepository, new StandardAnalyzer(), false);
			writer.addDocument(doc);
			iDocINum = writer.docCount();
			// Post-increment compares the old value: the first optimize happens on the call where
			// the counter was 1001, and nothing here resets it.
			if (_writeCounter++ > _optimizationLimit) {
				writer.optimize();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing in finally releases the writer even when the add fails, so the next write
			// can open one.
			if (writer != null) {
				writer.close();
			}
		}
		return iDocINum;
	}

	/**
	 * Sleeps CLEANUP_THREAD_SLEEP_TIME, then runs cleanUpDatabase, forever; every Throwable,
	 * including interruption, is swallowed so the loop keeps going.
	 */
	private static class CleanUpDBThread extends Thread {
		private final WDIndexer _indexer;

		public CleanUpDBThread(WDIndexer indexer) {
			_indexer = indexer;
			System.out.println("WDIndexer :: Creating MantainDBThread.");
		}

		public void run() {
			while (true) {
				try {
					sleep(_indexer.CLEANUP_THREAD_SLEEP_TIME);
					_indexer.cleanUpDatabase();
				} catch (Throwable e) {
				}
			}
		}
	}
}
