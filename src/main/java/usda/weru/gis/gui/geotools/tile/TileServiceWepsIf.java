/*
 * Tile services that create a disk cache directory and hold the image cache loader.
 */
package usda.weru.gis.gui.geotools.tile;

import java.io.File;

import usda.weru.gis.gui.geotools.tile.util.CachedImageLoaderWeps;

public interface TileServiceWepsIf {
	File initCacheDir();
	void setCacheLoader(CachedImageLoaderWeps cacheLoader);
	
	CachedImageLoaderWeps getCacheLoader();

}
