package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts a MIDlet of the suite in MicroEmulator's headless device, in this JVM, as the emulator
 * starts it, and drives the game screen with key codes while its own run loop paints the frames.
 */
final class Emulator {
	static MIDlet start(String midlet) {
		Headless.main(new String[]{"-d", "org/microemu/device/large/device.xml", "--rms", "memory",
				"--appclassloader", "system", midlet});
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null);
		return MIDletBridge.getCurrentMIDlet();
	}

	static GameScreen screen() {
		waitFor("the game screen", () -> ((Main) MIDletBridge.getCurrentMIDlet()).engine.gameScreen != null);
		return ((Main) MIDletBridge.getCurrentMIDlet()).engine.gameScreen;
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + GameScreen.state + ", next " + GameScreen.nextState
						+ ", pauseMode " + GameScreen.pauseMode + ", paused " + screen().paused + ", current "
						+ javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() + ")");
			}
			pause(10);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the run loop has painted n more frames. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			int frame = GameScreen.frame;
			waitFor("a frame", () -> GameScreen.frame != frame);
		}
	}

	/** Presses and releases a raw key code, then lets two frames handle it. */
	static void press(int raw) {
		screen().keyPressed(raw);
		frames(1);
		screen().keyReleased(raw);
		frames(1);
	}

	/** Waits for the game screen to reach a state. */
	static void reach(int state) {
		waitFor("state " + state, () -> GameScreen.state == state);
	}

	/** Answers the sound prompt with a raw key, skips the intro and the title to the menu. */
	static GameScreen toMenu(int soundKey) {
		GameScreen screen = screen();
		reach(-3);
		press(soundKey);
		reach(-19);
		press(50);
		reach(-5);
		press(50);
		reach(-6);
		return screen;
	}

	/** Moves the title menu's cursor to an item and selects it. */
	static void selectMenuItem(int item) {
		for (int i = 0; i < GameScreen.menuCount && GameScreen.menuItems[screen().menuIndex] != item; i++) {
			press(-4);
		}
		assertEquals(item, GameScreen.menuItems[screen().menuIndex]);
		press(-5);
	}

	/** The builder of the level a world plays. */
	static TileMapBuilder builder(GameWorld world) {
		try {
			java.lang.reflect.Field field = GameWorld.class.getDeclaredField("builder");
			field.setAccessible(true);
			return (TileMapBuilder) field.get(world);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
