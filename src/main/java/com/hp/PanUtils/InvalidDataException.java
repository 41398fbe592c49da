/*
 * Exception whose getMessage returns the string given to the constructor or, with no argument, the
 * "invalidData" text from a Message resource, falling back to "Invalid Data".
 */
package com.hp.PanUtils;

import com.hp.PanUtils.Message.Message;

public class InvalidDataException extends Exception {
    private String m_message;

    public InvalidDataException() {
	Message rb = new Message("com/hp/Array2001Mgr/common/baseResource");
	m_message = rb.getStrWithDefault("invalidData", "Invalid Data");
    }

    public InvalidDataException(String msg)  {
	m_message = msg;
    }

    /**
     * @override
     *
     * @return 	The string containing the error message
     */
    public String getMessage() {
	return m_message;
    }
}
