/*
 * Carries one game through stage completion and saving, continue, the world map and a new game
 * over the save, in name order within one session with sound on. Tests finish a stage by placing
 * the player on the exit, read records 1 and 2 of "GameName03", and leave play through the pause
 * menu's leave prompt. saveRecordRoundTrip sorts after the jobs and checks that buildSaveData and
 * applySaveData carry values through a 160-byte record.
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
 * Stages completed and saved, continued, the world map and a new game over a save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
	static GameScreen screen;

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
		screen = Emulator.toMenu(-5);
	}

	/**
	 * Play counts as reached when the state is -7, the world is active and gameState is 41.
	 */
	static void play() {
		Emulator.reach(-7);
		Emulator.waitFor("the run", () -> GameWorld.active && GameScreen.gameWorld.gameState == 41);
	}

	/**
	 * (440, 176) lies on the stage exit, which the run loop picks up on its next frames.
	 */
	static void walkIntoTheExit() {
		GameState.current.posX = 440;
		GameState.current.posY = 176;
	}

	/**
	 * -6 pauses, -1 moves to the leave item, -5 opens the -8 prompt, and a second -5 confirms.
	 */
	static void leaveToTheMenu() {
		Emulator.press(-6);
		Emulator.reach(-6);
		Emulator.press(-1);
		Emulator.press(-5);
		Emulator.reach(-8);
		Emulator.press(-5);
		Emulator.waitFor("the title menu", () -> GameScreen.state == -6 && !GameScreen.inGame);
	}

	@Test
	public void job11HiddenInPlayShowsThePromptThenThePauseMenu() {
		Emulator.selectMenuItem(1);
		play();
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("call"));
		// In play, hiding the screen must also stop the run and set the pause menu as the next
		// state.
		Emulator.waitFor("hideNotify to stop the run and ask for the pause menu", () -> GameScreen.pauseMode == 1
				&& display.getCurrent() instanceof Form && !GameWorld.active && GameScreen.nextState == -6);
		display.setCurrent(screen);
		Emulator.waitFor("showNotify", () -> !screen.paused && display.getCurrent() == screen);
		// -6 clears the prompt and lands on the pause menu, still in game, and -5 resumes.
		screen.keyPressed(-6);
		Emulator.reach(-6);
		assertTrue(GameScreen.inGame);
		Emulator.press(-5);
		play();
	}

	@Test
	public void job12aCompletedStageIsSavedAndPlayGoesOnAsTheStageSays() {
		assertFalse(GameScreen.hasSaveData);
		walkIntoTheExit();
		// Finishing scene 10 moves on to scene 0 with count 1 and saves: record 1's third byte
		// becomes 1, and record 2 is written.
		Emulator.waitFor("the next stage", () -> GameWorld.sceneId == 0);
		assertEquals(1, GameState.count);
		assertTrue(GameScreen.hasSaveData);
		assertEquals(1, new RecordStoreHelper("GameName03").loadRecord(1)[2]);
		assertNotNull(new RecordStoreHelper("GameName03").loadRecord(2));
		// These values go into the save written when scene 0 is finished, and job12b reads them
		// back.
		GameWorld.money = 123;
		GameWorld.bombCount = 7;
		GameWorld.score = 4567;
		GameWorld.level = 3;
		Emulator.frames(2);
		walkIntoTheExit();
		Emulator.waitFor("the title menu", () -> GameScreen.state == -6 && !GameScreen.inGame);
		assertEquals(2, GameState.count);
		// With a save present the menu starts with item 0 and has item 2 third.
		assertEquals(0, GameScreen.menuItems[0]);
		assertEquals(2, GameScreen.menuItems[2]);
	}

	@Test
	public void job12bContinueResumesTheStoredRecord() {
		GameWorld.money = 0;
		GameWorld.score = 0;
		// Applies record 2 over the zeroed values before continuing, so every checked value must
		// come from the save.
		screen.applySaveData(new RecordStoreHelper("GameName03").loadRecord(2));
		screen.menuIndex = 0;
		Emulator.press(-5);
		play();
		assertEquals(0, GameWorld.sceneId);
		assertEquals(123, GameWorld.money);
		assertEquals(7, GameWorld.bombCount);
		assertEquals(4567, GameWorld.score);
		assertEquals(3, GameWorld.level);
		leaveToTheMenu();
	}

	@Test
	public void job13WorldMapReachesOnlyUnlockedStagesAndStartsOne() {
		Emulator.selectMenuItem(2);
		Emulator.reach(-17);
		// Only stages 0 and 1 are open: -4 from 0 stops at 1, -3 and -2 return to 0, and
		// findStage(10, 1) finds nothing.
		assertEquals(1, GameWorld.maxUnlockedStage());
		Emulator.waitFor("the map", () -> GameScreen.frame > 12);
		Emulator.press(-4);
		assertEquals(1, screen.stageIndex);
		Emulator.press(-4);
		assertEquals(1, screen.stageIndex);
		Emulator.press(-3);
		Emulator.press(-2);
		assertEquals(0, screen.stageIndex);
		assertEquals(-1, GameWorld.findStage(10, 1));
		Emulator.press(-4);
		Emulator.press(-5);
		play();
		assertTrue(GameWorld.fromMap);
		assertEquals(1, GameWorld.sceneId);
		leaveToTheMenu();
	}

	@Test
	public void job13xMapBackKeyReturnsToTheMenu() {
		Emulator.selectMenuItem(2);
		Emulator.reach(-17);
		Emulator.waitFor("the map", () -> GameScreen.frame > 12);
		Emulator.press(-7);
		Emulator.reach(-6);
	}

	@Test
	public void job13zThenNewGameOverTheSaveAsksFirstAndStartsAfresh() {
		// Over a save, new game first asks at -8; -7 cancels, and -5 confirms and starts scene 10
		// at level 1 with no money and 5 bombs.
		Emulator.selectMenuItem(1);
		Emulator.reach(-8);
		Emulator.press(-7);
		Emulator.reach(-6);
		Emulator.selectMenuItem(1);
		Emulator.reach(-8);
		Emulator.press(-5);
		play();
		assertEquals(10, GameWorld.sceneId);
		assertEquals(1, GameWorld.level);
		assertEquals(0, GameWorld.money);
		assertEquals(5, GameWorld.bombCount);
	}

	@Test
	public void saveRecordRoundTrip() {
		GameWorld.level = 9;
		GameWorld.experience = 70000;
		GameWorld.skillLevels[4] = 3;
		GameWorld.money = 30000;
		GameWorld.score = 123456;
		GameState.count = 4;
		QuestLog.flags[26] = 2;
		// Experience 70000 and score 123456 exceed 65535, so the round trip shows those fields
		// keep more than two bytes each.
		byte[] record = screen.buildSaveData();
		assertEquals(160, record.length);
		GameWorld.level = 1;
		GameWorld.experience = 0;
		GameWorld.skillLevels[4] = 1;
		GameWorld.money = 0;
		GameWorld.score = 0;
		GameState.count = 0;
		QuestLog.flags[26] = 0;
		screen.applySaveData(record);
		assertEquals(9, GameWorld.level);
		assertEquals(70000, GameWorld.experience);
		assertEquals(3, GameWorld.skillLevels[4]);
		assertEquals(30000, GameWorld.money);
		assertEquals(123456, GameWorld.score);
		assertEquals(4, GameState.count);
		assertEquals(2, QuestLog.flags[26]);
	}
}
