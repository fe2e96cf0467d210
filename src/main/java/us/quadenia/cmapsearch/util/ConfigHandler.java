package us.quadenia.cmapsearch.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is responsible for loading the configuration parameters from 
 * a config file. The file is looked up in the current directory and then
 * in the ../lib/ directory. Values may be overridden through Java system
 * properties. If no configuration file can be found, 
 * an empty properties table is built and the program is allowed to continue.
 */

public class ConfigHandler {
    
    private Properties _serverProps;
    private String _configFile = null;
    
    /**
     * Loads the configuration from the given config file name.
     */
    public ConfigHandler(String configFileName) {
        // initProps calls the overridable getDefaultProperties, so a subclass override runs before
        // the subclass's own fields are initialized and must not rely on them.
        initProps(configFileName);
    }
    
    /**
     * Gets the string associated with a key. If this property has been specified
     * in the config file, the supplied value is returned. Otherwise, the method
     * checks if this property has been set through the command-line, and returns
     * such value.
     */
    public String getString(String key) {
        // Keys known at load time already carry any -D override from initProps. The system
        // property is consulted here only for keys absent from the table, and for those it is read
        // live on every call.
        String s = _serverProps.getProperty(key);
        if (s == null) {
            s = System.getProperty(key);
        }
        return s;
    }
    
    /**
     * Same as the method above but if the key can not be matched, a
     * default value is returned.
     */
    public String getString(String key,String defaultValue) {
        String tmp = getString(key);
        if (tmp == null) {
            tmp = defaultValue;
        }
        return tmp;
    }
    
    /**
     * Locates a given config file relative to specific paths, and 
     * returns the absolute path to this file, or null if it is not found.
     */
    public String locateConfigFile(String filename) {
        String ret = null;
        
        ///// First, check for the file in the current directory
        File f = new File(filename);
        // A relative name resolves against the working directory, and isFile rejects a directory
        // of the same name.
        if (f.isFile()) {
            ret = f.getAbsolutePath();
        }
        
        ///// and see if it exists in the ../lib directory.
        if (ret == null) {
            // This is also relative to the working directory, not to the location of the class.
            f = new File("../lib/"+filename);
            if (f.isFile()) {
                ret = f.getAbsolutePath();
            }
        }
        return ret;
    }
    
    /**
     * Subclasses should override this method to add specific default properties.
     */
    public Properties getDefaultProperties() {
        System.out.println("ServerConfig :: getDefaultProperties() has not been"+
                           " overriden. ** WARNING **");
        return new Properties();
    }
    
    /**********************************************************
     * Private code 
     **********************************************************/
    
    /**
     * Reads config file, calls a method to initialize defaults, and then
     * copy keys from the file to the local properties. 
     */
    private void initProps(String configFileName) {
        // A null path means no file was found. loadPropsFromFile then returns an empty table, so
        // only defaults and system properties apply.
        _configFile = locateConfigFile(configFileName);
        if( _configFile == null) {
            System.out.println("ServerConfig :: config file [" + 
                               configFileName + "] was NOT found.");
        } else {
            System.out.println("ServerConfig :: config file [" + 
                               configFileName + "] WAS found.");
        }
        
        //----- Init props to defaults
        _serverProps = getDefaultProperties();
        // An override may return null; an empty table keeps the later steps from failing.
        if(_serverProps == null ) _serverProps = new Properties();
        
        //// now override the defaults with props found in file
        Properties configFileProps = loadPropsFromFile(_configFile);
        // Null means the file was found but could not be read, and the defaults are then kept
        // unchanged.
        if (configFileProps != null) {
            for (Enumeration e = configFileProps.propertyNames() ; e.hasMoreElements() ;) {
                String key = (String) e.nextElement();
                String value = configFileProps.getProperty(key);
                _serverProps.setProperty(key,value);
            }
        }
        
        //// finally, see if in a commandline java option a value has been set for a
        //// given property
        Vector savedOptions = new Vector();
        for (Enumeration e = _serverProps.propertyNames();e.hasMoreElements();) {
            savedOptions.add(e.nextElement());
        }
        for (Enumeration e = savedOptions.elements();e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = System.getProperty(key);
            if (value != null) {
                _serverProps.setProperty(key,value);
            }
        }
    }
    
    
    /**
     * Utility function to extract props from a simple properties file. 
     * Returns null if the file could not be read.
     */
    private Properties loadPropsFromFile(String f) {
        Properties props = new Properties();	   
        // An empty table is returned for a missing path, as opposed to null, which marks a read
        // failure.
        if (f == null) {
            return props;
        }
        try (java.io.FileInputStream fis = 
                new FileInputStream(f)) {	   
            props.load(fis);	   
        } catch(Exception e) {
            // Any failure, including a parse error, discards the whole file rather than keeping
            // partial entries.
            props = null;
        }
        return props;	
    }
    
}
