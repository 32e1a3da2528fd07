/*
 * Stand-in for the Adobe AIR runtime's FREFunction: one native function that AIR calls by the
 * name the context's getFunctions() gives it.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
