/*
 * Declares a public class that has no fields, constructors or methods of its own.
 */
package us.quadenia.cmapsearch.util.encoders;

public class XMLMapEncoder {
}
