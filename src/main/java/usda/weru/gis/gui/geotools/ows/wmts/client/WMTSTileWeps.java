/*
 * A WMTS tile whose constructors take the owning service's cache loader as the image loader and
 * keep the cache directory's name; image loading is inherited unchanged.
 */
package usda.weru.gis.gui.geotools.ows.wmts.client;

import java.awt.image.BufferedImage;

import org.geotools.tile.TileService;
import org.geotools.tile.impl.ZoomLevel;

public class WMTSTileWeps extends WMTSTile {
    	
	private final String cacheDirName;
	
    public WMTSTileWeps(final int x, final int y, final ZoomLevel zoomLevel, final TileService service) {
        super(x,y,zoomLevel,service);
        // The service must be a WMTSTileServiceWeps with its cache loader already set, or the cast
        // or the next line's field access throws.
        setImageLoader(((WMTSTileServiceWeps) service).getCacheLoader());
        cacheDirName = ((WMTSTileServiceWeps) service).getCacheLoader().cacheDirectory.getName();
    }
    public WMTSTileWeps(final WMTSTileIdentifier tileIdentifier, final TileService service){
    	super(tileIdentifier,service);
        setImageLoader(((WMTSTileServiceWeps) service).getCacheLoader());
        cacheDirName = ((WMTSTileServiceWeps) service).getCacheLoader().cacheDirectory.getName();
    }
    
	@Override
	public BufferedImage getBufferedImage() {
		return super.getBufferedImage();
	}
	
	
}
