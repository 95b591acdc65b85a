package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The running level. init builds the scene that sceneId names through TileMapBuilder, with the
 * player at the spawn point that entryPos names, and runs its scripts through ScriptBuffer and the
 * GameState2 engine; update plays it and draw shows it. The static fields hold the saved record
 * (see GameScreen.buildSaveData) and the set-up of a run.
 */
public class GameWorld {
	public static byte level = 1;
	public static int experience;
	public static byte weaponType;
	public static byte armorType;
	public static byte[] skillLevels = {1, 1, 1, 1, 1};
	public static short money;
	public static byte itemCount;
	public static byte bombCount = 5;
	public static int score;
	public static boolean vibrationOn = true;
	public static boolean fromMap;
	public static int entryMode;
	public static int entryPos = -30;
	public static int sceneId;
	public static int bgImage = -1;
	public static int elapsedFrames;
	public static int killCount;
	public static int comboCount;
	public static int bonusScore;
	public static int alertLevel;
	public static boolean bossActive;
	public static int eventStep;
	public static byte[] eventFlags = new byte[8];
	public static byte[] enemyFlags;
	public static byte[] itemFlags;
	public static byte[] doorFlags;
	public static int enemyCount = 32;
	public static int itemTotal = 32;
	public static int doorCount = 8;
	public static int stageMode;
	// Mapped key codes 0..12: 1 held, otherwise released.
	public static int[] keyStates = new int[13];
	public static boolean active;
	public static int tutorialStep;
	public static int[] levelCounts = new int[GameData.stageInfo.length];
	public static int currentLevel;

	/**
	 * 41 in play; the engine sets 42 to move to another scene and 43 when the stage is completed.
	 */
	public int gameState;
	/**
	 * 58 while the map view is shown.
	 */
	public int screenMode;

	private GameScreen screen;
	private TileMapBuilder builder;
	private GameState2 engine;
	private Sprite player;
	private int camX;
	private int camY;

	public GameWorld(GameScreen screen) {
		this.screen = screen;
	}

	/**
	 * Builds the scene: every selectLevel step up to finalIndex, then the level's scripts. The
	 * tutorial step follows the quest number.
	 */
	public void init() {
		release();
		currentLevel = sceneId;
		tutorialStep = GameState.count;
		alertLevel = 0;
		builder = new TileMapBuilder();
		engine = new GameState2(this, builder);
		// Only flag nodes run at once while the scene is built; the rest wait for tick.
		new ScriptBuffer(engine, new byte[]{-15, -14});
		builder.reset();
		builder.loadLevel("s" + sceneId);
		for (int i = 0; i <= builder.finalIndex; i++) {
			builder.selectLevel(i);
		}
		levelCounts[currentLevel]++;
		player = builder.nodes[builder.startIndex];
		if (player.life < 0) {
			player.life = player.maxLife;
		}
		GameState.current = player;
		builder.camera.reset();
		ScriptBuffer.processNodes();
		gameState = 41;
		screenMode = 0;
	}

	public void enter() {
		active = true;
	}

	/**
	 * Resumes a run in place of enter(): activeState 1 runs it again, with no key held.
	 */
	public static void restoreState(int activeState) {
		active = activeState == 1;
		for (int i = 0; i < keyStates.length; i++) {
			keyStates[i] = -1;
		}
	}

	/**
	 * The highest stage open on the world map: one below the quest number.
	 */
	public static byte maxUnlockedStage() {
		return (byte) Math.max(0, Math.min(GameState.count - 1, GameData.stageInfo.length - 1));
	}

	public static int findStage(int link, int maxStage) {
		return link >= 0 && link <= maxStage ? link : -1;
	}

	/**
	 * One frame of play: the player walks by the held keys while no script holds the play, the
	 * sprites, enemies, drops, triggers, scripts, numbers, particles and camera move on.
	 */
	public void update() {
		if (!active || screenMode == 58 || builder == null) {
			return;
		}
		elapsedFrames++;
		Sprite[] nodes = builder.nodes;
		if (ScriptBuffer.isIdle() && (player.state == 2 || player.state == 3)) {
			int dx = (keyStates[6] > 0 ? 1 : 0) - (keyStates[4] > 0 ? 1 : 0);
			int dy = (keyStates[8] > 0 ? 1 : 0) - (keyStates[2] > 0 ? 1 : 0);
			walk(player, dx * 3, dy * 3);
		}
		for (int i = 0; i < builder.nodeCount + Config.extraSlots; i++) {
			if (nodes[i].type != -1) {
				nodes[i].update();
			}
		}
		int[] body = copy(player.getBounds(50));
		for (int i = 0; i < builder.nodeCount + Config.extraSlots; i++) {
			Sprite s = nodes[i];
			if (isEnemy(s) && s.life > 0) {
				chase(s, i, body);
			} else if (isItem(s) && s.state != 0) {
				// Drops in the spare slots last life frames; the player takes any item by touch.
				if (i >= builder.nodeCount && --s.life <= 0) {
					s.state = 0;
				} else if (DrawUtil.rectsOverlap(body, s.getBounds(50)) == 1) {
					collect(s);
				}
			} else if (s.kind == 10 && s.ammo == 0 && DrawUtil.rectsOverlap(body, s.getBounds(50)) == 1) {
				// A trigger works once: a door fires its own node, any other starts the script
				// lines whose scriptId is its cost.
				s.ammo = 1;
				if (s.info.kind == -3 || s.info.kind == -35) {
					engine.fire(s.info, engine.makeEvent(s.info, s.posX, s.posY), -1);
				} else {
					ScriptBuffer.triggerNext(s.info.cost);
				}
			}
		}
		ScriptBuffer.tick();
		for (int i = 0; i < builder.floatTexts.length; i++) {
			builder.floatTexts[i].tick();
		}
		for (int i = 0; i < GameScreen.particleGroups.length; i++) {
			if (GameScreen.particleGroups[i] != null && screen.updateParticles(GameScreen.particleGroups[i])) {
				GameScreen.particleGroups[i] = null;
			}
		}
		builder.camera.update();
		if (player.life <= 0) {
			endRun();
		} else if (gameState == 42) {
			init();
		} else if (gameState == 43) {
			completeStage();
		}
	}

	private static int[] copy(int[] box) {
		return box == null ? null : new int[]{box[0], box[1], box[2], box[3]};
	}

	private static boolean isEnemy(Sprite s) {
		return s.type >= 6 && s.type <= 25 && s.kind == 2;
	}

	private static boolean isItem(Sprite s) {
		return s.type >= 46 && s.type <= 50 || s.type == 103 || s.type == 106;
	}

	/**
	 * Moves a standing or walking sprite by dx, dy as far as the walls let its body box go, facing
	 * the way it goes, and sets its walk or stand action.
	 */
	private void walk(Sprite s, int dx, int dy) {
		if (dx != 0) {
			s.mode = (byte) (dx > 0 ? 1 : 3);
			s.lastMode = s.mode;
			s.posX += dx > 0 ? builder.clipMove(0, s.getBounds(50), 1, dx, 0) : -builder.clipMove(0, s.getBounds(50), 3, -dx, 0);
		}
		if (dy != 0) {
			s.posY += dy > 0 ? builder.clipMove(0, s.getBounds(50), 2, dy, 0) : -builder.clipMove(0, s.getBounds(50), 0, -dy, 0);
		}
		s.state = (byte) (dx != 0 || dy != 0 ? 3 : 2);
		s.setAction((s.state == 3 ? 3 : 1) + s.nextAnimOffset());
	}

	/**
	 * An enemy that sees the player (within sightRange, or anywhere once alerted) walks to it and
	 * hurts it on contact, once every 20 frames.
	 */
	private void chase(Sprite e, int index, int[] body) {
		if (e.cooldown > 0) {
			e.cooldown--;
		}
		if (e.state != 2 && e.state != 3) {
			return;
		}
		int dx = player.posX - e.posX;
		int dy = player.posY - e.posY;
		if (DrawUtil.rectsOverlap(body, e.getBounds(50)) == 1) {
			walk(e, 0, 0);
			if (e.cooldown == 0) {
				e.cooldown = 20;
				int damage = Math.max(1, e.luck - player.dmgTaken / 10);
				player.life -= damage;
				showNumber(builder.startIndex, damage, FloatText.KIND_NONE);
				if (vibrationOn) {
					screen.display.vibrate(200);
				}
			}
		} else if (alertLevel > 0 || Math.abs(dx) + Math.abs(dy) < e.sightRange) {
			walk(e, dx > 0 ? 1 : dx < 0 ? -1 : 0, dy > 0 ? 1 : dy < 0 ? -1 : 0);
		} else {
			walk(e, 0, 0);
		}
	}

	/**
	 * 3 is the normal skill and 7 the ultimate, which takes a bonus charge, hits three times as
	 * hard and reaches 32 pixels further on each side. Both need a standing or walking player and
	 * a spent turn timer.
	 */
	private void attack(boolean ultimate) {
		if (player.state != 2 && player.state != 3 || GameState2.turnTimer > 0) {
			return;
		}
		if (ultimate) {
			if (GameState2.bonusCharges <= 0) {
				return;
			}
			GameState2.bonusCharges--;
		}
		player.state = 4;
		player.setAction(5 + player.nextAnimOffset());
		int[] reach = copy(player.getBounds(51));
		if (reach == null) {
			return;
		}
		if (ultimate) {
			reach[0] -= 32;
			reach[2] += 64;
		}
		for (int i = 0; i < builder.nodeCount; i++) {
			Sprite e = builder.nodes[i];
			if (isEnemy(e) && e.life > 0 && DrawUtil.rectsOverlap(reach, e.getBounds(50)) == 1) {
				hit(e, i, ultimate ? player.luck * 3 : player.luck);
			}
		}
	}

	/**
	 * 1 throws a bomb 32 pixels ahead: twice the player's attack to every enemy within 48 pixels.
	 */
	private void bomb() {
		if (bombCount <= 0) {
			return;
		}
		bombCount--;
		int x = player.posX + (player.lastMode == 3 ? -32 : 32);
		int y = player.posY - 8;
		screen.spawnParticles(-1, 16, x, y, 6, 6, 6, false);
		for (int i = 0; i < builder.nodeCount; i++) {
			Sprite e = builder.nodes[i];
			if (isEnemy(e) && e.life > 0 && Math.abs(e.posX - x) < 48 && Math.abs(e.posY - 8 - y) < 48) {
				hit(e, i, player.luck * 2);
			}
		}
	}

	/**
	 * Damage shows as a number and puts the enemy in state 11. A dead enemy counts as a kill, gives
	 * its power as experience, twice that as money and cappedScore of it as score, and may drop an
	 * item into a spare slot. Experience past the first threshold raises the level.
	 */
	private void hit(Sprite e, int index, int damage) {
		e.life -= damage;
		showNumber(index, damage, FloatText.KIND_NONE);
		e.state = 11;
		e.setAction(19 + e.nextAnimOffset());
		if (e.life > 0) {
			return;
		}
		killCount++;
		experience += e.power;
		money += e.power * 2;
		score += BalanceTables.cappedScore(e.power);
		short drop = BalanceTables.pickDrop(e.type, e.power);
		for (int i = builder.nodeCount; drop != 0 && i < builder.nodeCount + Config.extraSlots; i++) {
			Sprite s = builder.nodes[i];
			if (s.type == -1 || s.state == 0) {
				s.setType(drop);
				s.kind = builder.classifyOpcode(drop);
				BalanceTables.applyClassStats(s, 0);
				s.posX = e.posX;
				s.posY = e.posY;
				s.state = 2;
				drop = 0;
			}
		}
		while (level < GameData.levelCap && experience >= BalanceTables.computeThresholds(level)[0]) {
			experience -= BalanceTables.computeThresholds(level)[0];
			level++;
			GameState2.spawnPower = level;
			BalanceTables.updateStatus(player);
		}
	}

	/**
	 * 106 is money, 103 a bomb, the others heal a fifth of the hit points.
	 */
	private void collect(Sprite s) {
		s.state = 0;
		if (s.type == 106) {
			money += 10;
		} else if (s.type == 103) {
			bombCount++;
		} else {
			itemCount++;
			player.life = Math.min(player.maxLife, player.life + player.maxLife / 5);
			showNumber(builder.startIndex, player.maxLife / 5, FloatText.KIND_NUMBER);
		}
	}

	private void showNumber(int index, int value, int kind) {
		for (int i = 0; i < builder.floatTexts.length; i++) {
			if (builder.floatTexts[i].type == 0) {
				builder.floatTexts[i].initNumber(index, value, kind);
				return;
			}
		}
	}

	/**
	 * A completed stage opens the next one on the world map (stage 10 opens stage 0, stage s opens
	 * s + 1) and is saved: record 2 takes the game record, record 1 notes the save. Play goes on
	 * with the stage in column 1 of stageInfo, or returns to the menu when there is none.
	 */
	private void completeStage() {
		int stage = screen.stageIndex;
		int opened = stage == 10 ? 1 : stage + 2;
		if (GameState.count < opened) {
			GameState.count = opened;
		}
		screen.unlockedStage = maxUnlockedStage();
		GameScreen.saveStore.saveRecord(2, screen.buildSaveData());
		GameScreen.saveData[2] = 1;
		GameScreen.saveStore.saveRecord(1, GameScreen.saveData);
		GameScreen.hasSaveData = true;
		int next = GameData.stageInfo[stage][1];
		if (next < 0) {
			endRun();
		} else {
			screen.stageIndex = (byte) next;
			sceneId = GameData.stageInfo[next][0];
			entryPos = -30;
			init();
		}
	}

	/**
	 * Ends the run as leaving through the pause menu does.
	 */
	private void endRun() {
		release();
		screen.menuIndex = 0;
		GameScreen.inGame = false;
		GameScreen.nextState = -6;
	}

	public void draw(Graphics g) {
		if (builder == null) {
			return;
		}
		if (screenMode == 58) {
			drawMapView(g);
		} else {
			drawScene(g);
			g.setColor(0xffffff);
			g.drawString("Lv" + level + "  \u70b8\u5f39" + bombCount + "  " + score, 4, 14, 20);
			DrawUtil.drawBar(g, 4, 4, 100, 8, 0x400000, 0xffffff, 0xff0000, player.life, player.maxLife);
		}
		GameScreen.drawMenuBar(g, 0, 187, 320, (byte) 1, false);
		GameScreen.drawMenuBar(g, 0, 187, 320, (byte) 2, false);
	}

	public void drawScene(Graphics g) {
		if (builder == null) {
			return;
		}
		camX = builder.camera.targetX;
		camY = builder.camera.targetY;
		g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
		builder.paint(g, 0, camX, camY);
		builder.paint(g, 1, camX, camY);
		for (int i = 0; i < builder.nodeCount + Config.extraSlots; i++) {
			if (builder.nodes[i].type != -1) {
				builder.nodes[i].draw(g, camX, camY);
			}
		}
		for (int i = 0; i < builder.floatTexts.length; i++) {
			builder.floatTexts[i].draw(g, camX, camY);
		}
		g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
		g.translate(-camX, -camY);
		for (int i = 0; i < GameScreen.particleGroups.length; i++) {
			if (GameScreen.particleGroups[i] != null) {
				screen.drawParticles(g, GameScreen.particleGroups[i], 0xffcc00, -1, 3, true);
			}
		}
		g.translate(camX, camY);
	}

	/**
	 * The level's tiles at 3 pixels each, the player's mark and the status.
	 */
	public void drawMapView(Graphics g) {
		if (builder == null) {
			return;
		}
		g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
		int left = 120 - builder.tileCountX * 3 / 2;
		for (int row = 0; row < builder.tileCountY; row++) {
			for (int col = 0; col < builder.tileCountX; col++) {
				int code = builder.tileAt(col << builder.shiftX, row << builder.shiftY);
				g.setColor(code == 1 ? 0x909090 : code == 8 ? 0x4060c0 : 0x403020);
				g.fillRect(left + col * 3, 30 + row * 3, 3, 3);
			}
		}
		g.setColor(0xff0000);
		g.fillRect(left + (player.posX >> builder.shiftX) * 3 - 1, 30 + (player.posY >> builder.shiftY) * 3 - 1, 5, 5);
		String[] status = {"\u7b49\u7ea7 " + level, "\u7ecf\u9a8c " + experience, "\u91d1\u94b1 " + money,
				"\u70b8\u5f39 " + bombCount, "\u5206\u6570 " + score};
		g.setColor(0xffffff);
		for (int i = 0; i < status.length; i++) {
			g.drawString(status[i], 30, 200 + i * (GameScreen.fontHeight + 2), 20);
		}
	}

	/**
	 * The left soft key opens the pause menu; 0 and the right soft key switch the map view; in
	 * play 3 and 7 attack and 1 throws a bomb.
	 */
	public void onKeyPressed(int k) {
		if (builder == null) {
			return;
		}
		if (k >= 0 && k < keyStates.length) {
			keyStates[k] = 1;
		}
		if (k == 10) {
			// As in hideNotify, no key stays held through the pause menu.
			for (int i = 0; i < keyStates.length; i++) {
				keyStates[i] = -1;
			}
			GameScreen.nextState = -6;
		} else if (k == 11 || k == 48) {
			screenMode = screenMode == 58 ? 0 : 58;
		} else if (screenMode != 58 && ScriptBuffer.isIdle()) {
			if (k == 3 || k == 7) {
				attack(k == 7);
			} else if (k == 1) {
				bomb();
			}
		}
	}

	public void onKeyReleased(int k) {
		if (k >= 0 && k < keyStates.length) {
			keyStates[k] = -1;
		}
	}

	/**
	 * Gives back the level, its images and the scripts.
	 */
	public void release() {
		if (builder == null) {
			return;
		}
		builder.release();
		for (int i = 0; i < GameState2.typeImageIds.length; i++) {
			ImageCache.releaseSlot(GameState2.typeImageIds[i]);
		}
		ScriptBuffer.reset();
		builder = null;
		active = false;
	}
}
