package unnamed;

/**
 * The engine that ScriptBuffer fires script nodes into, and the play state that BalanceTables,
 * Sprite, FloatText and TileMapBuilder share. A new engine starts the state of a run from the
 * saved record in GameWorld.
 *
 * Node kinds, with the node's flagValue and cost as arguments:
 * -2 and -35 complete the stage; -3 moves to scene cost at spawn point flagValue; -4 marks an
 * ending and -5 ends a script, both doing nothing; -7 waits cost ticks; -8 holds until no shown
 * sprite of type cost is left in the level; -14 adds cost to QuestLog.flags[flagValue] and -15
 * sets it to cost; -25 alerts every enemy to the player; -36 heals the player fully; -37 opens
 * the level's doors (see TileGrid). Bit 0 of a node's offset marks a node that holds the play.
 */
public class GameState2 {
	public static byte form;
	public static short playerType;
	public static short defaultType;
	public static int level;
	public static int levelId;
	public static byte currentStage;
	public static byte[] stageTimers;
	public static byte[] playerStats;
	public static int lastRow;
	public static int classIndex;
	public static byte spawnPower;
	public static byte bonusCharges;
	public static short[] bonusSlots;
	public static short carryLimit;
	public static short carryCap;
	public static boolean hardMode;
	public static int powerCap;
	public static int[] itemCounts;
	public static byte[] equipped;
	public static int activeSlot;
	public static int defaultSlot;
	public static int turnTimer;
	public static int combo;
	public static int savedCombo;
	public static int comboActive;
	public static int extraLives;
	public static int colorIndex;
	public static int energyNumberImage;
	public static int healNumberImage;
	public static int[] typeImageIds;
	public static int mode;
	public static boolean useTutorial;
	public static int tutorialStepCount;
	public static int tutorialPhaseCount;
	public static int statusCount;
	public static byte[] stepOrder;
	public static byte[] phaseOrder;
	public static byte[] statusOrder;

	private GameWorld world;
	private TileMapBuilder builder;

	public GameState2(GameWorld world, TileMapBuilder builder) {
		this.world = world;
		this.builder = builder;
		form = 0;
		playerType = 0;
		defaultType = 0;
		level = GameWorld.sceneId;
		levelId = GameWorld.entryPos;
		currentStage = 0;
		stageTimers = new byte[GameData.stageInfo.length];
		playerStats = new byte[5];
		classIndex = 0;
		spawnPower = GameWorld.level;
		bonusSlots = new short[4];
		carryCap = 0;
		hardMode = false;
		powerCap = 20;
		itemCounts = new int[18];
		equipped = new byte[]{GameWorld.weaponType, GameWorld.armorType};
		activeSlot = 0;
		defaultSlot = 0;
		turnTimer = 0;
		combo = 0;
		savedCombo = 0;
		comboActive = 0;
		extraLives = 0;
		colorIndex = 0;
		energyNumberImage = GameScreen.misc3Index;
		healNumberImage = GameScreen.misc4Index;
		typeImageIds = new int[26];
		for (int i = 0; i < typeImageIds.length; i++) {
			typeImageIds[i] = -1;
		}
		mode = 1;
		useTutorial = GameWorld.tutorialStep == 0;
		tutorialStepCount = 7;
		tutorialPhaseCount = 3;
		statusCount = 5;
		stepOrder = new byte[tutorialStepCount];
		phaseOrder = new byte[tutorialPhaseCount];
		statusOrder = new byte[statusCount];
	}

	/**
	 * What a node acts with: its flagValue and cost, and a point (-1 for none).
	 */
	public int[] makeEvent(Slot node, int x, int y) {
		return new int[]{node.flagValue, node.cost, x, y};
	}

	public void fire(Slot node, int[] event, int target) {
		switch (node.kind) {
			case -2:
			case -35:
				world.gameState = 43;
				break;
			case -3:
				GameWorld.sceneId = event[1];
				GameWorld.entryPos = event[0];
				world.gameState = 42;
				break;
			case -4:
			case -5:
				break;
			case -7:
				ScriptBuffer.setSlotState(event[1]);
				break;
			case -8:
				for (int i = 0; i < builder.nodeCount + Config.extraSlots; i++) {
					if (builder.nodes[i].type == event[1] && builder.nodes[i].state != 0) {
						return;
					}
				}
				ScriptBuffer.setSlotState(0);
				break;
			case -14:
				QuestLog.flags[event[0]] += event[1];
				break;
			case -15:
				QuestLog.flags[event[0]] = (byte) event[1];
				break;
			case -25:
				GameWorld.alertLevel = 1;
				break;
			case -36:
				Sprite player = builder.nodes[builder.startIndex];
				player.life = player.maxLife;
				builder.floatTexts[0].initNumber(builder.startIndex, player.maxLife, FloatText.KIND_NUMBER);
				break;
			case -37:
				for (int i = builder.tileCountX * builder.tileCountY - 1; i >= 0; i--) {
					builder.setTileFlag(i, true);
				}
				break;
			default:
				System.out.println("Script kind (" + node.kind + ") not found.");
				break;
		}
	}

	public boolean isBlocked(int offset, int bit) {
		return (offset >> bit & 1) != 0;
	}
}
