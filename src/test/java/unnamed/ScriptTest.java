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

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			ScriptBuffer.tick();
		}
	}

	@Test
	public void levelScriptAndTutorialMoveStepRunEachKind() {
		GameWorld world = new GameWorld(screen);
		GameWorld.sceneId = 0;
		GameWorld.entryPos = -30;
		GameState.count = 10;
		QuestLog.flags[102] = 7;
		world.init();
		TileMapBuilder builder = Emulator.builder(world);
		// -15 runs while the scene is built: the level's flag and the tutorial's reset
		assertEquals(1, QuestLog.flags[30]);
		assertEquals(0, QuestLog.flags[102]);
		// -7 waits 20 ticks on a node that holds the play
		ticks(2);
		assertFalse(ScriptBuffer.isIdle());
		ticks(20);
		assertTrue(ScriptBuffer.isIdle());
		// -8 holds while a type 6 enemy is shown, then -37 opens the door
		ticks(3);
		assertEquals(1, builder.tileAt(25 << 4, 10 << 4));
		for (int i = 0; i < builder.nodeCount; i++) {
			if (builder.nodes[i].type == 6) {
				builder.nodes[i].state = 0;
			}
		}
		ticks(4);
		assertEquals(0, builder.tileAt(25 << 4, 10 << 4));
		assertEquals(0, builder.tileAt(25 << 4, 11 << 4));
		// the trigger's line 40: -25 alerts, -36 heals
		Sprite player = builder.nodes[builder.startIndex];
		player.reloadTicks = 1;
		ScriptBuffer.triggerNext(40);
		ticks(4);
		assertEquals(1, GameWorld.alertLevel);
		assertEquals(player.pendingFrame, player.reloadTicks);
		// the tutorial's line 3: -4, then -15 on flag 101 and -14 adding 1 to flag 102
		QuestLog.flags[101] = 9;
		ScriptBuffer.triggerNext(3);
		ticks(4);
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
}
