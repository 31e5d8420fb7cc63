/*
 * Contract for plug-in URL handlers: AppUrlManager uses getParserName to replace duplicates,
 * isMyUrl to choose a handler and gotoUrl to open the URL.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;

/** A handler for one URL scheme, registered with AppUrlManager. */
public interface AppUrlParserIntf {
	String getParserName();

	String getDescribe();

	String getSampleUrl();

	String getUrlProtocol();

	boolean isMyUrl(String url);

	boolean gotoUrl(Context context, String url);
}
