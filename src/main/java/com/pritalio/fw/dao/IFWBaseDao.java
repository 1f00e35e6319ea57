/*
 * Data access for float-button status and the game server's announcement address.
 */
package com.pritalio.fw.dao;

import com.pritalio.core.exception.EfunException;

public interface IFWBaseDao {

	String getBtnStatus() throws EfunException;

	String getGSAnnounceURL() throws EfunException;
}
