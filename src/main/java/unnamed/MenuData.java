package unnamed;

/**
 * Menu texts and rows. titleRows and pauseRows give the row of each item's label in
 * Caidan_word_1a and Caidan_word_1; dialogTexts is indexed by GameScreen.dialogType.
 */
public final class MenuData {
	public static final byte[] titleRows = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	public static final byte[] pauseRows = {0, 1, 2, 3};
	public static final String[] dialogTexts = {
		"开始新游戏将覆盖原有的存档，确定吗？%n%%n%左软键确定，右软键返回",
		"确定退出游戏吗？%n%%n%左软键确定，右软键返回",
		"确定返回主菜单吗？未保存的进度将会丢失。%n%%n%左软键确定，右软键返回"};
	public static final String[] stageNames = {"古城", "集市", "城墙", "荒漠", "绿洲", "峡谷", "古墓", "地宫", "神殿", "宝库", "边关"};
}
