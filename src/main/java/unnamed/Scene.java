package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animations of the sprite types a level registers, read from the text resource "/anim.txt": per
 * type "type image cellW cellH actionCount", then per action "id row frames ticks reach". The
 * image is a sheet of cellW x cellH cells: an action's frames are the cells of its row, each shown
 * for ticks ticks. Every frame has box 50, the body: the cell, anchored bottom centre at the
 * sprite's point. A non-zero reach gives every frame of the action box 51, the attack box, which
 * reaches that far beyond the body: to the right when positive, to the left when negative.
 */
public class Scene {
	private int count;
	private short[] typeIds;
	private int[] images;
	private int[] cellW;
	private int[] cellH;
	// per type, per action: id, row, frames, ticks, reach
	private int[][][] actions;

	public void setOpcodes(int count, short[] ids) {
		release();
		String[] t = TileGrid.readTokens("/anim.txt");
		this.count = count;
		typeIds = new short[count];
		images = new int[count];
		cellW = new int[count];
		cellH = new int[count];
		actions = new int[count][][];
		for (int i = 0; i < count; i++) {
			typeIds[i] = ids[i];
			images[i] = -1;
			actions[i] = new int[0][];
			for (int p = 0; p < t.length; p += 5 + Integer.parseInt(t[p + 4]) * 5) {
				if (Integer.parseInt(t[p]) != ids[i]) {
					continue;
				}
				images[i] = ImageCache.load(t[p + 1]);
				cellW[i] = Integer.parseInt(t[p + 2]);
				cellH[i] = Integer.parseInt(t[p + 3]);
				actions[i] = new int[Integer.parseInt(t[p + 4])][5];
				for (int a = 0; a < actions[i].length; a++) {
					for (int k = 0; k < 5; k++) {
						actions[i][a][k] = Integer.parseInt(t[p + 5 + a * 5 + k]);
					}
				}
				break;
			}
			if (images[i] == -1) {
				System.out.println("Scene: no animation for type " + ids[i]);
			}
		}
	}

	public int animIndexOf(int type) {
		for (int i = 0; i < count; i++) {
			if (typeIds[i] == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An action the type lacks falls back to its first action; -1 when the type has none.
	 */
	public int findActionIndex(int anim, int action) {
		if (anim < 0 || actions[anim].length == 0) {
			return -1;
		}
		for (int a = 0; a < actions[anim].length; a++) {
			if (actions[anim][a][0] == action) {
				return a;
			}
		}
		return 0;
	}

	public int getFrameCount(int anim, int action) {
		if (anim < 0 || action < 0) {
			return 1;
		}
		return actions[anim][action][2];
	}

	/**
	 * The frame shown at a tick of the action; past the last frame it stays on the last.
	 */
	public short frameAt(int anim, int action, int tick) {
		if (anim < 0 || action < 0) {
			return 0;
		}
		return (short) Math.min(tick / actions[anim][action][3], actions[anim][action][2] - 1);
	}

	/**
	 * Box 0 is the body (type 50), box 1 the attack box (type 51); -1 when the frame has no such box.
	 */
	public int findBoxIndex(int anim, int action, int frame, int boxType) {
		if (anim < 0 || action < 0) {
			return -1;
		}
		if (boxType == 50) {
			return 0;
		}
		return boxType == 51 && actions[anim][action][4] != 0 ? 1 : -1;
	}

	public int getBoxX(int anim, int action, int frame, int box) {
		int reach = actions[anim][action][4];
		if (box == 0) {
			return -(cellW[anim] >> 1);
		}
		return reach > 0 ? 0 : reach - (cellW[anim] >> 1);
	}

	public int getBoxY(int anim, int action, int frame, int box) {
		return -cellH[anim];
	}

	public int getBoxWidth(int anim, int action, int frame, int box) {
		return box == 0 ? cellW[anim] : (cellW[anim] >> 1) + Math.abs(actions[anim][action][4]);
	}

	public int getBoxHeight(int anim, int action, int frame, int box) {
		return cellH[anim];
	}

	/**
	 * Draws the frame's cell with its bottom centre at x, y.
	 */
	public void drawFrame(Graphics g, int x, int y, int anim, int action, int frame) {
		if (anim < 0 || action < 0 || images[anim] < 0 || ImageCache.images[images[anim]] == null) {
			return;
		}
		int left = x - (cellW[anim] >> 1);
		int top = y - cellH[anim];
		g.setClip(left, top, cellW[anim], cellH[anim]);
		g.drawImage(ImageCache.images[images[anim]], left - frame * cellW[anim], top - actions[anim][action][1] * cellH[anim], 20);
		g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
	}

	public void release() {
		for (int i = 0; i < count; i++) {
			ImageCache.releaseSlot(images[i]);
		}
		count = 0;
	}
}
