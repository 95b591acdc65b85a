package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A shipped level's scripts and TutorialScripts' nodes run through ScriptBuffer and the engine.
 */
public class ScriptTest {
	static GameScreen screen;

	@BeforeClass
	public static void startGame() {
		Emulator.start("unnamed.Main");
		screen = Emulator.screen();
		Emulator.reach(-3);
	}

	static void updates(GameWorld world, int n) {
		for (int i = 0; i < n; i++) {
			world.update();
		}
	}

	@Test
	public void levelScriptAndTheStepTenChainsTheirTriggersStartRunEachKind() {
		GameWorld world = new GameWorld(screen);
		GameWorld.sceneId = 0;
		GameWorld.entryPos = -30;
		GameState.count = 10;
		QuestLog.flags[102] = 7;
		world.init();
		world.enter();
		TileMapBuilder builder = Emulator.builder(world);
		Sprite player = builder.nodes[builder.startIndex];
		// -15 runs while the scene is built: the level's flag and the tutorial's reset
		assertEquals(1, QuestLog.flags[30]);
		assertEquals(0, QuestLog.flags[102]);
		// -7 waits 20 ticks on a node that holds the play
		updates(world, 2);
		assertFalse(ScriptBuffer.isIdle());
		updates(world, 20);
		assertTrue(ScriptBuffer.isIdle());
		// the level's -8 holds the door shut while a type 6 enemy is shown; the trigger of the
		// tutorial's line 5 opens it through -37
		updates(world, 3);
		assertEquals(1, builder.tileAt(25 << 4, 10 << 4));
		player.posX = 376;
		updates(world, 3);
		assertEquals(0, builder.tileAt(25 << 4, 10 << 4));
		assertEquals(0, builder.tileAt(25 << 4, 11 << 4));
		// line 21: -36 heals, -25 alerts
		player.life = 1;
		player.posX = 184;
		updates(world, 4);
		assertEquals(1, GameWorld.alertLevel);
		assertEquals(player.maxLife, player.life);
		// line 3: -4, then -15 on flag 101 and -14 adding 1 to flag 102
		QuestLog.flags[101] = 9;
		player.posX = 120;
		updates(world, 4);
		assertEquals(0, QuestLog.flags[101]);
		assertEquals(1, QuestLog.flags[102]);
		assertEquals(41, world.gameState);
		world.release();
		GameState.count = 0;
	}

	@Test
	public void sceneChangeStageEndAndUnknownKinds() {
		GameWorld world = new GameWorld(screen);
		GameState2 engine = new GameState2(world, new TileMapBuilder());
		Slot node = new Slot();
		node.kind = -3;
		node.cost = 4;
		node.flagValue = 200;
		engine.fire(node, engine.makeEvent(node, -1, -1), -1);
		assertEquals(42, world.gameState);
		assertEquals(4, GameWorld.sceneId);
		assertEquals(200, GameWorld.entryPos);
		node.kind = -2;
		engine.fire(node, engine.makeEvent(node, -1, -1), -1);
		assertEquals(43, world.gameState);
		world.gameState = 41;
		node.kind = -99;
		engine.fire(node, engine.makeEvent(node, -1, -1), -1);
		assertEquals(41, world.gameState);
		assertTrue(engine.isBlocked(9, 0));
		assertFalse(engine.isBlocked(8, 0));
	}

	@Test
	public void fetchNodeHandsOnTheLinkedNodeOrNullWhenTheLinkPlacesNone() {
		new ScriptBuffer(new GameState2(new GameWorld(screen), new TileMapBuilder()), new byte[0]);
		for (int tile = 1; tile <= 2; tile++) {
			Slot node = new Slot();
			node.scriptId = (short) tile;
			node.kind = 0;
			// Node 2 links to tile 9, which no node carries.
			node.nextLink = (short) (tile == 1 ? 2 : 9);
			ScriptBuffer.addNode(node);
		}
		ScriptBuffer.triggerNext(1);
		assertEquals(2, ScriptBuffer.fetchNode(0).scriptId);
		assertNull(ScriptBuffer.fetchNode(ScriptBuffer.getCurrentSlot()));
	}
}
