/*
 * Single no-argument callback for the closing of a pay page.
 */
package com.pritalio.payPageClose;

public interface PayPageCloseListener {

	void payPageClose();
}
