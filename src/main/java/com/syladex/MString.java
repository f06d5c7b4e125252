/*
 * Splits a stored string at the last occurrence of two separator characters into the parts before,
 * between and after them.
 */
package com.syladex;

public class MString{
    
    
    private String fullString;
    private char pathSeparator;
    private char extensionSeparator;

    public MString(String value, char pathSep, char extSep){
        fullString = value;
        pathSeparator = pathSep;
        extensionSeparator = extSep;
    }

    /**
     * Without the extension separator, lastIndexOf gives -1, so the whole string is returned.
     */
    public String extension(){
        int dot = fullString.lastIndexOf(extensionSeparator);
        return fullString.substring(dot + 1);
    } 
    /**
     * With ' ' and '=', "x ab=5" gives "ab"; throws when '=' is missing or sits before the last
     * space.
     */
    public String filename(){
        int dot = fullString.lastIndexOf(extensionSeparator);
        int sep = fullString.lastIndexOf(pathSeparator);
        return fullString.substring(sep + 1, dot);
    }
    /**
     * Throws when the path separator is absent.
     */
    public String path(){
        int sep = fullString.lastIndexOf(pathSeparator);
        return fullString.substring(0, sep);
   }
    
}
