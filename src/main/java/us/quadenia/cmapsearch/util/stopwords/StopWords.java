package us.quadenia.cmapsearch.util.stopwords;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 *	Provides static operations for stop word handling (setting and getting).
 */

public abstract class	StopWords {

	///////////////////////////////////////////////////////////////////////
	//	Public operations
	///////////////////////////////////////////////////////////////////////

	/**
	 *	Determines whether or not the given word is used as a stop word
	 *
	 *	@param	word
	 *			the word checked
	 */
	static public boolean isStopWord (String word)
	//-----------------------------
	{
		String	wordL = null;

		// Stored words are lowercased too, so lookups ignore case.
		wordL = word.toLowerCase ();

		return (_stopList != null) ? _stopList.containsKey (wordL) : false;
	}


	///////////////////////////////////////////////////////////////////////
	//	Static Data
	///////////////////////////////////////////////////////////////////////
	static public Hashtable _stopList = new Hashtable ();

	///////////////////////////////////////////////////////////////////////
	//	Default operations
	///////////////////////////////////////////////////////////////////////


	static {

		try
		{
			// A relative name resolves against this class's package, i.e. a data folder beside it
			// on the class path.
			URL sw = StopWords.class.getResource ("data/StopWords_en.txt");

			// A missing resource makes sw null. The resulting exception is caught below and the
			// list stays empty, so every word tests false.
			InputStream is = sw.openStream ();

			// Uses the platform default charset.
			InputStreamReader isR = new InputStreamReader (is);
			BufferedReader br = new BufferedReader (isR);


			String stopWord = null;

			while ((stopWord = br.readLine ()) != null)
			{
				// Lines are not trimmed, so surrounding spaces become part of the key.
				stopWord = stopWord.toLowerCase ();

				StopWords._stopList.put (stopWord, stopWord);
			}

			br.close ();
		}
		catch (Exception ee)
		{
			ee.printStackTrace ();
		}

	}

}
