/*
 * Keeps a camera position that follows one map node. focusOn and setState jump straight to the
 * node, while update recomputes the target each frame and reports through moving whether it
 * changed. The camera x is the node's x minus 120 and its y the node's y minus 160, each clamped
 * to the limits that setState derives from the map size. Those limits stay 0 until setState has
 * run.
 */
package unnamed;

public class Selector {
	private TileMapBuilder game;
	public int selectedIndex;
	public int clampedX;
	public int clampedY;
	public int state;
	public int flags;
	public int targetX;
	public int targetY;
	public boolean moving;
	public int[] savedPos;
	public int maxX;
	public int maxY;
	public int minX;
	public int minY;
	public static final int margin = 40;
	public static final int borderMargin = 40;
	public static int screenWidth;
	
	public Selector(TileMapBuilder game){
		this.game = game;
		clampedX = -1;
		clampedY = -1;
		state = -1;
		// Entries 0 and 1 hold the last target position.
		savedPos = new int[4];
		savedPos[2] = 240;
		savedPos[3] = 320;
		screenWidth=240;
		selectedIndex = -1;
	}
	
	public void reset(){
		state = -1;
		// Clearing state first keeps setState(5) from being skipped by its same-state check.
		selectedIndex = game.startIndex;
		setState(5);
	}
	
	public void focusOn (int nodeIndex)
	{
		selectedIndex = nodeIndex;
		clampedX = Math.min(Math.max(game.nodes[selectedIndex].posX - 120,minX),maxX);
		clampedY = Math.min(Math.max(game.nodes[selectedIndex].posY - 160,minY),maxY);
		flags = 0;
		targetX = clampedX;
		targetY = clampedY;
		savedPos[0] = targetX;
		savedPos[1] = targetY;
	}
	
	public void update(){
		moving = true;
		targetX = Math.min(Math.max(game.nodes[selectedIndex].posX - 120,minX),maxX);
		targetY = Math.min(Math.max(game.nodes[selectedIndex].posY - 160,minY),maxY);
		// Direction bits follow the node's movement since its previous position
		if(targetX!= minX && targetX != maxX)
		{
			if(game.nodes[selectedIndex].posX > game.nodes[selectedIndex].prevX)
			{
				flags = ((flags & ~3) | 1);
			}
			else
			{
				if(game.nodes[selectedIndex].posX < game.nodes[selectedIndex].prevX)
				{
					flags = ((flags & ~1) | 3);
				}
				else
				{
					flags &= ~1 & ~3;
				}
			}
		}
		if(targetY!= minY && targetY != maxY)
		{
			if(game.nodes[selectedIndex].posY > game.nodes[selectedIndex].prevY)
			{
				flags = ((flags & ~0) | 2);
			}
			else
			{
				if(game.nodes[selectedIndex].posY < game.nodes[selectedIndex].prevY)
				{
					flags = ((flags & ~2) | 0);
				}
				else
				{
					flags &= ~0 & ~2;
				}
			}
		}
		// moving ends false only when the clamped target equals the last one.
		if (savedPos[0] != targetX || savedPos[1] != targetY)
		{
			savedPos[0]=targetX;
			savedPos[1]=targetY;
		}else{
			moving = false;
		}
	}
	
	public void setState(int newState)
	{
		if (newState == state) {
			return;
		}
		
		state = newState;
		
		// Scroll bounds from the map size; a map smaller than the screen is centred
		if (game.tileCountX << game.shiftX >= KeyMap.SCREEN_WIDTH) {
			minX = 0;
			maxX = (game.tileCountX << game.shiftX) - KeyMap.SCREEN_WIDTH;
		} else {
			minX = ((game.tileCountX << game.shiftX) - KeyMap.SCREEN_WIDTH) >> 1;
			maxX = minX;
		}
		
		// The vertical limits use screenWidth, not the screen height, and are raised by margin.
		// For example, a 400-pixel map gives minY -40 and maxY 120.
		if (game.tileCountY << game.shiftY >= screenWidth) {
			minY = 0 - margin;
			maxY = (game.tileCountY << game.shiftY) - screenWidth - margin;
		} else {
			minY = (((game.tileCountY << game.shiftY) - screenWidth) >> 1) - margin;
			maxY = minY;
		}
		
		clampedX = Math.min(Math.max(game.nodes[selectedIndex].posX - 120,minX),maxX);
		clampedY = Math.min(Math.max(game.nodes[selectedIndex].posY - 160,minY),maxY);
		flags = 0;
		targetX = clampedX;
		targetY = clampedY;
		savedPos[0]=targetX;
		savedPos[1]=targetY;
	}
	
}
