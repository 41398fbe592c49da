package com.hp.PanUtils;

/**
 * This is a utility class to print a binary in a hex and ascii form.
 *
 */

public class HexAsciiDisplay {

    private static final int _maxCol		= 16;

    /**
     * Converts the int to a hex string.
     * @param b		int value to be converted
     * @param ln	number of columns to left-append to
     */
      public static String toHex(int b, int ln)
    {
	String s;
	String pad;

	pad = ln < 0 ? " " : "0";
	ln = java.lang.Math.abs(ln);
			
	s = Integer.toHexString(b);
	while (s.length() < ln)
	    s = pad + s;

	// return s "tail" ln chars
	return s.substring(s.length() - ln);
    }

    /**
     * Converts the byte array to a hex string.
     * @param buf	byte array to be converted
     */
      public static String Hexify(byte[] buf)
    {
	String s="";
	int i;

	for (i = 0; i < buf.length; i++)
	    s += HexAsciiDisplay.toHex(buf[i], 2) + " ";

	return s;
    }

    /**
     * Prints out an ascii display of a buffer of bytes.
     * @param buf	byte array to be printed
     * @param l		number of bytes to be displayed
     */
    public static void print(byte[] buf, int l)
    {
	System.out.print(HexAsciiDisplay.printToString(buf, l));
    }

    /**
     * Returns a string of an ascii display of a buffer of bytes.
     * @param buf	byte array to be printed
     * @param l		number of bytes to be displayed
     */
    public static String printToString(byte[] buf, int l)
    {
    String out;
	int len;
	int off;
	int i;
	int r, rows;
	int c;

	out = "";
	len = l < buf.length ? l : buf.length;
	off = 0;
	// Rounds up: 20 bytes give 2 rows. A zero or negative l gives no rows and an empty string.
	rows = (len + _maxCol - 1) / _maxCol;

	for (r = 0; r < rows; r++) {
	    for (c = 0; c < _maxCol; c++) {
		// Each row covers 16 bytes. A row prefix is the offset in 4 space-padded hex digits and a
		// colon, e.g. 16 gives "  10:".
		i = r * _maxCol + c;
		if (c == 0)
		    out += toHex(i, -4) + ":";
		if (c % 4 == 0)
		    out += " ";

		// Missing bytes in the last row become blanks so the ASCII column stays aligned.
		if (i >= len)
		    out += "  ";
		else
		    out += toHex(buf[i], 2);
	    }
	    for (c = 0; c < _maxCol; c++) {
		i = r * _maxCol + c;
		if (c == 0)
		    out += " ";
		if (i >= len)
		    break;
		if (buf[i] < 0 || Character.isISOControl((char)buf[i]))
		    out += ".";
		else
		    out += (char)buf[i];
	    }
	    out += System.getProperty("line.separator");
	}

    return out;
	}

}
