/*
 * Contract that takes form fields plus a preferred and a spare URL and answers one string.
 */
package com.pritalio.network;

import java.util.Map;

public interface EfunAnnouncement {

	String checkAnnouncementIsOpen(Map<String, String> dataMap, String preUrl, String spaUrl);
}
