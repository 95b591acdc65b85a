/*
 * A short-lived on-screen effect tied to the game map: either a rising number or text above a map
 * node, or a one-shot sprite animation at a fixed map position. An init method sets type to 1 for
 * numbers and text or 2 for animations. tick advances the effect once per frame until type drops
 * back to 0, and draw renders it relative to a camera offset. Numbers read their node from
 * game.nodes each time they are drawn, while animations read their frame data from the scene held
 * in resources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FloatText {
	private TileMapBuilder game;
	public byte type;
	private byte baseFrame;
	private int value;
	private int digitCount;
	public int kind;
	public int startX;
	public int offsetY;
	/**
	 * Frames left before a type 1 effect ends; tick counts it down from baseFrame to 0.
	 */
	private byte frame;
	public byte alignment;
	public byte layer;
	private short index;
	public static byte KIND_NONE = 0;
	public static byte KIND_NUMBER = 1;
	public static byte KIND_TEXT = 2;
	public static byte KIND_ICON = 3;
	public static byte KIND_ANIM = 4;
	public static byte KIND_BYTE = 5;
	public static byte KIND_DIGIT = 6;
	public static byte KIND_MAX = 7;
	private Scene resources;
	private int animIndex;
	private int actionIndex;
	private short elapsed;
	private int totalFrames;
	private short currentFrame;
	private String text;
	/**
	 * -1 after construction; initAnim stores the action id here.
	 */
	public int slot;
	
	public FloatText(TileMapBuilder game){
		this.game = game;
		type = 0;
		resources = this.game.scene;
		slot = -1;
	}
	
	public void initNumber(int unitIndex, int displayValue, int showKind){
		type = 1;
		index = (short) unitIndex;
		kind = showKind;
		offsetY = 0;
		
		if(kind == KIND_NONE || kind == KIND_NUMBER)
		{
			value = displayValue;
			baseFrame = 6;
			// Starts at one digit, then the loop below adds one per division. For 305 the values
			// run 30, 3, 0, so digitCount ends at 3, while 0 or any negative value keeps 1.
			digitCount = 1;
			
			// count the decimal digits of the value
			while((displayValue/=10)>0) digitCount++;
		}else{
			baseFrame = 6;
		}
		
		frame = baseFrame;
	}
	
	public void initText(int unitIndex, String text, int showKind){
		type = 1;
		index = (short) unitIndex;
		kind = showKind;
		// Non-text kinds start their rise 10 pixels down; the text kind overrides this with an
		// absolute map y.
		offsetY = 10;
		if(kind == KIND_TEXT)
		{
			startX = game.nodes[unitIndex].posX;
			// Text captures absolute map coordinates now, 24 pixels above the node, so it stays
			// where the node was. Numbers instead follow the node's current position, with offsetY
			// used as a relative rise.
			offsetY = game.nodes[unitIndex].posY - 24;
			this.text = text;
			baseFrame = 14;
			digitCount = 1;
		}else{
			baseFrame = 6;
		}
		frame = baseFrame;
	}
	
	public void initIcon(int unitIndex, int showKind){
		index = (short) unitIndex;
		type = 1;
		kind = showKind;
		// baseFrame is not set here, so frame takes whatever the last init left. On a new object
		// that value is 0, and the next tick sets type back to 0.
		frame = baseFrame;
	}
	
	public void initAnim(short spriteType, int actionId, int xPos, int yPos){
		type = 2;
		// kind holds spriteType and slot holds actionId.
		kind = spriteType;
		index = -1;
		animIndex = resources.animIndexOf(spriteType);
		actionIndex = resources.findActionIndex(animIndex, actionId);
		totalFrames = resources.getFrameCount(animIndex, actionIndex);
		// Starting at -1 makes the first tick's increment look up frame 0.
		elapsed = -1;
		currentFrame = 0;
		startX = xPos;
		offsetY = yPos;
		slot = actionId;
	}
	
	public void tick(){
		if(type == 1)
		{
			if(frame == 0)
			{
				type = 0;
			}else{
				if(kind == KIND_TEXT)
				{
					offsetY -= 3;
				}else{
					// The rise halves each frame: with baseFrame 6, frames 6 down to 1 move 16, 8,
					// 4, 2, 1 and 0 pixels, 31 in all.
					offsetY -= (16>>(baseFrame - frame));
				}	
				--frame;
			}
		}else if(type == 2)
		{
			++elapsed;
			currentFrame = resources.frameAt(animIndex, actionIndex, elapsed);
			// The animation ends once its last frame is reached, except that kind 98 stays active
			// past that point while GameState2.colorIndex is 4.
			if(currentFrame >= totalFrames - 1 && (kind != 98 || GameState2.colorIndex != 4))
			{
				elapsed = 0;
				currentFrame = 0;
				type = 0;
			}
		}
	}
	
	public void draw(Graphics g, int camX, int camY){
		if(type == 1)
		{
			if(kind == KIND_NONE || kind == KIND_NUMBER)
			{
				// With no digit image loaded, the value is drawn as red text instead; negative
				// values are drawn here too, while the image path skips them.
				if(ImageCache.images[GameState2.energyNumberImage] == null)
				{
					g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
					g.setColor(0xff0000);
					g.drawString(value + "" , game.nodes[index].posX - camX, game.nodes[index].posY - camY - game.nodes[index].hitCount - 2 + offsetY, Graphics.HCENTER | Graphics.BOTTOM);
				}else{
					// A tenth of the digit strip's width is used as one glyph, and x is moved left
					// by half the number's width to centre it. For example, a 100-pixel strip and
					// 3 digits shift it by 15.
					if(value >= 0)
					{
						if(kind == KIND_NONE)
						{
							//精力恢复数字图片
							DrawUtil.drawDigits(g, GameState2.energyNumberImage, value, game.nodes[index].posX - camX - (((ImageCache.images[GameState2.energyNumberImage].getWidth()/10) * digitCount)>>1), game.nodes[index].posY - camY - game.nodes[index].hitCount - 2 + offsetY, ImageCache.images[GameState2.energyNumberImage].getWidth()/10, 1, 0, digitCount);
						}else{
							//加血数字图片
							DrawUtil.drawDigits(g, GameState2.healNumberImage, value, game.nodes[index].posX - camX - (((ImageCache.images[GameState2.healNumberImage].getWidth()/10) * digitCount)>>1), game.nodes[index].posY - camY - game.nodes[index].hitCount - 2 + offsetY, ImageCache.images[GameState2.healNumberImage].getWidth()/10, 1, 0, digitCount);
						}	
					}
				}
			}else if(kind == KIND_TEXT)
			{
				// The clip is reset to the whole screen so the text is not cut by whatever clip
				// was in effect before.
				g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
				DrawUtil.drawOutlinedText(g, text, startX - camX, offsetY - camY, Graphics.HCENTER|Graphics.TOP, 0xffffff, 0);
			}
		}else if(type == 2)
		{
			resources.drawFrame(g, startX - camX, offsetY - camY, animIndex, actionIndex, currentFrame);
		}
	}
}
