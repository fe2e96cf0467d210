package us.quadenia.cmapsearch.util.parsers;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is suported by the new version of the encoder/decoder of the map
 * structure. It defines for each concept the upstream and downstream connected
 * concepts.
 */
public class EnhancedEncMapParser {
	/**
	 * The separators nest: sections split on "#", entries on ";", relation sides on "|", relations
	 * on "^", index pairs on ",". The "," and "|" also serve as path separators, so their meaning
	 * depends on which level is being tokenized. Labels must not contain these characters.
	 */
	public static final String SECTION_SEP = "#";
	public static final String SECTION_BEGIN = "[";
	public static final String SECTION_END = "]";
	public static final String CONCEPT_SEP = ";";
	public static final String CONC_REL_SEP = "^";
	public static final String CONC_LP_IDX_SEP = ",";
	public static final String CONC_IDX_REL_SEP = "|";
	public static final String LP_LP_IDX_SEP = ":";
	public static final String PATH_INDEX_SEP = ",";
	public static final String PATH_SEP = "|";
	
	//a string with all the charcters that are invalid
	public static final String INVALID_CHARS = 
								  "\r" +     //carriage return
								  "\t" +     //tab
								  "\n" +     //new line
								  CONC_REL_SEP +   //escape out the separators
								  CONC_LP_IDX_SEP +
								  CONCEPT_SEP +
								  LP_LP_IDX_SEP +
								  SECTION_SEP +
								  SECTION_BEGIN +
								  SECTION_END;
	
	public static final String SECTION_NAME_MAP_NAME = "MapName";
    public static final String SECTION_NAME_CONCEPTS = "Concepts";
    public static final String SECTION_NAME_LPHRASES = "LinkingPhrases";
    public static final String SECTION_NAME_ROOT_CONCS = "RootConcepts";
    public static final String SECTION_NAME_RELATIONS = "Relations";
    public static final String SECTION_NAME_SHORT_PATHS = "ShortestPaths";
    public static final String SECTION_NAME_SEL_CONCS = "SelectedConcepts";
    public static final String SECTION_NAME_VERSION = "Version";

    public static final String EMPTY_LABEL_TEXT = "<empty>";
    public static final String ENCODER_VERSION = "1.1";
    
    private String _encodedMap; //the encoded version of the concept map
    //decoded map content
    private String _mapName = null; //the name of the encoded map
    /**
     * Each of these stays null when its section is missing from the encoded map, and the getters
     * hand that null back unchanged.
     */
    private String[] _concepts = null;
    private String[] _lPhrases = null;
    private int[] _rootConceptsIndexes = null;
    private int[] _selectedConceptsIndexes = null;
    private ConceptRelationInfo[] _concRelations = null;

    /**
     * Parsing runs here, so a NumberFormatException from a malformed index list propagates out of
     * the constructor.
     */
    public EnhancedEncMapParser(String encodedMapVer2)
    {
    	_encodedMap = encodedMapVer2;
    	//decompose the map at creation time
    	parse();
    }
    
    //get the index of the concept in the concepts array or -1 if not found
    public int getConceptIndex(String concept)
    {
    	if (_concepts==null) {
    		return -1;
    	}
    	
    	int i;
    	
    	int index = -1;
    	
    	// Returns the first exact, case-sensitive match; duplicate labels after it are never
    	// reported.
    	for (i=0; i<_concepts.length && index==-1; i++) {
    		if (_concepts[i].equals(concept)) {
    			index = i;
    		}
    	}
    	return index;
    } 
    
    //return the highlighted concepts
    public String[] getHighlightedConcepts()
    {
    	return getConcepts(_selectedConceptsIndexes);
    }
    
    //return the concepts with the most connections
    public String[] getConceptsWithMoreDownstreamConcepts()
    {
        //returns the concepts with the most number of downstream connected concepts 
        return getConcepts(getConceptsWithMoreDownstreamConceptsIndexes());
    }
    
    //return the concepts that have the maximum number of connections to upstream concepts
    public String[] getConceptsWithMoreUpstreamConcepts()
    {
        return getConcepts(getConceptsWithMoreUpstreamConceptsIndexes());
    }
    
    /**
     * Level 1 keeps only the concepts tied at the highest upstream count.
     */
    public int[] getConceptsWithMoreUpstreamConceptsIndexes()
    {
    	return getConceptsWithMoreUpstreamConceptsIndexes(1);
    }
    
    public int[] getConceptsWithMoreDownstreamConceptsIndexes()
    {
    	return getConceptsWithMoreDownstreamConceptsIndexes(1);
    }

    //get the upstream concepts for the specified index position
    public String[] getUpstreamConcepts(int indexInRelationsArray)
    {
        return getConcepts(getUpstreamConceptsIndexes(indexInRelationsArray));
    }
    
    //get the downstream concepts for the specified index position
    public String[] getDownstreamConcepts(int indexInRelationsArray)
    {
        return getConcepts(getDownstreamConceptsIndexes(indexInRelationsArray));
    }
    
    //get the indexes array of the concepts that are upstream to the concept that
    //has the specified index.
    public int[] getUpstreamConceptsIndexes(int indexInRelationsArray) {
        // Checked against the concept count but read from _concRelations, so Relations must hold
        // one entry per concept.
        if (indexInRelationsArray < 0 ||
            _concepts == null ||
            indexInRelationsArray > _concepts.length - 1) {
            return null;
        }
        return _concRelations[indexInRelationsArray].getUpstreamConceptsIndexes();
    }
    
    //get the indexes array of the concepts that are downstream to the concept that
    //has the specified index.
    public int[] getDownstreamConceptsIndexes(int indexInRelationsArray)
    {
        if (indexInRelationsArray < 0 ||
            _concepts == null ||
            indexInRelationsArray > _concepts.length - 1) {
            return null;
        }
        return _concRelations[indexInRelationsArray].getDownstreamConceptsIndexes();
    }
    
    //return the index of the root concept
    public int getRootConceptIndex()
    {
        // With several roots, only the first listed one is used here.
        if (_rootConceptsIndexes == null ||
            _rootConceptsIndexes.length <= 0) {
            return -1;
        }
        return _rootConceptsIndexes[0];
    }
    
    //return the root concept
    public String getRootConcept()
    {
    	int index = getRootConceptIndex();
        if (index < 0) {
            return null;
        }
        return _concepts[index];
    }
    
    public int[] getRootConceptsIndexes()
    {
    	return _rootConceptsIndexes;
    }
    
    public String[] getRootConcepts()
    {
    	return getConcepts(getRootConceptsIndexes());
    }
    
    public String[] getShortestPathToRoot(int conceptMapIndex)
    {
    	return getConcepts(getShortestIndexesToRoot(conceptMapIndex));
    }
    
    //return the shortest indexes array to the root from the concept that
    //has the specified index position
    public int[] getShortestIndexesToRoot(int indexInRelationsArr)
    {
    	Vector paths = getShortestPathsToRoot(indexInRelationsArr);
    	// Null also for a concept with no stored path, e.g. when the map has no ShortestPaths.
    	if (paths==null || paths.isEmpty()) {
    		return null;
    	}
    	// Returns the first stored path.
    	return (int[]) paths.get(0);
    }
    
    //return the paths with the indexes stored in the relations array for shortest path computation
    public Vector getShortestPathsToRoot(int indexInRelationsArr)
    {
    	// Needs both Concepts and Relations to have been parsed before it is called.
    	if (indexInRelationsArr <0 || indexInRelationsArr >= _concepts.length) {
    		return null;
    	}
    	
    	return _concRelations[indexInRelationsArr].getShortestPaths();
    }
    
    public String[] getConceptsWithMoreUpstreamConcepts(int level)
    {
        return getConcepts(getConceptsWithMoreUpstreamConceptsIndexes(level));
    }
    
    public String[] getConceptsWithMoreDownstreamConcepts(int level)
    {
    	return getConcepts(getConceptsWithMoreDownstreamConceptsIndexes(level));
    }
    
    /**
     * Returns the concepts whose downstream counts fall among the top "level" distinct counts,
     * with all ties kept. With counts 3,3,2,1 and level 1 the result is the two concepts with 3;
     * with level 2 it is those plus the one with 2.
     */
    public int[] getConceptsWithMoreDownstreamConceptsIndexes(int level)
    {
        int i;
        
        // Roots are left out of the downstream ranking, unlike the upstream one.
        boolean includeRootsInResult = false; 
        
        SmallLinkedList sortedList = new SmallLinkedList();
        //get the indexes to conepts with y downstream connections out of the
        //whole set
        
        int downstreamConcepts;
        SmallLinkedList.SmallNode crtNode;
        
        for (i = 0; i < _concRelations.length; i++) {
            downstreamConcepts = _concRelations[i].getNumDownstreamConcepts();
            //exclude the root
            if (contains(_rootConceptsIndexes, i)) {
                if (includeRootsInResult) {
                    sortedList.insert(i, downstreamConcepts);
                }
            } else {
                sortedList.insert(i, downstreamConcepts);
            }
        }
        
        //filter a max of n=level elements from the smallLinkedList
        Vector indexesInSameLevel = new Vector(level, level);
        
        //iterating the smallLinkedList
        crtNode = sortedList._head;
        int crtIndex;
        int crtValue;
        // Counts are array lengths and never negative, so -1 makes the first node always start
        // level 1.
        int prevValue = -1;
        int indexNo = 0;
        // The loop stops once a count below the "level"-th distinct value appears. Level 0
        // therefore returns an empty array, and a negative level is rejected by the Vector
        // constructor.
        while (indexNo <= level && crtNode != null) {
            //process the node
            crtIndex = crtNode._index;
            crtValue = crtNode._value;
            
            if (crtValue != prevValue) {
                indexNo++;
                prevValue = crtValue;
            }
            if (indexNo <= level) {
                //filter the element
                indexesInSameLevel.add(new Integer(crtIndex));
            }
            crtNode = crtNode._next;
        }
        
        int[] returnValue = new int[indexesInSameLevel.size()];
        if (returnValue != null) {
            for (i = 0; i < returnValue.length; i++) {
                returnValue[i] = ((Integer) indexesInSameLevel.elementAt(i)).intValue();
            }
        }
        return returnValue;        
    }    

	/**
	 * Same ranking by distinct counts as the downstream version, but roots are included.
	 */
	public int[] getConceptsWithMoreUpstreamConceptsIndexes(int level) //maxInSameLevel to filter
    {
       int i;

       SmallLinkedList sortedList = new SmallLinkedList();
       //get the indexes to conepts with y upstream connections out of the
       //whole set

       int upstreamConcepts;
       SmallLinkedList.SmallNode crtNode;

       for (i = 0; i < _concRelations.length; i++) {
           upstreamConcepts = _concRelations[i].getNumUpstreamConcepts();
           sortedList.insert(i, upstreamConcepts);
       }

       //filter a max of n=level elements from the smallLinkedList
       Vector indexesInSameLevel = new Vector(level, level);

       //iterating the smallLinkedList
       crtNode = sortedList._head;
       int crtIndex;
       int crtValue;
       int prevValue = -1;
       int indexNo = 0;
       while (indexNo <= level && crtNode != null) {
           //process the node
           crtIndex = crtNode._index;
           crtValue = crtNode._value;

           if (crtValue != prevValue) {
               indexNo++ ;
               prevValue = crtValue;
           }
           if (indexNo <= level) {
               //filter the element
               indexesInSameLevel.add(new Integer(crtIndex));
               // Advancing only here is enough: once indexNo passes level, the loop condition ends
               // the scan.
               crtNode = crtNode._next;
           }
       }

       int[] returnValue = new int[indexesInSameLevel.size()];
       if (returnValue != null) {
           for (i = 0; i < returnValue.length; i++) {
               returnValue[i] = ((Integer) indexesInSameLevel.elementAt(i)).intValue();
           }
       }
       return returnValue;
    }
    
    /**
     * A null index array gives null. Every index must lie within _concepts.
     */
    public String[] getConcepts(int[] conceptsIndexes)
    {
        String[] returnedConcepts = null;
        if (conceptsIndexes != null) {
            returnedConcepts = new String[conceptsIndexes.length];
            int i;
            for (i = 0; i < returnedConcepts.length; i++) {
                returnedConcepts[i] = _concepts[conceptsIndexes[i]];
            }
        }
        return returnedConcepts;
    }
    
    public String[] getConcepts()
    {
    	return _concepts;
    }

    public String getConcept(int index)
    {
        if (index < 0 || _concepts == null || index > _concepts.length - 1) {
            return null;
        }
        return _concepts[index];
    }
    
    public String[] getLinkingPhrases()
    {
    	return _lPhrases;
    }
        
    public String getLinkingPhrase(int index)
    {
    	if (index < 0 || _lPhrases == null || index > _lPhrases.length - 1) {
            return null;
        }
        return _lPhrases[index];
    }
    
    //encode the decoded map into the encoded version 1 compliant format
    public String getOldEncodedVersion()
    {
    	//concepts section
    	StringBuffer mapVer1Encoded = new StringBuffer();
		// Builds the older layout: concepts joined by ";", then "#", then one "up:i:down" entry
		// per concept, then "#". For example, concept 0 with downstream 1 and 2 becomes ":0:1,2".
		// Returns null when there is no Concepts section.
		String[] concepts = getConcepts();
		
		if (concepts==null) {
			return null;
		}
		
		//the concepts are separated by the ';'
		for (int i = 0; i < concepts.length; i++) {
			if (i !=0) {
				mapVer1Encoded.append(EnhancedEncMapParser.CONCEPT_SEP);
			}
			mapVer1Encoded.append(concepts[i]);
		}
		//add concepts section separator
		mapVer1Encoded.append(EnhancedEncMapParser.SECTION_SEP);
		
		//process the relations section
		
		for (int i = 0; i < concepts.length; i++) {
			if (i !=0) {
				mapVer1Encoded.append(EnhancedEncMapParser.CONCEPT_SEP);
			}
						
			// Expects _concRelations to have at least as many entries as there are concepts.
			ConceptRelationInfo crtConcRel = _concRelations[i];
			
			// Only concept indexes are written; linking-phrase indexes are dropped, so the
			// trailing section stays empty.
			int indexes[] = crtConcRel.getUpstreamConceptsIndexes();
			
			int j;
			//upstream concepts indexes separted by the PATH_INDEX_SEP
			for (j = 0; indexes!=null && j < indexes.length; j++) {
				if (j != 0) {
					mapVer1Encoded.append(PATH_INDEX_SEP);
				}
				mapVer1Encoded.append(indexes[j]);
			}
			
			//add ":"
			mapVer1Encoded.append(LP_LP_IDX_SEP + i + LP_LP_IDX_SEP);
			//indexes to downstream elements			
			indexes = crtConcRel.getDownstreamConceptsIndexes();
			
			//downstream concepts indexes separted by the PATH_INDEX_SEP
			for (j = 0; indexes!=null && j < indexes.length; j++) {
				if (j != 0) {
					mapVer1Encoded.append(PATH_INDEX_SEP);
				}
				mapVer1Encoded.append(indexes[j]);
			}
			
		}
		
		//ready; by the way, this linking phrases section is empty
		mapVer1Encoded.append(EnhancedEncMapParser.SECTION_SEP);
    	return mapVer1Encoded.toString();
    }
        
    //process the encoded string and store the data
    private void parse()
	{
    	//process each section in the _encodedMap string.
    	Vector sectionDescriptors = getSections();
    	int i;
    	//process each section
    	for (i = 0; i < sectionDescriptors.size(); i++) {
			// Sections are handled in the order they appear. ShortestPaths fills the objects built
			// by Relations, so Relations must come first in the string.
			parseSection((SectionDescriptor) sectionDescriptors.get(i));
		}
	}
    
    //return the vector of SectionDescriptors instances that define
    //the sections in the current encoded map
    private Vector getSections()
    {
    	//the number of sections that are defined
    	Vector sectionRegions = new Vector(7);
    	
    	// Each "#"-separated token is expected to look like "Name[body]". StringTokenizer skips
    	// empty tokens, so "##" adds nothing.
    	StringTokenizer strTk = new StringTokenizer(_encodedMap, SECTION_SEP);
    	String sectionRegion;
    	while (strTk.hasMoreTokens()) {
    		sectionRegion = strTk.nextToken();
    		//section begin;
       		int sectionBegin = sectionRegion.indexOf(SECTION_BEGIN);
    			
    		// Tokens without "[" are ignored.
    		if (sectionBegin>=0) {
    			String name = sectionRegion.substring(0, sectionBegin);
        	    // The final character is dropped unchecked on the assumption that it is "]"; for
        	    // "Roots[0,4]" the body is "0,4".
        	    String info = sectionRegion.substring(sectionBegin + 1, sectionRegion.length() - 1);
        	    sectionRegions.add(new SectionDescriptor(name, info));
    		}
    	}
    	
    	return sectionRegions;
    }
    
    private void parseSection(SectionDescriptor sectionDescriptor)
	{
    	String sectionName = sectionDescriptor.getName();
    	String sectionBody = sectionDescriptor.getBody();

    	// Unrecognized names, including the Version section, are skipped without error.
    	if (sectionName.equals(SECTION_NAME_MAP_NAME)) {
			processMapName(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_CONCEPTS)) {
			processConcepts(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_LPHRASES)) {
			processLinkingPhrases(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_RELATIONS)) {
			processRelations(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_ROOT_CONCS)) {
			processRoots(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_SHORT_PATHS)) {
			processShortestPaths(sectionBody);
		} else if (sectionName.equals(SECTION_NAME_SEL_CONCS)) {
			processSelectedConcepts(sectionBody);
		}
	}
    
    private void processSelectedConcepts(String stringIndexes)
    {
    	// Comma-separated integers. An empty body yields an empty array rather than null.
    	StringTokenizer strTk = new StringTokenizer(stringIndexes, CONC_LP_IDX_SEP);
    	
    	int[] indexes = new int[strTk.countTokens()];
    	
    	int i = 0;
    	while (strTk.hasMoreTokens()) {
    		indexes[i++ ] = Integer.parseInt( strTk.nextToken() );
    	}
    	_selectedConceptsIndexes = indexes;
    }
    
    private void processMapName(String mapNameDesc)
    {
    	if (mapNameDesc==null) {
    		mapNameDesc = "";
    	}
    	_mapName = mapNameDesc;
    }
    
    private void processConcepts(String conceptsDesc)
    {
    	// Empty tokens are skipped, so ";;" produces no blank concept. A concept's position in
    	// this array is its index everywhere else.
    	StringTokenizer strTk = new StringTokenizer(conceptsDesc, CONCEPT_SEP);
    	String[] concepts = new String[strTk.countTokens()];
    	
    	int i = 0;
    	while (strTk.hasMoreTokens()) {
    		concepts[i++] = strTk.nextToken();
    	}
    	
    	_concepts = concepts;
    }
    
    private void processLinkingPhrases(String linkingPhrasesDesc)
    {
    	StringTokenizer strTk = new StringTokenizer(linkingPhrasesDesc, CONCEPT_SEP);
    	String[] lps = new String[strTk.countTokens()];
    	
    	int i = 0;
    	while (strTk.hasMoreTokens()) {
    		lps[i++] = strTk.nextToken();
    	}
    	
    	_lPhrases = lps;
    }

    private void processRoots(String rootsDesc)
    {
    	StringTokenizer strTk = new StringTokenizer(rootsDesc, CONC_LP_IDX_SEP);
    	
    	int indexes[] = new int[strTk.countTokens()];
    	
    	int i = 0;
    	while (strTk.hasMoreTokens()) {
    		indexes[i++] = Integer.parseInt( strTk.nextToken());
    	}
    	
    	_rootConceptsIndexes = indexes;
    }
    
	private void processRelations(String relationsDescriptor)
    {
    	//process the strings representing the relations for each concept
    	//the relations are divided by ";" - concept relation serie
    	StringTokenizer strTk = new StringTokenizer(relationsDescriptor, CONCEPT_SEP);
    	
    	// One ConceptRelationInfo per ";" entry, placed by position so that entry i describes
    	// concept i.
    	int relNo = strTk.countTokens();
    	int i = 0;
    	ConceptRelationInfo[] cRelInfo = new ConceptRelationInfo[relNo];
    	
    	while (strTk.hasMoreTokens()) {
    		cRelInfo[i++] = new ConceptRelationInfo(strTk.nextToken());
    	}
    	//set the relations info
    	_concRelations = cRelInfo;
    }
    
    private void processShortestPaths(String shortestPathDesc)
    {
    	if (shortestPathDesc==null) {
    		return;
    	}
    	//the shortest paths are described per concept-paths are divided by "|"
    	StringTokenizer strTk = new StringTokenizer(shortestPathDesc, CONCEPT_SEP);
    	
    	//get the shortest paths for each concept - is an slow implementation of split
    	int conceptIdx = 0;

    	// Entries are matched to concepts by position. Since empty tokens are dropped, each
    	// concept needs a non-empty entry to keep later entries aligned. For example,
    	// "5,2,0|5,3,0" gives that concept two paths, {5,2,0} and {5,3,0}.
    	while (strTk.hasMoreTokens()) {
    		String crtConcPaths = strTk.nextToken();
    		//get the paths for this concept
    		StringTokenizer conceptPathsStrTk = new StringTokenizer(crtConcPaths, PATH_SEP);
    		
    		while (conceptPathsStrTk.hasMoreTokens()) {
    			String conceptPath = conceptPathsStrTk.nextToken();
    			//tokenize each path - into a list of indexes
    			StringTokenizer conceptIndexesStrTk = new StringTokenizer(conceptPath, PATH_INDEX_SEP);
    			int crtIndexesArray[] = new int[conceptIndexesStrTk.countTokens()];
    			int j = 0;
    			while (conceptIndexesStrTk.hasMoreTokens()) {
    				crtIndexesArray[j++] = Integer.parseInt(conceptIndexesStrTk.nextToken());
    			}
    			//put the current shortest index set in the path
        		_concRelations[conceptIdx].getShortestPaths().add(crtIndexesArray);
    		}
    		conceptIdx++;
    	}
    }
    
    private boolean contains(int[] items, int value)
    {
        if (items == null) {
            return false;
        }
        int i = 0;
        
        boolean found = false;
        while (i < items.length && !found) {
            found = (items[i] == value);
            i++ ;
        }
        return found;
    }
    
    /**
     * Doubly linked list kept in descending value order, used to rank concepts by connection
     * count.
     */
    private class SmallLinkedList
    {
        SmallNode _head = null;
        
        class SmallNode
        {
            int _index;
            int _value;
            SmallNode _next;
            SmallNode _prev;
            
            SmallNode(int index, int value)
            {
                _index = index;
                _value = value;
                _next = null;
                _prev = null;
            }
        }
        
        //keeps the list sorted by descending value
        void insert(int index, int value)
        {
            SmallNode insertedNode = new SmallNode(index, value);
            
            SmallNode crtNode = null;
            if (_head != null) {
                crtNode = _head;
                while (crtNode != null) {
                    //get and check the value of the element
                    int crtValue = crtNode._value;
                    // Using <= places a new node before existing nodes of equal value. Because
                    // indexes are inserted in ascending order, ties come out highest index first:
                    // indexes 0 and 1 with the same count come out as 1, 0.
                    if (crtValue <= insertedNode._value) {
                        //do the insertion in the current node
                        insertedNode._prev = crtNode._prev;
                        insertedNode._next = crtNode;
                        crtNode._prev = insertedNode;
                        if (insertedNode._prev != null) {
                            insertedNode._prev._next = insertedNode;
                        }
                        if (crtNode == _head) {
                            _head = insertedNode;
                        }
                        //the node was inserted
                        return ;
                    } else if (crtNode._next == null) {
                        //add to the end of the list
                        crtNode._next = insertedNode;
                        insertedNode._prev = crtNode;
                        return ;
                    }
                    //move to the next node
                    crtNode = crtNode._next;
                }
            } else {
                _head = insertedNode;
            }
        }
        
        /**
         * Unlinks every node in both directions and empties the list.
         */
        void destroy()
		{
            SmallNode toBeDestroyed = null;
            SmallNode crtNode = _head;
            while (crtNode != null) {
                toBeDestroyed = crtNode;
                crtNode = crtNode._next;
                //clean the element
                toBeDestroyed._next = null;
                toBeDestroyed._prev = null;
            }
            toBeDestroyed = null;
            _head = null;
        }
    }
    
    /**
     * One link to another concept. Either index is -1 when its part was absent from the token.
     */
    class Relation
    {
    	int _conceptIndex;
    	int _lPhraseIndex;
    	
    	Relation(int conceptIndex, int lPhraseIndex)
    	{
    		_conceptIndex = conceptIndex;
    		_lPhraseIndex = lPhraseIndex;
    	}
    	
    	int getConceptIndex()
    	{
    		return _conceptIndex;
    	}
    	
    	int getLinkingPhraseIndex()
    	{
    		return _lPhraseIndex;
    	}
    }
    
    /**
     * Parsed form of one Relations entry: the upstream and downstream links of one concept, plus
     * the shortest paths added after parsing.
     */
    class ConceptRelationInfo
    {
        private Relation[] _downstreamRelations;
        private Relation[] _upstreamRelations;
        /**
         * Holds int[] paths, filled later by processShortestPaths.
         */
        private Vector _shortestPahtsToRoot;
        private int _conceptIndex = 0;

        ConceptRelationInfo(String conceptRelDesc)
        {
            parseRelationInfo(conceptRelDesc);
            _shortestPahtsToRoot = new Vector();
        }

        protected void parseRelationInfo(String relInfo)
        {   
        	int pos1 = -1;
            int pos2 = -1;
          
            // The descriptor is "up|x|down". For example, "3,1^4,2|5|7,0" gives upstream
            // (3,1),(4,2) and downstream (7,0), and the middle part is not read. A side left empty
            // keeps its array null. The descriptor must contain a "|", since without one
            // substring(0, -1) throws.
            if ( (pos1 = relInfo.indexOf(CONC_IDX_REL_SEP)) != 0) {
            	parseUpstreamRelations(relInfo.substring(0, pos1));
            }
            if ((pos2 = relInfo.lastIndexOf(CONC_IDX_REL_SEP)) !=  relInfo.length()-1) {
            	parseDownstreamRelations(relInfo.substring(pos2+1));
            }
        }
        
        protected void parseUpstreamRelations(String relInfo)
		{
        	_upstreamRelations = parseRelations(relInfo);
		}

        protected void parseDownstreamRelations(String relInfo)
		{
        	_downstreamRelations = parseRelations(relInfo);
		}
        
        /**
         * Each "^" token is "concept,phrase". "3,1^4" gives (3,1) and (4,-1).
         */
        protected Relation[] parseRelations(String relsDesc)
        {
        	StringTokenizer strTk = new StringTokenizer(relsDesc, CONC_REL_SEP);
        	Vector parsedRelations = new Vector(5);
        	//process the individual relations
        	while (strTk.hasMoreTokens()) {
        		String crtRel = strTk.nextToken();
        		StringTokenizer strTk2 = new StringTokenizer(crtRel, CONC_LP_IDX_SEP);
        		//get the concepts and LP index
        		int conceptIndex = -1, 
        			lPhraseIndex = -1;
        		
        		if (strTk2.hasMoreTokens()) {
        			conceptIndex = Integer.parseInt(strTk2.nextToken());
        		}
        		
        		if (strTk2.hasMoreTokens()) {
            		lPhraseIndex = Integer.parseInt(strTk2.nextToken());
        		}
        		parsedRelations.add(new Relation(conceptIndex, lPhraseIndex));
        	}
        
        	Relation[] returnedRels = new Relation[parsedRelations.size()];
        	
        	parsedRelations.toArray(returnedRels);
        	
        	return returnedRels;
        }
        
        protected Vector getShortestPaths()
        {
        	return _shortestPahtsToRoot;
        }
        
        /**
         * Counts relations, not distinct concepts, so a concept linked twice is counted twice.
         */
        public int getNumUpstreamConcepts()
        {
        	if (_upstreamRelations==null) {
        		return 0;
        	}
        	
        	return _upstreamRelations.length;
        }
 
        public int getNumDownstreamConcepts()
        {
        	if (_downstreamRelations == null) {
        		return 0;
        	}
        	
        	return _downstreamRelations.length;
        }
        
        /**
         * Returns null, not an empty array, when this side had no relations, and callers pass that
         * null on.
         */
        public int[] getDownstreamConceptsIndexes()
        {	
        	if (_downstreamRelations==null) {
        		return null;
        	}
        	int rleationsNo = _downstreamRelations.length;
        	int conceptsIndexes[] = new int[rleationsNo];
        	
        	for (int i = 0; i < rleationsNo; i++) {
        		conceptsIndexes[i] = _downstreamRelations[i].getConceptIndex();
        	}
        	
        	return conceptsIndexes;
        }
        
        public int[] getUpstreamConceptsIndexes()
        {
        	if (_upstreamRelations==null) {
        		return null;
        	}
           	int rleationsNo = _upstreamRelations.length;
        	int conceptsIndexes[] = new int[rleationsNo];
        	for (int i = 0; i < rleationsNo; i++) {
        		conceptsIndexes[i] = _upstreamRelations[i].getConceptIndex();
        	}
        	
        	return conceptsIndexes;
        }
        
        /**
         * False when no upstream relations were parsed.
         */
        public boolean isIndexInUpstreamIndexes(int index)
        {
        	boolean found = false;
        	if (_upstreamRelations!=null) {
            	for (int i=0; i<_upstreamRelations.length && !found;i++) {
            		found = (_upstreamRelations[i].getConceptIndex() == index);
            	}
        	}
        	
        	return found;
        }
        
        public boolean isIndexInDownstreamIndexes( int index)
        {
        	boolean found = false;
        	if (_downstreamRelations!=null) {
            	for (int i=0; i<_downstreamRelations.length && !found; i++) {
            		found = (_downstreamRelations[i].getConceptIndex() == index);
            	}
        	}
        	
        	return found;
        }
    }
    
    /**
     * Name and body of one "Name[body]" region, with the brackets already removed.
     */
    class SectionDescriptor
    {
    	private String _sectionName = "";
    	private String _sectionBody = "";
    	
    	public SectionDescriptor(String name, String body)
    	{
    		_sectionName = name;
    		_sectionBody = body;
    	}
    	
    	public String getName()
    	{
    		return _sectionName;
    	}
    	
    	public String getBody()
    	{
    		return _sectionBody;
    	}
    }

}
