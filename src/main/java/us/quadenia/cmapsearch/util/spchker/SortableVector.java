/*
 * Sorts its elements in place, ascending by their toString() text, with a recursive
 * Hoare-partition quicksort.
 */
package us.quadenia.cmapsearch.util.spchker;

import java.util.Enumeration;
import java.util.Vector;

// Sorts using quicksort algorithm
public class SortableVector extends Vector {

	public SortableVector( int nMax ) { super(nMax); }
	public SortableVector( Vector vec ) {
		super( vec.size() + 1 );  // + 1 to avoid vector being sized 0

		int  nMax = vec.size();
		for( int i = 0;  i < nMax;  i ++ ) addElement( vec.elementAt( i ) );
	}
	public SortableVector( Enumeration e ) {  // Doesn't optimize well, because we
		Vector vec = new Vector();               //  don't know how much capacity to use
		while( e.hasMoreElements() ) addElement( e.nextElement() );
	}
	public SortableVector( Enumeration e, int nMax ) {
		Vector vec = new Vector( nMax+1 );
		while( e.hasMoreElements() ) addElement( e.nextElement() );
	}

	/**
	 * An empty vector gives r = -1, so nothing is done.
	 */
	public void sort() {  quickSort( 0, size()-1 );  }

	private void quickSort( int p, int r ) {
		if( p<r ) {
			int q = quickSortPart( p, r );
			// The left part ends at q, not q-1, because the pivot may lie anywhere in p..q.
			quickSort( p, q );
			quickSort( q+1, r );
		}
	}
	private int quickSortPart( int p, int r ) {
		// The first element's text is the pivot, and both scans stop on elements equal to it,
		// which keeps them inside p..r.
		String pivot = elementAt( p ).toString();
		int ctBeg = p - 1;
		int ctEnd = r + 1;

		for( ;; ) {
			while( elementAt(--ctEnd).toString().compareTo( pivot ) > 0 ) ;
			while( elementAt(++ctBeg).toString().compareTo( pivot ) < 0 ) ;
			if( ctBeg < ctEnd ) {
				Object tmpValue = elementAt( ctBeg );
				setElementAt( elementAt( ctEnd ), ctBeg );
				setElementAt( tmpValue, ctEnd );
			} else {
				// For ["b","a","c"], one swap gives ["a","b","c"], then the scans cross and 0 is
				// returned.
				return ctEnd;
			}
		}
	}

}
