/*
 * Stand-in for the sectioned grid adapter of the astickyheader library
 * (dev.dworks.libs.astickyheader), which no registry serves. The app only names the types.
 */
package dev.dworks.libs.astickyheader;

public class SimpleSectionedGridAdapter {

	public static class Section {
	}
}
