/*
 * A Web Mercator tile service whose constructor creates a cache directory chosen from the base URL
 * and installs a CachedImageLoaderWeps over it. The loader is therefore set before any tile asks
 * for it. Every instance hands out one static tile factory.
 */
package usda.weru.gis.gui.geotools.tile.impl.osm;

import java.io.File;

import org.geotools.tile.TileFactory;
import org.geotools.tile.impl.WebMercatorTileService;

import usda.weru.gis.gui.geotools.tile.TileServiceWepsIf;
import usda.weru.gis.gui.geotools.tile.util.CachedImageLoaderWeps;
import usda.weru.util.About;

public class OSMServiceWeps extends WebMercatorTileService implements TileServiceWepsIf {

	private static final TileFactory tileFactory = new OSMTileFactoryWeps();

	public OSMServiceWeps(String name, String baseUrl) {
		super(name, baseUrl);
		File cacheDir = initCacheDir();
		setCacheLoader(new CachedImageLoaderWeps(cacheDir));
	}

	@Override
	public File initCacheDir() {
		File cacheDir = About.getWepsCacheDirTiles();
		// A base URL containing tile.openstreetmap.org caches under "openstreetmap"; every other
		// URL shares "other".
		if (getBaseUrl().contains("tile.openstreetmap.org")) {
			cacheDir = new File(cacheDir, "openstreetmap");
		} else {
			cacheDir = new File(cacheDir, "other");
		}
		// The result of mkdirs is ignored, so an existing directory is reused.
		cacheDir.mkdirs();
		return cacheDir;
	}

	/**
	 * Zoom levels 0 and 1 have no scale (NaN); each later value is half the one before, truncated,
	 * e.g. 147914381 to 73957190.
	 */
	private static double[] scaleList = new double[] { Double.NaN, Double.NaN, 147914381.0, 73957190.0, 36978595.0,
			18489297.0, 9244648.0, 4622324.0, 2311162.0, 1155581.0, 577790.0, 288895.0, 144447.0, 72223.0, 36111.0,
			18055.0, 9027.0, 4513.0, 2256.0, 1128.0, 564.0, 282.0, 141.0, 70.0 };

	public double[] getScaleList() {
		return scaleList;
	}

	@Override
	public TileFactory getTileFactory() {
		return tileFactory;
	}
	
	CachedImageLoaderWeps cachedImageLoader = null;
    @Override
    public void setCacheLoader(CachedImageLoaderWeps cl)
    {
    	cachedImageLoader = cl;
    }
    @Override
    public CachedImageLoaderWeps getCacheLoader()
    {
    	return cachedImageLoader;
    }

}
