package com.hp.PanUtils;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits delimited text into string tokens. Results accumulate across parse calls; nothing clears
 * them.
 */
public class StringParser {

	private Vector results;					// vector that holds the parce value
	private String errString = null;		// error string

	/**
	 * Default Constructor
	 */
	public StringParser() {
		// setup the results
		results = new Vector(20, 20);
	}

	/**
	 * Parce the string.
	 * @param	inputStr		The string to parce.
	 * @param	delimiterStr	The string to delimiter.
	 * @return  null if successful otherwise err string.
	 */
	public String parseStringValues(String inputStr, String delimiterStr) {

		// parse up the string
		StringTokenizer str = new StringTokenizer(inputStr, delimiterStr);

		// init any exiting errors
		errString = null;

		// add all the tokens
		while (str.hasMoreTokens()) {
			// StringTokenizer treats each character of delimiterStr as a delimiter and skips empty
			// tokens, so "a,,b" gives "a" and "b".
			results.addElement(str.nextToken().trim());
		}

		return errString;
	}


	/**
	 * Parce the string.
	 * @param	inputStr		The string to parce.
	 * @param	delimiterStr	The string to delimiter.
	 * @param	delimiterSubStr	The string to delimiter in the sub-string.
	 * @return  null if successful otherwise err string.
	 */
	public String parseIntegerValues(String inputStr, String delimiterStr, String delimiterSubStr) {

		// parse up the string
		StringTokenizer str = new StringTokenizer(inputStr, delimiterStr);

		// init any exiting errors
		errString = null;

		while (str.hasMoreTokens()) {
			// For example, "1,3-5" with "," and "-" yields 1, 3, 4, 5.
			parseIntegerToken(str.nextToken().trim(), delimiterSubStr);
		}

		return errString;
	}


	/**
	 * Parce the string.  Ranges are not supported.
	 * @param	inputStr		The string to parce.
	 * @param	delimiterStr	The string to be used in delimiter.
	 * @return  null if successful otherwise err string.
	 */
	public String parseIntegerValues(String inputStr, String delimiterStr) {

		// parse up the string
		StringTokenizer str = new StringTokenizer(inputStr, delimiterStr);

		// init any exiting errors
		errString = null;

		// add all the int tokens
		while (str.hasMoreTokens()) {
			// With no sub-delimiter, "3-5" fails parseInt and becomes the error, while "-5" is
			// accepted as a negative value.
			parseIntegerToken(str.nextToken().trim(), null);
		}

		return errString;
	}

	/** 
	 * Parse a single integer token
	 * The supplied token may be in the form xx or xx-xx where - is the delimiter
	 * in the string
	 * @param	inputStr		The string to parce.
	 * @param	delimiter		The character that delimits the token
	 */
	private void parseIntegerToken(String inputStr, String delimiter) {
		int firstValue = 0;
		int secondValue = 0;

		// parse value if not integer
		if ((delimiter != null) && (inputStr.indexOf(delimiter) != -1)) {

			// parse the sub-string
			StringTokenizer str = new StringTokenizer(inputStr, delimiter);
			// "3-" or "1-2-3" do not split into exactly two parts and are reported as errors.
			if (str.countTokens() != 2) {
				// Only the first bad token is kept. Parsing goes on, so later valid single values
				// are still added.
				if (errString == null) {
					errString = inputStr;
				}
				return;
			}

			// parce the tokens.
			String firstValueStr = null;
			String secondValueStr = null;
			if (str.hasMoreTokens()) firstValueStr = str.nextToken();
			if (str.hasMoreTokens()) secondValueStr = str.nextToken();
			// Sub-values are not trimmed, so "3 - 5" fails.
			try {
				firstValue = Integer.parseInt(firstValueStr);
				secondValue = Integer.parseInt(secondValueStr);
				// check if ranged in oppisite order
				if (secondValue < firstValue) {
					int temp = firstValue;
					firstValue = secondValue;
					secondValue = temp;
				}
			} catch (NumberFormatException nfe) {
				// INTEGER: error-sub-string
				if (errString == null) {
					errString = inputStr;
				}
			}

			// add tokens based upon sub-string range.
			if (errString == null) {
				// Ranges are added only while no error is recorded, so after any bad token later
				// ranges are dropped. "5-3" was swapped above and also yields 3, 4, 5.
				for (int i = firstValue; i <= secondValue; i++) {
					results.addElement(Integer.toString(i));
				}
			}
		} else {
			// not sub-string being used, one value
			try {
				Integer.parseInt(inputStr);
				// Stored as written, so "007" stays "007", while range values are stored in plain
				// form. getInteger parses either back.
				results.addElement(inputStr);
			} catch (NumberFormatException nfe) {
				// INTEGER: error-sub-string
				if (errString == null) {
					errString = inputStr;
				}
			}
		}
	}


	/**
	 * Return the number of elements in the results list.
	 * @return  The number of elements in the results list.
	 */
	public int getCount() {
		return results.size();
	}


	/**
	 * Get an enumeration of all the elements in the results list.
	 * @return  An enumeration of all the elements in the results list.
	 */
	public Enumeration getEnumeration() {
		return results.elements();
	}


	/**
	 * Return the integer at the parameters specified index.
	 * @param index is the integer element to return.
	 * @return integer at the parameters specified index.
	 */
	public int getInteger(int index) {
		// Throws NumberFormatException for entries from parseStringValues that are not integers.
		return Integer.parseInt((String)results.elementAt(index));
	}


	/**
	 * Return the string at the parameters specified index.
	 * @param index is the string element to return.
	 * @return string at the parameters specified index.
	 */
	public String getString(int index) {
		return (String)results.elementAt(index);
	}


	public static void main(String[] args) {

		if (args.length == 0) {
			System.out.println("Usage: java StringParser <inputstring> ");
			System.exit(1);
		}

		// construct the string parser object to handle integers
		StringParser intSP = new StringParser();

		// Parce the string with integer values
		String errorResults1 = intSP.parseIntegerValues(args[0], ",", "-");
		if (errorResults1 != null) {
			// report the error results
			System.out.println("ERROR on Integer sub string: " + errorResults1);
		}
		else {
			// Show the integer parsing results
			for (int i = 0; i < intSP.getCount(); i++) {
				int value = intSP.getInteger(i);
				System.out.println("Integer value: " + Integer.toString(value));
			}
		}

		// construct the string parser to handle strings
		StringParser strSP = new StringParser();

		// Parce the string with string values
		String errorResults2 = strSP.parseStringValues(args[0], ",");
		if (errorResults2 != null) {
			// report the error results
			System.out.println("ERROR on sub string: " + errorResults2);
		}
		else {
			// Show the string parsing results
			for (int i = 0; i < strSP.getCount(); i++) {
				System.out.println("String value: " + strSP.getString(i));
			}
		}
	}
}
