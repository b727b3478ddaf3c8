/*
 * A 256-pixel Web Mercator tile whose extent comes from its identifier and whose image URL is the
 * service base URL joined to the identifier code and ".png". Images are fetched over HTTP through
 * SimpleHttpClientGeo with a fixed User-Agent header. loadImageTileImage opens that stream,
 * decodes it and closes it.
 */
package usda.weru.gis.gui.geotools.tile.impl.osm;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.geotools.image.io.ImageIOExt;
import org.geotools.tile.Tile;
import org.geotools.tile.TileIdentifier;
import org.geotools.tile.TileService;
import org.geotools.tile.impl.WebMercatorTileFactory;
import org.geotools.tile.impl.ZoomLevel;
import org.geotools.tile.impl.osm.OSMTileIdentifier;

import usda.weru.gis.gui.geotools.data.ows.SimpleHttpClientGeo;

public class OSMTile extends Tile {

    public static final int DEFAULT_TILE_SIZE = 256;

    private TileService service;

    private Map<String, String> headers;

    public OSMTile(int x, int y, ZoomLevel zoomLevel, TileService service) {
        // The identifier carries the service name along with the column, row and zoom level.
        this(new OSMTileIdentifier(x, y, zoomLevel, service.getName()), service);
    }

    public OSMTile(TileIdentifier tileName, TileService service) {
        super(tileName, WebMercatorTileFactory.getExtentFromTileName(tileName), DEFAULT_TILE_SIZE);
        this.service = service;

        headers = new HashMap<String, String>();
        headers.put("User-Agent", "Geotools Http client");
    }

    @Override
    public URL getUrl() {
    	// Plain concatenation, so the base URL must already end with whatever separator the code
    	// needs.
    	String templ = service.getBaseUrl() + getTileIdentifier().getCode() + ".png";
        try {
            return new URL(templ);
        } catch (Exception e) {
            String mesg = "Cannot create URL from " + templ;
            // A malformed URL surfaces as an unchecked exception wrapping the cause.
            throw new RuntimeException(mesg, e);
        }
    }
    
	public BufferedImage loadImageTileImage(Tile tile) throws IOException {
		// The image is read from this tile's own URL; try-with-resources closes the stream even
		// when decoding throws.
		try (InputStream is = setupInputStream()){
			BufferedImage img = ImageIOExt.readBufferedImage(is);
			return img;
		} 
	}
    /**
     * Each call opens a new connection; the caller owns the returned stream and must close it.
     */
    public InputStream setupInputStream() throws IOException{
        SimpleHttpClientGeo client = new SimpleHttpClientGeo();
        return client.get(getUrl(), headers).getResponseStream();
    }
    
}
