// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (not the real library), written from the game's callers:
// opens the asset PNG at basePath + name and takes the region's size from its IHDR header.
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.AssetManager;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {
	private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
	private static final int IHDR = 0x49484452;
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		return createFromAsset(pAtlas, pContext.getAssets(), pAssetPath, pX, pY);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pX, final int pY) {
		final int[] size = readPngSize(pAssetManager, sAssetBasePath + pAssetPath);
		return new TextureRegion(pAtlas, pX, pY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
		final int[] size = readPngSize(pAssetManager, sAssetBasePath + pAssetPath);
		return new TiledTextureRegion(pAtlas, pX, pY, size[0], size[1], pTileColumns, pTileRows);
	}

	/** Width and height from the PNG's IHDR chunk; a missing or unreadable file fails as a load would. */
	private static int[] readPngSize(final AssetManager pAssetManager, final String pPath) {
		try (InputStream in = pAssetManager.open(pPath); DataInputStream data = new DataInputStream(in)) {
			if (data.readLong() != PNG_SIGNATURE) {
				throw new IllegalArgumentException("Not a PNG: " + pPath);
			}
			data.readInt(); // chunk length
			if (data.readInt() != IHDR) {
				throw new IllegalArgumentException("No IHDR in PNG: " + pPath);
			}
			return new int[] { data.readInt(), data.readInt() };
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + pPath, e);
		}
	}
}
