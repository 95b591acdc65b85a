package unnamed;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * DrawUtil's rectangles, drawn onto a Graphics that records its calls.
 */
public class DrawTest {
	static class Recorder extends Graphics {
		int[] clip = {0, 0, 240, 320};
		int[] drawnAt;

		public void fillRect(int x, int y, int width, int height) {
			drawnAt = new int[]{x, y};
		}

		public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
			drawnAt = new int[]{x, y};
		}

		public void setClip(int x, int y, int width, int height) {
			clip = new int[]{x, y, width, height};
		}

		public void setColor(int color) {
		}
	}

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
	}

	@Test
	public void translucentAndOpaqueRectanglesAreDrawnWhereTheyAreAsked() {
		for (int alpha = -3; alpha <= 3; alpha += 3) {
			Recorder g = new Recorder();
			DrawUtil.drawAlphaRect(g, 10, 20, 30, 40, 0, alpha);
			assertArrayEquals(new int[]{10, 20, 30, 40}, g.clip);
			assertArrayEquals(new int[]{10, 20}, g.drawnAt);
		}
	}
}
