/*
 * Runs one session of the game MIDlet from launch to exit. The tests are ordered by name so that
 * each job starts where the previous one left the shared screen: the sound prompt, loading, intro
 * and title, the title menu, options, help and about, a hide and show of the display, music, and
 * the exit prompt. Keys are raw codes sent through Emulator.press, which waits one frame after the
 * press and one after the release.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The game from its start to its exit, outside play, in one emulator run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {
	/**
	 * The single GameScreen shared by every job, set once in startGame.
	 */
	static GameScreen screen;

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
		screen = Emulator.screen();
	}

	@Test
	public void job01StartsThroughTheStandInAndLogoIntoTheRunningGameScreen() {
		Emulator.reach(-3);
		Emulator.waitFor("the run loop", () -> screen.running);
		// Once the run loop is up, the game screen must be the displayed one.
		assertSame(screen, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
		// The logo thread would have queued Logo3 on the game's image table by its frame 32.
		Emulator.pause(1500);
		assertEquals(-1, ImageCache.findSlot("Logo3", -1));
	}

	@Test
	public void job02SoundYesWritesVolumeSixToRecordOne() {
		Emulator.press(-5);
		Emulator.reach(-4);
		assertTrue(GameScreen.soundOn);
		// Accepting sound leaves record 1 as the three bytes 6, 1, 0.
		assertArrayEquals(new byte[]{6, 1, 0}, new RecordStoreHelper("GameName03").loadRecord(1));
	}

	@Test
	public void job03LoadingThenIntroSkippedByAKeyThenTitleThenMenu() {
		Emulator.reach(-19);
		assertTrue(screen.loadCursor > ImageCache.loadCount);
		Emulator.press(50);
		Emulator.reach(-5);
		Emulator.press(50);
		Emulator.reach(-6);
	}

	@Test
	public void job04MenuWithoutSaveWrapsBothWays() {
		// Without a save the menu holds five items, and the first is item 1; -3 from index 0 wraps
		// to the last index 4, and -4 wraps back to 0.
		assertEquals(5, GameScreen.menuCount);
		assertEquals(1, GameScreen.menuItems[0]);
		Emulator.press(-3);
		assertEquals(4, screen.menuIndex);
		Emulator.press(-4);
		assertEquals(0, screen.menuIndex);
	}

	@Test
	public void job05OptionsChangeVolumeAndVibrationAndSaveThem() {
		Emulator.selectMenuItem(4);
		Emulator.reach(2);
		// From the 6 that job02 saved, three presses of -4 reach 10. The -3 that follows lowers
		// the volume again, so the stored record shows 8, and the second byte drops from 1 to 0
		// along with vibration.
		Emulator.press(-4);
		Emulator.press(-4);
		Emulator.press(-4);
		assertEquals(10, GameScreen.volume);
		Emulator.press(-3);
		Emulator.press(-2);
		Emulator.press(-4);
		assertFalse(GameWorld.vibrationOn);
		Emulator.press(-6);
		Emulator.reach(-6);
		assertArrayEquals(new byte[]{8, 0, 0}, new RecordStoreHelper("GameName03").loadRecord(1));
	}

	@Test
	public void job06HelpPagesWrapAndAboutGoesBack() {
		Emulator.selectMenuItem(5);
		Emulator.reach(1);
		// The emulator's font fits the help on one page; a shorter box pages it.
		GameScreen.textBox.setSize(210, 40);
		int pages = GameScreen.textBox.getPageCount();
		assertTrue(pages > 1);
		Emulator.press(-3);
		// -3 on the first page wraps to the last page, pages - 1, and -4 wraps back to page 0.
		assertEquals(pages - 1, screen.textPage);
		Emulator.press(-4);
		assertEquals(0, screen.textPage);
		// -7 leaves help for the menu; item 6 opens state 4, which -7 also leaves.
		Emulator.press(-7);
		Emulator.reach(-6);
		Emulator.selectMenuItem(6);
		Emulator.reach(4);
		Emulator.press(-7);
		Emulator.reach(-6);
	}

	@Test
	public void job11HiddenScreenShowsTheResumePromptUntilTheLeftSoftKey() {
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Showing another Displayable makes the emulator call hideNotify, which must set pauseMode
		// 1; showing the screen again calls showNotify.
		display.setCurrent(new Form("call"));
		Emulator.waitFor("hideNotify", () -> GameScreen.pauseMode == 1 && display.getCurrent() instanceof Form);
		display.setCurrent(screen);
		Emulator.waitFor("showNotify", () -> !screen.paused && display.getCurrent() == screen);
		// While pauseMode is 1, the select key -5 leaves it set and only the left soft key -6
		// clears it; two frames later the screen is back on the menu state -6.
		screen.keyPressed(-5);
		assertEquals(1, GameScreen.pauseMode);
		screen.keyPressed(-6);
		assertEquals(0, GameScreen.pauseMode);
		Emulator.frames(2);
		assertEquals(-6, GameScreen.state);
	}

	@Test
	public void job14MusicPlaysOnceSoundIsOn() {
		assertEquals(1, GameScreen.soundLevel);
		assertEquals(0, GameScreen.soundPlayer.currentTrack);
		// A separate MidiPlayer must load track 1 again after close, and its state after the
		// reload is not -1.
		MidiPlayer player = new MidiPlayer();
		assertTrue(player.loadTrack(1, 0));
		player.close();
		assertTrue(player.loadTrack(1, 0));
		assertNotEquals(-1, player.getState());
		player.close();
	}

	@Test
	public void job99ExitAsksAndATapInTheRightCornerGoesBackThenTheLeftQuits() {
		Emulator.selectMenuItem(7);
		Emulator.reach(-8);
		// On the exit prompt a tap at x 230 returns to the menu, and a second prompt answered by a
		// tap at x 5 stops the run loop.
		screen.pointerPressed(230, 310);
		Emulator.reach(-6);
		Emulator.selectMenuItem(7);
		Emulator.reach(-8);
		screen.pointerPressed(5, 310);
		Emulator.waitFor("the end of the run loop", () -> !screen.running);
	}
}
