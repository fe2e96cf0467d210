package us.quadenia.cmapsearch.util.spchker;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Callbacks for the component that runs the spell checker: load, exception, completion and
 * cannot-run notices, plus placement of spell-checking dialogs.
 */
public interface SpchkerCaller {


  // notifies that the dictionary has been loaded
  public void SpchkerDLoaded();

  public void SpchkerXcp(Exception xcp);

  public void SpchkerDone();

  public void SpchkerCannotRun(String why);

  /**
   * Centers a spell-checking dialog to the spellcheck dialog preference
   *
   * @param dlg Dialog to be centered
   *
   */
  public void centerSpchkDialog(JDialog dlg) ;

  /**
   * Preferred position of dialog for user action<br>
   * - Currently used to center dialogs for usr interaction
   *
   */
  public int getPrefDlgX() ;

  /**
   * Preferred position of dialog for user action<br>
   * - Currently used to center dialogs for usr interaction
   *
   */
  public int getPrefDlgY() ;

  public JFrame getParentFrame();

}
