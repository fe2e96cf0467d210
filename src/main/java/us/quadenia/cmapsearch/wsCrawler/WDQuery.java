/*
 * Reads the same on-disk Lucene index that WDIndexer writes, opening a new IndexReader for every
 * call. Searches run on the rawText field for full-text queries or on sDocID for the CRC-based ID,
 * and each hit becomes a ParsedDocument through getParsedDocument, which also records the Lucene
 * document number as its DB index. That number is what removeDocument and getDocument(int) take,
 * and isIndexed in WDIndexer uses it to drop expired pages. Every method frees its reader and
 * searcher through close.
 */
package us.quadenia.cmapsearch.wsCrawler;

import java.util.Vector;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

import us.quadenia.cmapsearch.common.ParsedDocument;
import us.quadenia.cmapsearch.util.HexStrConverter;

public class WDQuery {
	private boolean _debug = false;
	private int _maxSize = 400;
	private String _sDocID;
	private String _squery;
	private String _sRepository;

	public WDQuery() {
		_sRepository = System.getProperty(WDIndexer.REPOSITORY_DIR_KEY, "data");
	}

	public WDQuery(String repository) {
		_sRepository = repository;
	}

	/**
	 * Full-text search over "rawText". A parse error, a missing index or a document that cannot be
	 * read is printed and yields an empty Vector.
	 */
	public Vector runQuerySearch(String sStr) {
		if (_debug) {
			System.out.println("Search requested for query: " + sStr);
		}
		int iSize = 0;
		Vector vResults = null;
		IndexReader reader = null;
		IndexSearcher searcher = null;
		try {
			vResults = new Vector(10);
			// rawText is the default field, so plain words match page bodies; Hits come back
			// ordered by score.
			Query query = QueryParser.parse(sStr, "rawText", new StandardAnalyzer());
			reader = IndexReader.open(_sRepository);
			searcher = new IndexSearcher(reader);
			Hits hits = searcher.search(query);
			for (int i = 0; i < hits.length(); i++) {
				Document doc = hits.doc(i);
				ParsedDocument pd = getParsedDocument(doc, hits.id(i));
				if (pd != null) {
					vResults.add(pd);
				}
			}
			iSize = vResults.size();
			if (_debug) {
				System.out.println("Found " + iSize + " matches");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// vResults is created before parsing, so this clear works when the query itself fails.
			vResults.clear();
		} finally {
			close(reader, searcher);
		}
		return vResults;
	}

	public boolean removeDocument(int dbIndex) {
		// Negative numbers are refused without opening the index.
		if (dbIndex < 0) {
			return false;
		} else {
			IndexReader reader = null;
			try {
				reader = IndexReader.open(_sRepository);
				reader.delete(dbIndex);
				// Closing writes the deletion, so a failure here still returns false.
				reader.close();
				return true;
			} catch (Exception e) {
				System.out.println(e.getMessage());
				// Frees the reader after a failed delete so it is not left open.
				close(reader, null);
				return false;
			}
		}
	}

	// Get method for a Database Index Number
	public ParsedDocument getDocument(int iDocNum) {
		ParsedDocument pd = null;
		IndexReader reader = null;
		try {
			reader = IndexReader.open(_sRepository);
			// A number out of range or already deleted throws, and the catch turns that into null.
			Document doc = reader.document(iDocNum);
			if (doc != null) {
				pd = getParsedDocument(doc, iDocNum);
			}
			return pd;
		} catch (Exception e) {
			return null;
		} finally {
			close(reader, null);
		}
	}

	// Cache check method (checks for the doc in the db via a DocID);
	public ParsedDocument getDocument(long docID) {
		if (_debug) {
			System.out.println("Checking for Document ID: " + docID);
		}
		ParsedDocument pd = null;
		IndexReader reader = null;
		IndexSearcher searcher = null;
		try {
			// The ID is run through StandardAnalyzer as at indexing time, so the query tokens
			// match those stored for sDocID.
			Query query = QueryParser.parse(Long.toString(docID), "sDocID", new StandardAnalyzer());
			reader = IndexReader.open(_sRepository);
			searcher = new IndexSearcher(reader);
			Hits hits = searcher.search(query);
			// With several hits the last one wins; null means no match or a failed search, which
			// isIndexed reads as not indexed.
			for (int i = 0; i < hits.length(); i++) {
				Document doc = hits.doc(i);
				if (doc != null) {
					pd = getParsedDocument(doc, hits.id(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(reader, searcher);
		}
		return pd;
	}

	/**
	 * Returns the hex-decoded swPageDesc of the first hit, the serialized descriptor written by
	 * addDocument, or null when nothing matches or the search fails.
	 */
	public byte[] getSPDescReader(long docID) {
		if (_debug) {
			System.out.println("Checking for Document ID: " + docID);
		}
		byte[] bb = null;
		IndexReader reader = null;
		IndexSearcher searcher = null;
		try {
			Query query = QueryParser.parse("" + docID, "sDocID", new StandardAnalyzer());
			reader = IndexReader.open(_sRepository);
			searcher = new IndexSearcher(reader);
			Hits hits = searcher.search(query);
			for (int i = 0; i < hits.length(); i++) {
				Document doc = hits.doc(i);
				if (doc != null) {
					String s = doc.get("swPageDesc");
					bb = HexStrConverter.strToByteArray(s);
					break;
				}
			}
			return bb;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(reader, searcher);
		}
	}

	/**
	 * Closes what a method opened, whether it ended or failed; either may be null.
	 */
	private static void close(IndexReader reader, IndexSearcher searcher) {
		try {
			if (reader != null) {
				reader.close();
			}
			if (searcher != null) {
				searcher.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a document without an sURL field.
	 */
	private ParsedDocument getParsedDocument(Document doc, int dbIndex) {
		ParsedDocument pd = null;
		if (doc != null) {
			String sURL = doc.get("sURL");
			String sTimeStamp = doc.get("sTimeStamp");
			String sTitle = doc.get("Title");
			String sHeaders = doc.get("HeaderTags");
			String sBody = doc.get("rawText");
			// This will later be readable by "getSPDescReader(docID)"
			String sDocID = doc.get("sDocID");
			if (sURL != null) {
				pd = new ParsedDocument(sURL, sBody);
				// Timestamp and ID are parsed without a guard, so a stored value that is not a
				// number throws to the caller.
				pd.setTimeStamp(Long.parseLong(sTimeStamp));
				pd.setHeaderText(sHeaders);
				pd.setTitle(sTitle);
				pd.setDocID(Long.parseLong(sDocID));
				pd.setDBIndex(dbIndex);
			}
		}
		return pd;
	}
}
