package unnamed;

/**
 * Stage table. stageInfo columns: 0 story scene, 1 stage that follows a completed stage (-1 back
 * to the menu), 2-3 unused, 4-5 map marker x and y, 6 map scene. stageLinks holds the neighbours
 * for keys 2, 6, 8 and 4, -1 for none. Stage 10 is the opening stage of a new game.
 */
public final class GameData {
	public static int levelCap = 50;
	public static final int[][] stageInfo = {
		{0, -1, 0, 0, 40, 230, 0},
		{1, -1, 0, 0, 80, 210, 1},
		{2, -1, 0, 0, 120, 200, 2},
		{3, -1, 0, 0, 160, 180, 3},
		{4, -1, 0, 0, 190, 150, 4},
		{5, -1, 0, 0, 160, 120, 5},
		{6, -1, 0, 0, 120, 100, 6},
		{7, -1, 0, 0, 80, 80, 7},
		{8, -1, 0, 0, 50, 60, 8},
		{9, -1, 0, 0, 100, 40, 9},
		{10, 0, 0, 0, 20, 250, 10}};
	public static final int[][] stageLinks = {
		{-1, 1, 10, -1},
		{-1, 2, -1, 0},
		{3, -1, -1, 1},
		{4, -1, 2, -1},
		{5, -1, 3, -1},
		{6, -1, 4, -1},
		{7, -1, 5, -1},
		{8, -1, 6, -1},
		{9, -1, 7, -1},
		{-1, -1, 8, -1},
		{0, -1, -1, -1}};
}
