/*
 * A Hashtable whose String keys are replaced by DictioUtil.getMainRoot on put, get and
 * containsKey, so word forms with the same root share one entry. Non-String keys, or a null
 * DictioUtil, pass through unchanged.
 */
package us.quadenia.cmapsearch.common;

import java.util.Hashtable;

import us.quadenia.cmapsearch.util.DictioUtil;

public class StemHashtable extends Hashtable
{
    public DictioUtil _dictioUtil = null;

    public StemHashtable()
    {
        super();
        _dictioUtil = new DictioUtil();
    }

    public StemHashtable(DictioUtil dictioUtil){
        super();
        _dictioUtil = dictioUtil;
    }

    /** @see java.util.Hashtable#put(Object, Object) */
    public Object put(Object key, Object value){
        return super.put(convertKey(key), value);
    }

    /** @see java.util.Hashtable#get(Object) */
    public Object get(Object key){
        return super.get(convertKey(key));
    }

    /** @see java.util.Hashtable#containsKey(Object) */
    public boolean containsKey(Object key) {
        return super.containsKey(convertKey(key));
    }

    /** Retrieves the value corresponding to the given key without converting the
     * key explicitly.
     */
    public Object getNoTransformKey(String key){
        // Matches only if the caller passes a key already in its stored, converted form.
        return super.get(key);
    }

    public Object convertKey(Object key){
        if(_dictioUtil != null && key instanceof String)
            return _dictioUtil.getMainRoot((String)key);
        else
            return key;
    }
}
