// Stand-in for the indoor-map renderer (com.zalmevex.mapview): where the background tiles of a level come from
// and where they are kept; the map downloads the URL into the file.
package com.zalmevex.mapview;

public interface MapBackgroundTexture {
	String getImageURL(int level, int x, int y);

	String getImageFilePath(int level, int x, int y);
}
