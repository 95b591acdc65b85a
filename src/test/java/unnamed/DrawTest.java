/*
 * Checks TextPaginator's paging, wrapping and reveal, and DrawUtil.drawAlphaRect, by drawing onto
 * Recorder. Recorder is a Graphics subclass that appends each drawn string plus '|' to a buffer
 * and keeps the last clip and the origin of the last fill or RGB block. The game MIDlet is started
 * once before the tests.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * TextPaginator's pages and DrawUtil's rectangles, drawn onto a Graphics that records its calls.
 */
public class DrawTest {
	/**
	 * drawString records the text, and fillRect and drawRGB both record their x and y, so the
	 * rectangle test passes whichever one drawAlphaRect uses.
	 */
	static class Recorder extends Graphics {
		StringBuffer text = new StringBuffer();
		/**
		 * Starts as a full 240x320 clip so the clip getters answer before any setClip.
		 */
		int[] clip = {0, 0, 240, 320};
		int[] drawnAt;

		public void drawString(String s, int x, int y, int anchor) {
			text.append(s).append('|');
		}

		public void fillRect(int x, int y, int width, int height) {
			drawnAt = new int[]{x, y};
		}

		public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
			drawnAt = new int[]{x, y};
		}

		public void setClip(int x, int y, int width, int height) {
			clip = new int[]{x, y, width, height};
		}

		public int getClipX() {
			return clip[0];
		}

		public int getClipY() {
			return clip[1];
		}

		public int getClipWidth() {
			return clip[2];
		}

		public int getClipHeight() {
			return clip[3];
		}

		public void setColor(int color) {
		}

		public void setFont(Font font) {
		}
	}

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
	}

	/**
	 * Draws the given line index at the origin and returns what was written, such as "ab|" for one
	 * string.
	 */
	static String page(TextPaginator box, int line) {
		Recorder g = new Recorder();
		box.draw(g, 0, 0, line);
		return g.text.toString();
	}

	@Test
	public void pageBreaksLineBreaksAndCapitalisedWordsWrapWhereTheTextSays() {
		TextPaginator box = new TextPaginator();
		box.setSize(200, 100);
		box.setText("ab%p%cd");
		assertEquals("ab|", page(box, 0));
		assertEquals("cd|", page(box, 1));
		box.setText("%n%ab%p%cd");
		assertEquals("ab|", page(box, 0));
		assertEquals("cd|", page(box, 1));
		// The box is five pixels wider than "ab Cde" in this font, so "Cdefgh" cannot follow "ab "
		// and wraps whole to the next line; line -1 draws every line.
		box.setSize(Font.getFont(64, 0, 8).stringWidth("ab Cde") + 5, 100);
		box.setText("ab Cdefgh");
		assertEquals("ab |Cdefgh|", page(box, -1));
	}

	@Test
	public void revealCrossesALineBreakAndClearedTextDrawsNothing() {
		TextPaginator box = new TextPaginator();
		box.setSize(200, 100);
		box.setText("ab%n%cd");
		Recorder g = new Recorder();
		int calls = 0;
		// The five-argument draw returns false while the text is still being revealed, so the loop
		// counts frames until the whole text is out.
		while (!box.draw(g, 0, 0, 0, false)) {
			calls++;
		}
		assertTrue(calls < 10);
		assertTrue(g.text.toString().endsWith("ab|cd|"));
		box.clearText();
		g = new Recorder();
		box.draw(g, 0, 0);
		assertEquals("", g.text.toString());
	}

	@Test
	public void translucentAndOpaqueRectanglesAreDrawnWhereTheyAreAsked() {
		// Alpha takes -3, 0 and 3, and every case must clip to the rectangle and draw at its
		// corner (10, 20).
		for (int alpha = -3; alpha <= 3; alpha += 3) {
			Recorder g = new Recorder();
			DrawUtil.drawAlphaRect(g, 10, 20, 30, 40, 0, alpha);
			assertArrayEquals(new int[]{10, 20, 30, 40}, g.clip);
			assertArrayEquals(new int[]{10, 20}, g.drawnAt);
		}
	}
}
