/*
 * Declares where a tapped item leads: the kind of destination from GOTOITEMTYPE plus the area,
 * item, URL and title it needs.
 */
package com.vallenor.library.model;

public interface ClickTarget {
	public enum GOTOITEMTYPE {
		None,
		Area,
		AreaItem,
		WebUrl,
		Email,
		PhoneNumber,
		SMSNumber,
		Video,
		Spotify,
		Elvanto
	}

	String getAreaId();

	String getAreaType();

	String getGotoItemId();

	GOTOITEMTYPE getGotoItemType();

	String getGotoUrl();

	String getTitle();

	boolean isUseExternalBrowser();

}
