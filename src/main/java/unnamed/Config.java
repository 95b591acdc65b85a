package unnamed;

/**
 * Build limits for a level. opcodeTable lists every sprite type that has animation data, so its
 * length bounds the distinct types one level can register.
 */
public final class Config {
	public static final short[] opcodeTable = {0, 6, 7, 9, 10, 11, 12, 13, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 46, 47, 48, 49, 50,
			70, 71, 72, 73, 74, 75, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 103, 106, 160, 161};
	// Spare sprite slots after a level's own, for drops.
	public static final int extraSlots = 8;
}
