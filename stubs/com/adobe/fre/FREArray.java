/*
 * Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array of FREObjects.
 */
package com.adobe.fre;

public class FREArray extends FREObject {
	private final FREObject[] elements;

	public FREArray(FREObject... elements) {
		super(elements);
		this.elements = elements;
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
		return elements.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
		return elements[(int) index];
	}
}
