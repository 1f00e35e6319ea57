/*
 * A checked exception declared by the float window data-access methods.
 */
package com.pritalio.core.exception;

public class EfunException extends Exception {

	private static final long serialVersionUID = 1L;
}
