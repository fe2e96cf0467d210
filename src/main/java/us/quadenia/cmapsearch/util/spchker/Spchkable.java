package us.quadenia.cmapsearch.util.spchker;

import java.util.Vector;

/**
 * An interface for all classes that hold Strings which may be checked by the
 * spell checker
 */
public interface Spchkable {

  /**
   * Number of strings held; getString, setString and checked each take an index into these
   * strings.
   */
  public int getNumStrings();
  
  /**
   * Must return the string at <b>index</b>
   *
   */
  public String getString(int index);
  
  /**
   * Sends the result of checking the string at index <b>i</b> to its holder
   *
   * @param i Index of the checked string
   * @param vcStrings Strings reported for the checked string; may be null
   * @param stages Criteria to use when reporting
   * @param whatdo Action chosen for the checked string
   * @param str_cur Current text of the checked string
   */
  public void checked(int i, Vector vcStrings, int stages, char whatdo, String str_cur);
  
  /**
   * Must set the string at index <b>i</b> inside of the Spchkable; allows a Spchkable to
   * receive the necessary corrections
   *
   */
  public void setString(int i, String value);
}
