package usda.weru.gis.gui.geotools.tile.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.geotools.tile.ImageLoader;
import org.geotools.tile.Tile;
import org.geotools.util.logging.Logging;

import usda.weru.gis.gui.geotools.image.io.ImageIOExtWeps;
import usda.weru.gis.gui.geotools.tile.impl.osm.OSMTileWeps;

/**
 * An implementation of the {@link org.geotools.tile.ImageLoader} interface that loads an image from a URL and caches it on a local disk.
 */
public class CachedImageLoaderWeps implements ImageLoader
{
	private ImageIOExtWeps imageIOExtWepsUrl;
	private ImageIOExtWeps imageIOExtWepsFile;

    private static final Logger LOGGER = Logging.getLogger(CachedImageLoaderWeps.class);

    public final File cacheDirectory;

    public CachedImageLoaderWeps(final File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
        imageIOExtWepsUrl = new ImageIOExtWeps();
        imageIOExtWepsFile = new ImageIOExtWeps();
    }

    public File getCacheFile(Tile tile)
    {
        // The file name comes only from the tile id, so tiles with the same id share one cache
        // file.
        return new File(cacheDirectory, tile.getId() + ".png");
    }

    public boolean isTileCached(Tile tile)
    {
        // Only existence is checked; any file present counts as a hit.
        return getCacheFile(tile).exists();
    }

    /**
     * Load and cache an image from a web service
     */
    public BufferedImage loadImageTileImage(Tile tile) throws IOException {
    	BufferedImage img = null;
        File imgFile = getCacheFile(tile);
        // A cached file is always preferred, so no network request is made for it.
        if (imgFile.exists())
        {
                // Load an image from a file on disk
            try (FileImageInputStream stream = new FileImageInputStream(imgFile)) {
                img = imageIOExtWepsFile.readBufferedImage(stream);
            }

        } else {
			InputStream stream;
			// OSMTileWeps tiles open their stream through their own setupInputStream instead of a
			// plain URL connection.
			if (tile instanceof OSMTileWeps) {
				stream = ((OSMTileWeps) tile).setupInputStream();
			} else {
				stream = tile.getUrl().openStream();
			}
			// Caching in memory lets the decoder seek back on a network stream that cannot seek.
			// Both streams are closed once the image is read, also when decoding fails.
			try (stream; MemoryCacheImageInputStream mstream  = new 	MemoryCacheImageInputStream(stream)) {
				img = imageIOExtWepsUrl.readBufferedImage(mstream);
			}
            // A null decode writes no file, so the next call downloads the tile again.
            if(img != null){
                // Always saved as PNG, whatever format the server sent.
                ImageIO.write(img, "png", imgFile);
            }
		}
		return img;
    }
}
