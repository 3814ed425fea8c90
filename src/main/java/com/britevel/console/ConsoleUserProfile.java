/*
 * Parses an INI-like profile from a byte stream into two lists of key/value records and one
 * configuration setting. The constructor stores the connection strings, runs readProfile over the
 * whole stream, closes it, and rejects a profile that yields no selection or content records.
 * readProfile routes each finished line by the current section header: selection and content lines
 * become String[2] records in their vectors, and configuration lines go to setProperty. Callers
 * then read the records through the two Enumeration accessors.
 */
package com.britevel.console;

import com.britevel.dbapi.DBAPIEvent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * ConsoleUserProfile
 *
 * Reads in a user profile and contains lists of user-defined selection
 * and content frame nodes.
 */
public class ConsoleUserProfile {
    private String srv;
    private String usr;
    private String pwd;
    private InputStream is;
    /**
     * Each element is a String[2] of {key, value}; value is null when a line holds only a key.
     */
    private Vector selectionObjects = new Vector();
    private Vector contentObjects = new Vector();
    private DBAPIEvent selNode = null;
    
    public ConsoleUserProfile(InputStream is, String srv, String usr, String pwd) 
        throws Exception {
        
        this.is = is;
        this.srv = srv;
        this.usr = usr;
        this.pwd = pwd;

        readProfile();
        
        // The stream is closed here after parsing, so it cannot be read again afterwards.
        is.close();
        
        // A profile with only a configuration section still throws here, since configuration lines
        // never enter either list.
        if(selectionObjects.size() == 0 && contentObjects.size() == 0) 
            throw new Exception("Error loading user profile.");
    }
    
    private void readProfile() {
        int b;        
        BufferedInputStream bis = new BufferedInputStream(is);
        StringBuffer sb = new StringBuffer();
        String cap = null;
        String val = null;
        
        boolean quoted = false;
        boolean comment = false;
        // section is -1 outside any known section (lines are skipped), 0 while reading a header
        // name, and 1, 2 or 3 for selection, content and configuration.
        int section = -1;
        
        try {
            while((b = bis.read()) >= 0) {       
                char c = (char)b;
                
                if(comment) {
                    if(c == '\n' || c == '\r')
                        comment = false;
                    else
                        continue;
                }
                else             
                if(c == ';') {    
                    comment = true;
                    continue;
                }
                
                /* An unterminated quote ends at the end of the line. */
                if(quoted) {
                    if(c == '\n' || c == '\r')
                        quoted = false;
                }
                
                /* Handle quoted values. */
                if(c == '"' || c == '\'') {
                    // Quote characters are never stored; they only switch whether '=' and spaces
                    // are kept as text.
                    quoted = !quoted; /* Toggle quote flag. */
                }
                
                /* Handle section definition. */
                else if(!quoted && c == '[') {
                    // An unquoted '[' anywhere starts a new header and drops any half-read line.
                    sb.setLength(0);
                    cap = null;
                    val = null;
                    section = 0;
                }

                else if(section == 0) {   
                    if(c == '\n' || c == '\r')
                        continue;
                    
                    if(!quoted && c == ']') {
                        if(sb.length() == 0) {
                            section = -1; /* Error */
                            continue;
                        }
                                    
                        String str = sb.toString();
                        sb.setLength(0);

                        // Names match ignoring case, so "[Selection Frame]" gives 1; an unknown
                        // name sets -1, and lines are ignored until the next '['.
                        if(str.equalsIgnoreCase("selection frame")) 
                            section = 1;
                        else if(str.equalsIgnoreCase("content frame"))
                            section = 2;
                        else if(str.equalsIgnoreCase("configuration"))
                            section = 3;
                        else
                            section = -1;
                    }
                    else                    
                        sb.append(c);
                }
                
                /* Handle values. */
                else if(section <= 0) 
                    continue;
                
                else if(c == '\n' || c == '\r') {
                    /* Handle boolean value case. */
                    if(cap == null) {
                        // A blank line, including the second half of "\r\n", is skipped; otherwise
                        // a line with no separator becomes a key with a null value.
                        if(sb.length() == 0) 
                            continue;
                        else
                            cap = sb.toString();
                    }
                    else if(val == null && sb.length() > 0) {
                        val = sb.toString();
                    }

                    String [] s = new String[2];
                    s[0] = cap;
                    s[1] = val;
                  
                    switch(section) {
                        case 1:
                            selectionObjects.addElement(s);
                            break;
                        case 2:
                            contentObjects.addElement(s);
                            break;
                        case 3:
                            this.setProperty(cap, val);
                            break;
                    }
                    
                    // Only a '\n' or '\r' emits a record, so a last line with no line ending is
                    // never stored.
                    cap = null;
                    val = null;  
                    sb.setLength(0);
                }
                else if((c == '=' || Character.isSpaceChar(c)) && cap == null && sb.length() > 0) {
                    /* Assume everything is now the value. */
                    cap = sb.toString();
                    // The first '=' or space after some key text ends the key; spaces and '='
                    // before the value are then skipped because the buffer is empty, while inner
                    // and trailing spaces of the value are kept.
                    sb.setLength(0);
                }
                else if(sb.length() > 0 || 
                    (quoted || (c != '=' && !Character.isSpaceChar(c))))
                    sb.append(c);
            }
        }
        catch(Exception ex) {
            // A read failure ends parsing; records gathered before it stay, and the constructor's
            // empty check decides whether that is enough.
            ex.printStackTrace();
        }
    }
    
    public Enumeration selectionObjects() {
        return selectionObjects.elements();
    }
    
    public Enumeration contentObjects() {
        return contentObjects.elements();
    }
    
    public DBAPIEvent getSelNode() {
        return selNode;
    }
    
    public void setProperty(String key, String value) {
        // Only the key "selnode", in any case, has an effect: the old node is cleared before the
        // value is handed to getSelNode.
        if(key.toLowerCase().compareTo("selnode") == 0) {
            selNode = null;
            getSelNode(value);
        }
    }
    
    private void getSelNode(String ip) {
    }
}
