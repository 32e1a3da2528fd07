/*
 * Stand-in for the Adobe AIR runtime's FREExtension (not to be had here): the interface an
 * extension implements for AIR, which calls initialize, then createContext, then dispose.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
