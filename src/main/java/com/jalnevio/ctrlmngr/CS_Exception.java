/*
 * Unchecked exception for parse and setup errors. The description is kept only in its own field,
 * so toString shows it behind a fixed prefix while getMessage returns null.
 */
package com.jalnevio.ctrlmngr;

public class CS_Exception extends RuntimeException {
	private String descr;
	public CS_Exception(String descr) {
		this.descr = descr;
	}
	public String toString() {
		return "ConfigIt Exception : " + descr;
	}
}
