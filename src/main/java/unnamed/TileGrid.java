package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A level read from the text resource "/<name>.lvl": whitespace-separated tokens.
 * Header: name widthTiles heightTiles groupWidth groupHeight pathLimit layerCount.
 * Then layerCount * heightTiles row tokens of widthTiles digits each. Layer 0 holds the collision
 * codes (0 floor, 1 wall, 2 door, 8 low wall, see TileMapBuilder.clipMove) and is drawn whole;
 * the other layers are overlays where 0 is empty. Code c is drawn from the 16x16 image "tl<c>".
 * Then entityCount and one entity a line: type x y attrCount, then attrCount pairs of attribute
 * id and value. The value is kept as short in intArgs, byte in valueArgs and int in offsetArgs.
 */
public class TileGrid {
	private int screenWidth;
	private int screenHeight;
	private String name;
	private int levelId;
	private byte[][] tiles;
	private int[] tileImages = new int[10];
	public int widthTiles;
	public int heightTiles;
	public int groupWidth;
	public int groupHeight;
	public int pathLimit;
	public int entityCount;
	public short[] types;
	public int[] xs;
	public int[] ys;
	public int[] attrCounts;
	public int[][] attrIds;
	public short[][] intArgs;
	public byte[][] valueArgs;
	public int[][] offsetArgs;

	public TileGrid(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		for (int i = 0; i < tileImages.length; i++) {
			tileImages[i] = -1;
		}
	}

	/**
	 * Reads a resource as whitespace-separated tokens; a missing resource gives none.
	 */
	public static String[] readTokens(String resource) {
		Vector tokens = new Vector();
		try {
			InputStream in = TileGrid.class.getResourceAsStream(resource);
			StringBuffer token = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				if (c > ' ') {
					token.append((char) c);
				} else if (token.length() > 0) {
					tokens.addElement(token.toString());
					token.setLength(0);
				}
			}
			if (token.length() > 0) {
				tokens.addElement(token.toString());
			}
			in.close();
		} catch (Exception e) {
			System.out.println(resource + " not exist!");
		}
		String[] out = new String[tokens.size()];
		tokens.copyInto(out);
		return out;
	}

	public void load(String levelName) {
		dispose();
		String[] t = readTokens("/" + levelName + ".lvl");
		int p = 0;
		name = t[p++];
		widthTiles = Integer.parseInt(t[p++]);
		heightTiles = Integer.parseInt(t[p++]);
		groupWidth = Integer.parseInt(t[p++]);
		groupHeight = Integer.parseInt(t[p++]);
		pathLimit = Integer.parseInt(t[p++]);
		tiles = new byte[Integer.parseInt(t[p++])][widthTiles * heightTiles];
		for (int layer = 0; layer < tiles.length; layer++) {
			for (int row = 0; row < heightTiles; row++, p++) {
				for (int col = 0; col < widthTiles; col++) {
					int code = t[p].charAt(col) - '0';
					tiles[layer][row * widthTiles + col] = (byte) code;
					if ((layer == 0 || code != 0) && tileImages[code] == -1) {
						tileImages[code] = ImageCache.load("tl" + code);
					}
				}
			}
		}
		entityCount = Integer.parseInt(t[p++]);
		types = new short[entityCount];
		xs = new int[entityCount];
		ys = new int[entityCount];
		attrCounts = new int[entityCount];
		attrIds = new int[entityCount][];
		intArgs = new short[entityCount][];
		valueArgs = new byte[entityCount][];
		offsetArgs = new int[entityCount][];
		for (int i = 0; i < entityCount; i++) {
			types[i] = Short.parseShort(t[p++]);
			xs[i] = Integer.parseInt(t[p++]);
			ys[i] = Integer.parseInt(t[p++]);
			attrCounts[i] = Integer.parseInt(t[p++]);
			attrIds[i] = new int[attrCounts[i]];
			intArgs[i] = new short[attrCounts[i]];
			valueArgs[i] = new byte[attrCounts[i]];
			offsetArgs[i] = new int[attrCounts[i]];
			for (int j = 0; j < attrCounts[i]; j++) {
				attrIds[i][j] = Integer.parseInt(t[p++]);
				offsetArgs[i][j] = Integer.parseInt(t[p++]);
				intArgs[i][j] = (short) offsetArgs[i][j];
				valueArgs[i][j] = (byte) offsetArgs[i][j];
			}
		}
	}

	public String getLevelName(int index) {
		return name;
	}

	public void setLevelId(int id) {
		levelId = id;
	}

	/**
	 * Collision code of a tile; outside the map every tile blocks, and so does a closed door.
	 */
	public int tileAt(int col, int row) {
		if (col < 0 || row < 0 || col >= widthTiles || row >= heightTiles) {
			return 1;
		}
		int code = tiles[0][row * widthTiles + col];
		return code == 2 ? 1 : code;
	}

	/**
	 * Draws the tiles of one layer that fall on the screen, with the camera at x, y.
	 */
	public void draw(Graphics g, int layer, int x, int y) {
		if (tiles == null || layer >= tiles.length) {
			return;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		int lastCol = Math.min(widthTiles - 1, (x + screenWidth - 1) >> 4);
		int lastRow = Math.min(heightTiles - 1, (y + screenHeight - 1) >> 4);
		for (int row = Math.max(0, y >> 4); row <= lastRow; row++) {
			for (int col = Math.max(0, x >> 4); col <= lastCol; col++) {
				int code = tiles[layer][row * widthTiles + col];
				if ((layer == 0 || code != 0) && ImageCache.images[tileImages[code]] != null) {
					g.drawImage(ImageCache.images[tileImages[code]], (col << 4) - x, (row << 4) - y, 20);
				}
			}
		}
	}

	/**
	 * Opens a door tile of layer 0 (floor) when flip is set; other tiles stay as they are.
	 */
	public void setFlag(int index, boolean flip) {
		if (flip && tiles[0][index] == 2) {
			tiles[0][index] = 0;
		}
	}

	/**
	 * Drops the entity table once the level is built.
	 */
	public void clear() {
		types = null;
		xs = null;
		ys = null;
		attrCounts = null;
		attrIds = null;
		intArgs = null;
		valueArgs = null;
		offsetArgs = null;
	}

	public void dispose() {
		clear();
		tiles = null;
		for (int i = 0; i < tileImages.length; i++) {
			ImageCache.releaseSlot(tileImages[i]);
			tileImages[i] = -1;
		}
	}
}
