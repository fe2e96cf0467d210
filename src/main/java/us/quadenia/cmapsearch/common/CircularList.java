package us.quadenia.cmapsearch.common;

/** This class implements a circular list with an semi-infinite history.
 *  This class is thread safe. Any number of threads may access the methods
 *  of this list and all their operation will be performed atomically.
 */

public class CircularList {

    private boolean _debug = false;

    private int _listSize;
    private int _idx = 0;
    private Object[] _obj;

    /**
     * Creates a new CircularList object.
     *
     * @param size the number of elements in the list.
     */
    public CircularList(int size){
	// Sizes below 10 are raised to 10, so the list always has at least ten slots and
	// getOffsetObject can always reach back at least eight entries.
	if(size < 10)
	    size = 10;

	_listSize = size;

	reset();
    }

    /**
     * Empties every slot and restarts writing at slot 0, so getObject returns null until something
     * is added again.
     */
    public synchronized void reset(){
	_idx = 0;
	_obj = new Object[_listSize];
	for(int ii = 0; ii < _listSize; ii++)
	    _obj[ii] = null;
    }

    /**
     * Adds a new Object to the list.
     * If the list is full (number of elements in the list == size) the oldest element in the list is discarded.
     *
     * @param obj an object that is to be stored in the list.
     */
    public synchronized void putObject(Object obj){
	// _idx always points at the slot written next, which is also the oldest entry once the list
	// has wrapped.
	_obj[_idx] = obj;
	if(_debug) System.out.println("[CircularList " + _idx + "] - Added: " + obj.toString());
	_idx++;
	if(_idx >= _listSize)
	    _idx = 0;
    }

    /**
     * Returns the tail of the list.
     * Which means that it returns the most recently added Object to the list.
     *
     * @return the most recently added object.
     */
    public synchronized Object getObject(){
	long idx;

	// The newest entry sits one slot behind _idx. Example: size 10, _idx 0 reads slot 9.
	idx = _idx - 1;
	if(idx < 0){
	    idx = _listSize - 1;
	}

	return _obj[(int)idx];
    }

    public synchronized Object getMaxOffsetObject(){
	// The slot at _idx holds the oldest entry after wrapping, or null before the list has filled.
	return _obj[_idx];
    }

    /** Returns an object previously stored into the list.
     *  An offset of 0 returns the last object stored (same as getObject()),
     *  an offset of one the second-to-last and so on (up to a constant that is below the list size).
     *  If the requested offset is too far into the past the method returns null.
     *  If the max allowed offset is exceeded, the method returns the object having the highest offset allowed. */
    public synchronized Object getOffsetObject(long offset)
    {
	if(offset > _listSize - 2){
	    offset = _listSize - 2;
	    System.out.println("Offset is off-limits. Changing offset to " + offset);
	}

	// Example: size 10, _idx 3, offset 5 gives -3, which wraps to slot 7.
	long idx = _idx - 1 - offset;
	if(idx < 0){
	    idx = _listSize - (-idx);
	    if(idx < 0 || idx < _idx)
		return null;
	}

	return _obj[(int)idx];
    }

    public synchronized boolean contains(Object obj){
	// Scans every slot, including empty ones; obj must not be null, since obj.equals is called on
	// it.
	for(int ii = _obj.length - 1; ii >= 0; ii--)
	    if(obj.equals(_obj[ii]))
		return true;
	return false;
    }

    /** Returns the number of elements of the list. */
    public int size(){
	return _listSize;
    }
}
