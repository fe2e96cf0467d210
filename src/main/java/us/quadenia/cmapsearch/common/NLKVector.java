/*
 * Stores objects at caller-chosen indices in an array that grows only through ensureCapacity,
 * tracking the highest index written so size and trimToSize know the used extent.
 */
package us.quadenia.cmapsearch.common;

import java.io.Serializable;

public class NLKVector implements Serializable
{
    private int _highestInsertedIndex = 0;
    private int _incrementCapacity;
    private Object[] _elementData;

    public NLKVector(int initialCapacity, int increment){
        // A non-positive increment falls back to initialCapacity as the growth step.
        _incrementCapacity = increment > 0 ? increment : initialCapacity;
	_elementData = new Object[initialCapacity];

	for(int ii = 0; ii < initialCapacity; ii++){
	    _elementData[ii] = null;
	}
    }

    public NLKVector(int initialCapacity){
	this(initialCapacity, 0);
    }

    public void add(int index, Object obj){
	// Writes at or beyond the current capacity are dropped without error.
	if(index < _elementData.length){
	    if(index > _highestInsertedIndex)
		_highestInsertedIndex = index;
	    _elementData[index] = obj;
	}
    }

    public Object elementAt(int index){
	if(index < _elementData.length)
	    return _elementData[index];
	return null;
    }

    public void ensureCapacity(int capacity){
	int oldVectorLen = _elementData.length;

	if(capacity > oldVectorLen) {
            Object[] oldData = _elementData;
            int      newCapacity = oldVectorLen;

            // Growth is in whole increments past the request: length 10, increment 10, capacity 25
            // loops to 20, then the final step gives 30.
            while(capacity > newCapacity + _incrementCapacity){
		newCapacity += _incrementCapacity;
	    }

	    newCapacity += _incrementCapacity;

            _elementData = new Object[newCapacity];
            System.arraycopy(oldData, 0, _elementData, 0, oldVectorLen);

	    oldData = null;
        }
    }

    /**
     * Counts up to the highest written index even if lower slots are null; an unused vector
     * reports 1 because the highest index starts at 0.
     */
    public int size(){
	return _highestInsertedIndex + 1;
    }

    public int capacity(){
	return _elementData.length;
    }

    /**
     * Keeps slots 0 through the highest written index and drops the rest.
     */
    public void trimToSize(){
	Object[] destArray = new Object[_highestInsertedIndex + 1];
	System.arraycopy(_elementData, 0, destArray, 0, destArray.length);
	_elementData = null;
	_elementData = destArray;
    }
}
