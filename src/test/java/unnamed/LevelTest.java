/*
 * Builds scenes straight through TileMapBuilder without entering play. The tests check the start
 * node, tile lookups and clipMove, the image table, and the quest candidate list. The game MIDlet
 * is started once and brought to the sound prompt before any test, and each build uses a fresh
 * builder.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Every shipped scene built through TileMapBuilder, TileGrid and Scene in the headless emulator.
 */
public class LevelTest {
	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
		Emulator.screen();
		Emulator.reach(-3);
	}

	/**
	 * Creates a ScriptBuffer over an empty script on a new GameState2 and clears GameState.current
	 * before loading scene "s" plus the number. It then selects every level index from 0 through
	 * finalIndex.
	 */
	static TileMapBuilder build(int scene) {
		TileMapBuilder builder = new TileMapBuilder();
		new ScriptBuffer(new GameState2(null, builder), new byte[0]);
		GameState.current = null;
		builder.reset();
		builder.loadLevel("s" + scene);
		for (int i = 0; i <= builder.finalIndex; i++) {
			builder.selectLevel(i);
		}
		return builder;
	}

	@Test
	public void everySceneOfTheStageTableBuildsWithAPlayerAtItsFreshStart() {
		for (int stage = 0; stage < GameData.stageInfo.length; stage++) {
			// Columns 0 and 6 of each stageInfo row name the two scenes checked; each must put a
			// type 0 node with spawnX 40 at startIndex, on a map 30 tiles wide.
			for (int column = 0; column <= 6; column += 6) {
				TileMapBuilder builder = build(GameData.stageInfo[stage][column]);
				assertEquals(0, builder.nodes[builder.startIndex].type);
				assertEquals(40, builder.nodes[builder.startIndex].spawnX);
				assertNotNull(builder.floatTexts);
				assertEquals(30, builder.tileCountX);
			}
		}
	}

	@Test
	public void theStartNodeAnimatesAndClipMoveStopsItAtAWall() {
		TileMapBuilder builder = build(0);
		Sprite player = builder.nodes[builder.startIndex];
		player.setAction(3);
		assertEquals(4, player.frameCount);
		int first = player.frame;
		for (int tick = 0; tick < 4; tick++) {
			player.update();
		}
		assertTrue(player.frame > first);
		// The box is x 16, y 150, 24 wide and 8 high; clipMove returns the distance covered, 0
		// when it is called with 3 and the full 5 when it is called with 1.
		int[] box = {16, 150, 24, 8};
		assertEquals(0, builder.clipMove(0, box, 3, 5, 0));
		assertEquals(5, builder.clipMove(0, box, 1, 5, 0));
		assertEquals(1, builder.tileAt(0, 0));
		// tileAt takes pixels, so 4 << 4 and 15 << 4 address tile column 4, row 15 at 16 pixels
		// per tile, giving 64 and 240.
		assertEquals(8, builder.tileAt(4 << 4, 15 << 4));
		assertEquals(5, builder.clipMove(0, new int[]{64, 232, 24, 8}, 2, 5, 1));
		assertEquals(0, builder.clipMove(0, new int[]{64, 232, 24, 8}, 2, 5, 0));
	}

	@Test
	public void spawnPointFollowsTheLevelIdAndAttackFramesCarryAnAttackBox() {
		// entryPos is 300 only for this build and is restored to -30 afterwards, so later builds
		// are unaffected; the start node spawns at y 256.
		GameWorld.entryPos = 300;
		TileMapBuilder builder = build(0);
		GameWorld.entryPos = -30;
		Sprite player = builder.nodes[builder.startIndex];
		assertEquals(256, player.spawnY);
		// In action 5 getBounds(51) gives a box starting at or to the right of posX; in action 1
		// it gives none.
		player.setAction(5);
		assertNotNull(player.getBounds(51));
		assertTrue(player.getBounds(51)[0] >= player.posX);
		player.setAction(1);
		assertNull(player.getBounds(51));
	}

	@Test
	public void anImageReleasedBeforeItsLoadRunsFreesItsSlot() {
		// Loading and then releasing before the queued load runs must leave no slot and the same
		// count.
		int count = ImageCache.count;
		ImageCache.load("Unused");
		ImageCache.release("Unused");
		assertEquals(-1, ImageCache.findSlot("Unused", -1));
		assertEquals(count, ImageCache.count);
	}

	@Test
	public void aSlotWithMoreThanSixReadyIdsListsThemAll() {
		QuestLog.buildTable();
		// As a save that has finished states 9 to 21 loads them: their children 10 to 22 are ready.
		for (int parent = 9; parent <= 21; parent += 2) {
			QuestLog.states[parent].kind = QuestLog.KIND_REPEAT;
		}
		// With the table altered, candidates for (4, 10) run from 9 at index 0 to 22 at index 7,
		// which is more than six entries.
		int[] candidates = BalanceTables.collectCandidates(4, 10);
		assertEquals(9, candidates[0]);
		assertEquals(22, candidates[7]);
		assertTrue(BalanceTables.hasTierOneOption(4, 10));
	}
}
