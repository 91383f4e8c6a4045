// Stand-in for AndEngine's TMXLoader (not the real library), written from the game's callers: reads an orthogonal .tmx map from assets.
package org.andengine.extension.tmx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.content.res.AssetManager;

public class TMXLoader {
	/** The flip flags in the top bits of a global tile ID. */
	private static final int FLIP_FLAGS = 0xE0000000;

	private final AssetManager mAssetManager;

	/**
	 * The texture and vertex buffer managers are ignored in this stub, while AndEngine's TMXLoader
	 * keeps them to build the tileset textures and the layers' vertex buffers.
	 */
	public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mAssetManager = pAssetManager;
	}

	/**
	 * Reads the map's tilesets (each image opened from assets, relative to the map's folder), tile
	 * layers (csv, base64 with no, zlib or gzip compression, or plain tile elements) and object groups.
	 */
	public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
		try {
			final Element map = this.readXML(pAssetPath);
			if (!map.getTagName().equals("map") || !map.getAttribute("orientation").equals("orthogonal")) {
				throw new TMXLoadException("Not an orthogonal TMX map: " + pAssetPath);
			}
			final int columns = Integer.parseInt(map.getAttribute("width"));
			final int rows = Integer.parseInt(map.getAttribute("height"));
			final int tileWidth = Integer.parseInt(map.getAttribute("tilewidth"));
			final int tileHeight = Integer.parseInt(map.getAttribute("tileheight"));
			final String folder = TMXLoader.folderOf(pAssetPath);
			final TMXTiledMap tmxTiledMap = new TMXTiledMap();
			/* Each tileset as {first global ID, tile count}. */
			final ArrayList<int[]> tileSets = new ArrayList<int[]>();
			for (final Element element : TMXLoader.children(map, null)) {
				switch (element.getTagName()) {
				case "tileset":
					tileSets.add(this.loadTileSet(element, folder));
					break;
				case "layer":
					tmxTiledMap.getTMXLayers().add(TMXLoader.loadLayer(element, columns, rows, tileWidth, tileHeight, tileSets));
					break;
				case "objectgroup":
					tmxTiledMap.getTMXObjectGroups().add(TMXLoader.loadObjectGroup(element));
					break;
				default:
					break;
				}
			}
			return tmxTiledMap;
		} catch (final TMXLoadException e) {
			throw e;
		} catch (final Exception e) {
			throw new TMXLoadException("Could not load TMX map " + pAssetPath + ": " + e, e);
		}
	}

	private Element readXML(final String pAssetPath) throws Exception {
		try (InputStream in = this.mAssetManager.open(pAssetPath)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
	}

	private int[] loadTileSet(final Element pTileSet, final String pFolder) throws Exception {
		final int firstGlobalTileID = Integer.parseInt(pTileSet.getAttribute("firstgid"));
		Element tileSet = pTileSet;
		String folder = pFolder;
		if (pTileSet.hasAttribute("source")) {
			final String path = TMXLoader.resolve(pFolder, pTileSet.getAttribute("source"));
			tileSet = this.readXML(path);
			folder = TMXLoader.folderOf(path);
		}
		final int tileWidth = Integer.parseInt(tileSet.getAttribute("tilewidth"));
		final int tileHeight = Integer.parseInt(tileSet.getAttribute("tileheight"));
		final int spacing = TMXLoader.intAttribute(tileSet, "spacing");
		final int margin = TMXLoader.intAttribute(tileSet, "margin");
		final ArrayList<Element> images = TMXLoader.children(tileSet, "image");
		if (images.isEmpty()) {
			throw new TMXLoadException("Tileset without an image: " + tileSet.getAttribute("name"));
		}
		final String imagePath = TMXLoader.resolve(folder, images.get(0).getAttribute("source"));
		// Unlike AndEngine, no tileset texture is created or loaded here; only the image's header
		// size is read, to count the tiles the tileset holds.
		final int[] size = this.readPNGSize(imagePath);
		final int tileColumns = (size[0] - 2 * margin + spacing) / (tileWidth + spacing);
		final int tileRows = (size[1] - 2 * margin + spacing) / (tileHeight + spacing);
		return new int[] { firstGlobalTileID, tileColumns * tileRows };
	}

	/** Opens the image as a texture load would and returns its {width, height} from the PNG header. */
	private int[] readPNGSize(final String pAssetPath) throws IOException {
		try (DataInputStream in = new DataInputStream(this.mAssetManager.open(pAssetPath))) {
			final long signature = in.readLong();
			in.readInt();
			final int chunkType = in.readInt();
			if (signature != 0x89504E470D0A1A0AL || chunkType != 0x49484452) {
				throw new IOException("Not a PNG image: " + pAssetPath);
			}
			return new int[] { in.readInt(), in.readInt() };
		}
	}

	private static TMXLayer loadLayer(final Element pLayer, final int pColumns, final int pRows, final int pTileWidth, final int pTileHeight, final ArrayList<int[]> pTileSets) throws Exception {
		final int columns = pLayer.hasAttribute("width") ? Integer.parseInt(pLayer.getAttribute("width")) : pColumns;
		final int rows = pLayer.hasAttribute("height") ? Integer.parseInt(pLayer.getAttribute("height")) : pRows;
		final String name = pLayer.getAttribute("name");
		final ArrayList<Element> datas = TMXLoader.children(pLayer, "data");
		if (datas.isEmpty()) {
			throw new TMXLoadException("Layer without data: " + name);
		}
		final int[] globalTileIDs = TMXLoader.readTiles(datas.get(0));
		if (globalTileIDs.length != columns * rows) {
			throw new TMXLoadException("Layer " + name + " has " + globalTileIDs.length + " tiles, not " + columns + "x" + rows);
		}
		for (final int globalTileID : globalTileIDs) {
			final int id = globalTileID & ~FLIP_FLAGS;
			if (id != 0 && !TMXLoader.hasTileSet(id, pTileSets)) {
				throw new TMXLoadException("Layer " + name + ": no tileset holds tile " + id);
			}
		}
		// The tile IDs read above are only checked and then dropped: the layer gets its size and
		// properties but no tiles, unlike AndEngine, whose layers keep one tile per cell with its
		// tileset's texture region.
		final TMXLayer tmxLayer = new TMXLayer(columns, rows, pTileWidth, pTileHeight);
		TMXLoader.readProperties(pLayer, tmxLayer.getTMXLayerProperties());
		return tmxLayer;
	}

	private static int[] readTiles(final Element pData) throws IOException, TMXLoadException {
		final String encoding = pData.getAttribute("encoding");
		if (encoding.equals("csv")) {
			final ArrayList<Integer> ids = new ArrayList<Integer>();
			for (final String token : pData.getTextContent().split(",")) {
				if (!token.trim().isEmpty()) {
					ids.add((int) Long.parseLong(token.trim()));
				}
			}
			final int[] globalTileIDs = new int[ids.size()];
			for (int i = 0; i < globalTileIDs.length; i++) {
				globalTileIDs[i] = ids.get(i);
			}
			return globalTileIDs;
		} else if (encoding.equals("base64")) {
			final String compression = pData.getAttribute("compression");
			final byte[] decoded = Base64.getMimeDecoder().decode(pData.getTextContent().trim());
			InputStream in = new ByteArrayInputStream(decoded);
			if (compression.equals("zlib")) {
				in = new InflaterInputStream(in);
			} else if (compression.equals("gzip")) {
				in = new GZIPInputStream(in);
			} else if (!compression.isEmpty()) {
				throw new TMXLoadException("Unsupported compression: " + compression);
			}
			final byte[] bytes = in.readAllBytes();
			if (bytes.length % 4 != 0) {
				throw new TMXLoadException("Tile data is not a whole number of tiles");
			}
			final int[] globalTileIDs = new int[bytes.length / 4];
			for (int i = 0; i < globalTileIDs.length; i++) {
				globalTileIDs[i] = (bytes[4 * i] & 0xFF) | (bytes[4 * i + 1] & 0xFF) << 8 | (bytes[4 * i + 2] & 0xFF) << 16 | (bytes[4 * i + 3] & 0xFF) << 24;
			}
			return globalTileIDs;
		} else if (encoding.isEmpty()) {
			final ArrayList<Element> tiles = TMXLoader.children(pData, "tile");
			final int[] globalTileIDs = new int[tiles.size()];
			for (int i = 0; i < globalTileIDs.length; i++) {
				final String gid = tiles.get(i).getAttribute("gid");
				globalTileIDs[i] = gid.isEmpty() ? 0 : (int) Long.parseLong(gid);
			}
			return globalTileIDs;
		}
		throw new TMXLoadException("Unsupported encoding: " + encoding);
	}

	private static boolean hasTileSet(final int pID, final ArrayList<int[]> pTileSets) {
		for (final int[] tileSet : pTileSets) {
			if (pID >= tileSet[0] && pID < tileSet[0] + tileSet[1]) {
				return true;
			}
		}
		return false;
	}

	private static TMXObjectGroup loadObjectGroup(final Element pObjectGroup) {
		final TMXObjectGroup tmxObjectGroup = new TMXObjectGroup();
		TMXLoader.readProperties(pObjectGroup, tmxObjectGroup.getTMXObjectGroupProperties());
		for (final Element object : TMXLoader.children(pObjectGroup, "object")) {
			tmxObjectGroup.getTMXObjects().add(new TMXObject(object.hasAttribute("name") ? object.getAttribute("name") : null,
					TMXLoader.pixelAttribute(object, "x"), TMXLoader.pixelAttribute(object, "y"),
					TMXLoader.pixelAttribute(object, "width"), TMXLoader.pixelAttribute(object, "height")));
		}
		return tmxObjectGroup;
	}

	private static void readProperties(final Element pElement, final TMXProperties pTMXProperties) {
		for (final Element properties : TMXLoader.children(pElement, "properties")) {
			for (final Element property : TMXLoader.children(properties, "property")) {
				final String value = property.hasAttribute("value") ? property.getAttribute("value") : property.getTextContent();
				pTMXProperties.add(new TMXProperty(property.getAttribute("name"), value));
			}
		}
	}

	/** The element's child elements with the given tag (all of them when pTag is null). */
	private static ArrayList<Element> children(final Element pElement, final String pTag) {
		final ArrayList<Element> children = new ArrayList<Element>();
		for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (pTag == null || ((Element) node).getTagName().equals(pTag))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static int intAttribute(final Element pElement, final String pName) {
		return pElement.hasAttribute(pName) ? Integer.parseInt(pElement.getAttribute(pName)) : 0;
	}

	/** Object coordinates may be written with decimals; they are rounded to whole pixels. */
	private static int pixelAttribute(final Element pElement, final String pName) {
		return pElement.hasAttribute(pName) ? Math.round(Float.parseFloat(pElement.getAttribute(pName))) : 0;
	}

	private static String folderOf(final String pPath) {
		return pPath.substring(0, pPath.lastIndexOf('/') + 1);
	}

	/** Joins a relative path to a folder, resolving "." and ".." segments. */
	private static String resolve(final String pFolder, final String pRelativePath) {
		final Deque<String> segments = new ArrayDeque<String>();
		for (final String segment : (pFolder + pRelativePath).split("/")) {
			if (segment.equals("..")) {
				segments.pollLast();
			} else if (!segment.isEmpty() && !segment.equals(".")) {
				segments.addLast(segment);
			}
		}
		return String.join("/", segments);
	}
}
