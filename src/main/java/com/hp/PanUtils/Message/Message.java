package com.hp.PanUtils.Message;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up strings in a resource bundle for the default locale and formats them with
 * MessageFormat.
 */
public class Message
{
    /******** Private Class Constants ********/

    private String NEWLINE = System.getProperty("line.separator");
    private static final int EXIT_CODE_EXECUTION_ERROR = 1;


    /******** Private Objects ********/

    // Kept when the bundle cannot be read, so that lookups give their fallback text.
    private ResourceBundle m_bundle = new ListResourceBundle() {
        protected Object[][] getContents() { return new Object[0][]; }
    };
    private MessageFormat m_mf = null;
    private String m_bundleUrl = null;


    /******** Constructors ********/

    public Message(String bundle)
    {
        try
        {
            m_bundle = ResourceBundle.getBundle(bundle,Locale.getDefault());
        }
        catch (MissingResourceException e)
        {
            // The object is still built; m_bundle stays empty.
            System.err.println("ERROR: Could not read " + bundle + ".properties file.\n" + e.toString());
        }
	
        // One MessageFormat is reused by every formatting call. Each call reapplies its pattern,
        // so calls on one instance from several threads must not overlap.
        m_mf = new MessageFormat("");
	m_bundleUrl = bundle;
    }

    public Message(String bundle, boolean exitOnError)
    {
        try
        {
            m_bundle = ResourceBundle.getBundle(bundle,Locale.getDefault());
        }
        catch (MissingResourceException e)
        {
            System.err.println("ERROR: Could not read " + bundle + ".properties file.\n" + e.toString());
	    if (exitOnError == true)
	    {
		// Exits with status 1, only when exitOnError is true.
		System.exit(EXIT_CODE_EXECUTION_ERROR);
	    }
        }

        m_mf = new MessageFormat("");
	m_bundleUrl = bundle;
    }


    /******** Public Methods ********/

    /* Returns a string from the resource bundle specified in the constructor. */
    public String getStr(String s)
    {
        try
        {
            return (m_bundle.getString(s));
        }
        catch (MissingResourceException e)
        {
            // A missing key yields this text instead of an exception. The formatting variants then
            // use this text as their pattern.
            return ("ERROR: Could not load \"" + s +
                    "\" from  the " + m_bundleUrl +
                    ".properties file.");
        }
    }

    /* Returns a message from the resource bundle specified in the constructor.  Sets one parameter in
       the message with the passed in Object. */
    public String getStr(String s, Object arg)
    {
        Object[] mfArgs = { arg };
        return getStr(s, mfArgs);
    }

    /* Returns a message from the resource bundle specified in the constructor.  Sets parameters in
       the message with the passed in Object array. */
    public String getStr(String s, Object[] args)
    {
        // Bundle text is parsed as a MessageFormat pattern, so single quotes and braces are
        // syntax. For example "can't {0}" comes out as "cant {0}", with no substitution.
        m_mf.applyPattern( getStr(s) );
        return(m_mf.format(args));
    }

    /* Returns a string from the resource bundle specified in the constructor. */
    public String getStrWithDefault(String s, String strDefault)
    {
        try
        {
            // Fallback order: the key s, then strDefault used as a key, then strDefault itself.
            // For example, with no CA_HEADER key the literal "Corrective action: " is returned.
            return (m_bundle.getString(s));
        }
        catch (MissingResourceException e)
        {
	    try
	    {
		return (m_bundle.getString(strDefault));
	    }
	    catch (MissingResourceException mre)
	    {
		return (strDefault);
	    }
        }
    }

    /* Returns a message from the resource bundle specified in the constructor.  Sets one parameter in
       the message with the passed in Object. */
    public String getStrWithDefault(String s, String strDefault, Object arg)
    {
        Object[] mfArgs = { arg };
        return getStrWithDefault(s, strDefault, mfArgs);
    }

    /* Returns a message from the resource bundle specified in the constructor.  Sets parameters in
       the message with the passed in Object array. */
    public String getStrWithDefault(String s, String strDefault, Object[] args)
    {
        m_mf.applyPattern( getStrWithDefault(s,strDefault) );
        return(m_mf.format(args));
    }

    /* Returns a formatted error message from the resource bundle specified in the constructor. */
    public String getStrErrorMsg(String s)
    {
	// Layout: message, newline, cause header and DETAIL_s text, newline, action header and CA_s
	// text. Only the first part gets the arguments in the other overloads; a missing DETAIL_ or
	// CA_ key puts the error text in its place.
	return (getStr(s) + NEWLINE +
		getStrWithDefault("DETAIL_HEADER", "Probable cause: ") +
		getStr("DETAIL_" + s) + NEWLINE +
		getStrWithDefault("CA_HEADER", "Corrective action: ") +
		getStr("CA_" + s));
    }

    /* Returns a formatted error message from the resource bundle specified in the constructor.  Sets parameter
       in the message with the passed in Object. */
    public String getStrErrorMsg(String s, Object arg)
    {
	return (getStr(s,arg) + NEWLINE +
		getStrWithDefault("DETAIL_HEADER", "Probable cause: ") +
		getStr("DETAIL_" + s) + NEWLINE +
		getStrWithDefault("CA_HEADER", "Corrective action: ") +
		getStr("CA_" + s));
    }

    /* Returns a formatted error message from the resource bundle specified in the constructor.  Sets parameters
       in the message with the passed in Object array. */
    public String getStrErrorMsg(String s, Object[] args)
    {
	return (getStr(s,args) + NEWLINE +
		getStrWithDefault("DETAIL_HEADER", "Probable cause: ") +
		getStr("DETAIL_" + s) + NEWLINE +
		getStrWithDefault("CA_HEADER", "Corrective action: ") +
		getStr("CA_" + s));
    }

    public Enumeration getKeys()
    {
        return( m_bundle.getKeys() );
    }

}
