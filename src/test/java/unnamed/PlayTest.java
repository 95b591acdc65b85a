/*
 * Plays one new game in a single emulator session with sound declined, with the tests ordered by
 * name so that each continues from the last. It starts a game, walks, fights with the skill,
 * ultimate and bomb keys, opens the map view, meets an enemy and an item, pauses, changes scene
 * through a doorway, uses the pause menu, and ends a run at zero hit points. The tests set static
 * game state directly to place sprites and fix values, then press raw key codes and wait on frames
 * for the run loop to act.
 */
package unnamed;

import java.util.Random;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * A new game played in the headless emulator, with sound answered off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	/**
	 * The single GameScreen shared by every job.
	 */
	static GameScreen screen;

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
		// Answers the sound prompt with -7, so sound stays off for the whole class.
		screen = Emulator.toMenu(-7);
	}

	/**
	 * The world's builder is read by reflection on each call, so it follows scene changes.
	 */
	static TileMapBuilder builder() {
		return Emulator.builder(GameScreen.gameWorld);
	}

	/**
	 * Returns the first type 6 node with life left, or null when none remains.
	 */
	static Sprite enemy() {
		TileMapBuilder builder = builder();
		for (int i = 0; i < builder.nodeCount; i++) {
			if (builder.nodes[i].type == 6 && builder.nodes[i].life > 0) {
				return builder.nodes[i];
			}
		}
		return null;
	}

	/**
	 * Selects the highlighted menu item, then waits for the play state -7 and for
	 * GameWorld.active.
	 */
	static void newGame() {
		Emulator.press(-5);
		Emulator.reach(-7);
		Emulator.waitFor("the run", () -> GameWorld.active);
	}

	@Test
	public void job02SoundNoWritesVolumeZeroAndKeepsTheMusicOff() {
		assertFalse(GameScreen.soundOn);
		assertEquals(0, new RecordStoreHelper("GameName03").loadRecord(1)[0]);
		// Record 1's first byte is the volume, here 0, and soundLevel must not be the 1 seen with
		// sound on.
		assertNotEquals(1, GameScreen.soundLevel);
	}

	@Test
	public void job08NewGameWithoutSaveOpensStageTenStoryScene() {
		assertEquals(1, GameScreen.menuItems[screen.menuIndex]);
		newGame();
		// With no save the run opens scene 10 in gameState 41, and the controlled sprite is the
		// builder's start node.
		assertEquals(10, GameWorld.sceneId);
		assertEquals(41, GameScreen.gameWorld.gameState);
		assertSame(GameState.current, builder().nodes[builder().startIndex]);
	}

	@Test
	public void job09aPlayerWalksAndStopsAtTheWall() {
		Sprite player = GameState.current;
		int x = player.posX;
		screen.keyPressed(-4);
		// Holding -4 walks the player until posX is 388; three more frames must not move it past
		// that point.
		Emulator.waitFor("the wall", () -> player.posX == 388);
		Emulator.frames(3);
		assertEquals(388, player.posX);
		assertTrue(player.posX > x);
		screen.keyReleased(-4);
		Emulator.frames(2);
	}

	@Test
	public void job09bSkillHitsShowsARisingNumberAndAKillDropsWhatThePlayerTakes() {
		Sprite player = GameState.current;
		Sprite enemy = enemy();
		// Every nextInt() call returns 30, so any roll made through it is the same on each run.
		GameScreen.random = new Random() {
			public int nextInt() {
				return 30;
			}
		};
		enemy.posX = player.posX + 20;
		enemy.posY = player.posY;
		// Life of luck + 1 lets one press of 51 take exactly luck and leave 1.
		enemy.life = player.luck + 1;
		Emulator.press(51);
		assertEquals(1, enemy.life);
		// floatTexts[0] is the damage number; its offsetY falling over two frames is the rise.
		FloatText number = builder().floatTexts[0];
		assertEquals(1, number.type);
		int rise = number.offsetY;
		Emulator.frames(2);
		assertTrue(number.offsetY < rise);
		int kills = GameWorld.killCount;
		int money = GameWorld.money;
		// With power 5 and experience 0, the kill scores cappedScore(5), lifts the level from 1 to
		// 2 and leaves experience at 0.
		enemy.power = 5;
		GameWorld.experience = 0;
		// Waits for the turn timer to reach 0 with the player in state 2 before the next press.
		Emulator.waitFor("the turn timer", () -> GameState2.turnTimer == 0 && player.state == 2);
		Emulator.press(51);
		assertEquals(kills + 1, GameWorld.killCount);
		assertEquals(BalanceTables.cappedScore(5), GameWorld.score);
		assertEquals("experience 5 passes level 1's threshold", 2, GameWorld.level);
		assertEquals(0, GameWorld.experience);
		// The drop sits at index nodeCount, just past the counted nodes. Moving it onto the player
		// collects it (state 0) and pays power * 2 + 10, which is 20 here.
		Sprite drop = builder().nodes[builder().nodeCount];
		assertEquals(106, drop.type);
		drop.posX = player.posX;
		drop.posY = player.posY;
		Emulator.frames(2);
		assertEquals(0, drop.state);
		assertEquals(money + enemy.power * 2 + 10, GameWorld.money);
	}

	@Test
	public void job09bUltimateTakesAChargeAndHitsThreeTimesAsHard() {
		Sprite player = GameState.current;
		Sprite enemy = enemy();
		enemy.posX = player.posX + 20;
		enemy.posY = player.posY;
		enemy.life = 10000;
		// In mode 1 with one bonus charge, key 55 spends the charge and deals luck * 3; a second
		// 55 with no charge leaves life at 10000 - luck * 3.
		player.mode = 1;
		player.lastMode = 1;
		GameState2.bonusCharges = 1;
		Emulator.waitFor("the turn timer", () -> GameState2.turnTimer == 0 && player.state == 2);
		Emulator.press(55);
		assertEquals(10000 - player.luck * 3, enemy.life);
		assertEquals(0, GameState2.bonusCharges);
		Emulator.waitFor("the turn timer", () -> GameState2.turnTimer == 0 && player.state == 2);
		Emulator.press(55);
		assertEquals(10000 - player.luck * 3, enemy.life);
		// Lowers the shared enemy's life for the tests that follow.
		enemy.life = 100;
	}

	@Test
	public void job09cBombsHurtEnemiesAroundUntilNoneAreLeft() {
		Sprite player = GameState.current;
		Sprite enemy = enemy();
		// The enemy is 32 pixels left of the player. With lastMode 3 and one bomb, 49 uses the
		// bomb, hurts the enemy and adds a particle group; a second 49 with no bombs changes
		// nothing.
		enemy.posX = player.posX - 32;
		enemy.posY = player.posY;
		player.lastMode = 3;
		int life = enemy.life;
		GameWorld.bombCount = 1;
		Emulator.press(49);
		assertEquals(0, GameWorld.bombCount);
		assertTrue(enemy.life < life);
		boolean particles = false;
		for (int i = 0; i < GameScreen.particleGroups.length; i++) {
			particles |= GameScreen.particleGroups[i] != null;
		}
		assertTrue(particles);
		life = enemy.life;
		Emulator.press(49);
		assertEquals(0, GameWorld.bombCount);
		assertEquals(life, enemy.life);
	}

	@Test
	public void job09dMapViewOpensWithZeroAndClosesWithTheRightSoftKey() {
		// Key 48 sets screenMode 58; while it is open, holding -3 must not move the player, and -7
		// returns it to 0.
		Emulator.press(48);
		assertEquals(58, GameScreen.gameWorld.screenMode);
		int x = GameState.current.posX;
		screen.keyPressed(-3);
		Emulator.frames(3);
		assertEquals(x, GameState.current.posX);
		screen.keyReleased(-3);
		Emulator.press(-7);
		assertEquals(0, GameScreen.gameWorld.screenMode);
	}

	@Test
	public void job09eEnemyThatSeesThePlayerComesAndHurtsIt() {
		Sprite player = GameState.current;
		Sprite enemy = null;
		// Takes the first type 6 node even if dead, then revives it at 500 in state 2, 40 pixels
		// left of the player, and waits until the player loses life.
		for (int i = 0; enemy == null; i++) {
			enemy = builder().nodes[i].type == 6 ? builder().nodes[i] : null;
		}
		enemy.life = 500;
		enemy.state = 2;
		enemy.posX = player.posX - 40;
		enemy.posY = player.posY;
		int life = player.life;
		Emulator.waitFor("contact", () -> player.life < life);
	}

	@Test
	public void job09fPlacedItemShowsAndATouchHeals() {
		Sprite player = GameState.current;
		Sprite item = null;
		for (int i = 0; item == null; i++) {
			item = builder().nodes[i].type == 46 ? builder().nodes[i] : null;
		}
		// A type 46 item shows in state 2; standing on it at half life takes it (state 0), counts
		// it and heals.
		assertEquals(2, item.state);
		int items = GameWorld.itemCount;
		player.life = player.maxLife / 2;
		player.posX = item.posX;
		player.posY = item.posY;
		Emulator.frames(2);
		assertEquals(0, item.state);
		assertEquals(items + 1, GameWorld.itemCount);
		assertTrue(player.life > player.maxLife / 2);
	}

	@Test
	public void job09gKeyHeldIntoThePauseMenuIsLetGoOnResume() {
		Sprite player = GameState.current;
		player.posX = 100;
		player.posY = 160;
		// -4 is held while -6 opens the pause menu and is released there; after resuming, three
		// frames must leave posX unchanged, so the held key does not carry over.
		screen.keyPressed(-4);
		Emulator.frames(2);
		screen.keyPressed(-6);
		Emulator.reach(-6);
		screen.keyReleased(-4);
		screen.keyReleased(-6);
		Emulator.press(-5);
		Emulator.reach(-7);
		Emulator.waitFor("the run", () -> GameWorld.active);
		int x = player.posX;
		Emulator.frames(3);
		assertEquals(x, player.posX);
	}

	@Test
	public void job09hStepZeroTriggerInTheDoorwayMovesThePlayerToSceneOneAtSpawnPointTwo() {
		Sprite player = GameState.current;
		// (408, 184) is in the doorway; its trigger moves the same sprite to scene 1 at spawn
		// point 2, which is (448, 288), and play resumes in gameState 41.
		player.posX = 408;
		player.posY = 184;
		Emulator.waitFor("scene 1 at spawn point 2",
				() -> GameWorld.sceneId == 1 && player.posX == 448 && player.posY == 288);
		assertEquals(2, GameWorld.entryPos);
		assertSame(player, builder().nodes[builder().startIndex]);
		Emulator.frames(2);
		assertEquals(41, GameScreen.gameWorld.gameState);
		assertTrue(GameWorld.active);
	}

	@Test
	public void job10PauseMenuResumesOpensOptionsAndHelpAndAsksBeforeLeaving() {
		// -6 pauses and -5 on the first item resumes. One -2 then -5 opens options (state 2), and
		// two -2 open help (state 1). From the top, -1 reaches the leave item, whose prompt -8
		// goes back with -7 and leaves with -5, clearing inGame.
		Emulator.press(-6);
		Emulator.reach(-6);
		assertTrue(GameScreen.inGame);
		Emulator.press(-5);
		Emulator.reach(-7);
		Emulator.press(-6);
		Emulator.reach(-6);
		Emulator.press(-2);
		Emulator.press(-5);
		Emulator.reach(2);
		Emulator.press(-6);
		Emulator.reach(-6);
		Emulator.press(-2);
		Emulator.press(-2);
		Emulator.press(-5);
		Emulator.reach(1);
		Emulator.press(-7);
		Emulator.reach(-6);
		Emulator.press(-1);
		Emulator.press(-5);
		Emulator.reach(-8);
		Emulator.press(-7);
		Emulator.reach(-6);
		assertTrue(GameScreen.inGame);
		Emulator.press(-1);
		Emulator.press(-5);
		Emulator.reach(-8);
		Emulator.press(-5);
		Emulator.reach(-6);
		assertFalse(GameScreen.inGame);
	}

	@Test
	public void job12PlayerWithoutHitPointsEndsTheRun() {
		// Index 0 starts a new game again, and setting life to 0 ends the run on the menu with
		// inGame false.
		screen.menuIndex = 0;
		newGame();
		GameState.current.life = 0;
		Emulator.reach(-6);
		assertFalse(GameScreen.inGame);
	}
}
