/*
 * Static game state shared across the program. init allocates one-slot arrays and five
 * QuestLog.ParseState holders, and clear drops the arrays again. updateSlot refills a slot and
 * copies slot 0 into the current sprite. init must run before updateSlot, and current must be set
 * before updateSlot is called for slot 0.
 */
package unnamed;

public class GameState {
	public static final byte FLAG_ON = 1;
	public static final byte FLAG_OFF = 0;
	public static Sprite current;
	public static int[] values;
	public static int[] maxValues;
	public static int[] colors;
	public static int count;
	public static int[] counters;
	public static byte[] flags;
	public static Unit[] units;
	public static QuestLog.ParseState[] unitRefs;
	public static short ticks;
	
	public static void init() {
		current = null;
		values = new int[1];
		maxValues = new int[1];
		colors = new int[3];
		counters = new int[1];
		flags = new byte[1];
		ticks = 0;
		unitRefs = new QuestLog.ParseState[5];
		for (int i = 0; i < unitRefs.length; i++) {
			unitRefs[i] = new QuestLog.ParseState();
		}
	}
	
	public static void clear() {
		current = null;
		values = null;
		maxValues = null;
		colors = null;
		counters = null;
		flags = null;
	}
	
	public static void onEnter() {
	}
	
	public static void onExit() {
	}
	
	public static void updateSlot(
			byte slot)
	{
		int maxCountLimit = 40;
		
		// flags is capped at 40; once a slot reaches the cap it is left alone and its value is not
		// refilled.
		if (flags[slot] >= maxCountLimit) {
			return;
		}
		
		// The counter does not change inside the loop, so a counter of 0 or less drives flags
		// straight to 40. A positive counter leaves flags as it is.
		while (counters[slot] <= 0
				&& flags[slot] < maxCountLimit) {
			flags[slot]++;
		}
		
		values[slot] = maxValues[slot];
		
		if (slot == 0) {
			current.maxLife = maxValues[slot];
			current.power = flags[slot];
		}
	}
	
	
	
}
