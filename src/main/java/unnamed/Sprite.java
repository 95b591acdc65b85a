/*
 * Holds one game object's position, stats and animation cursor, while the bound Scene supplies its
 * frames and hit boxes. After construction, bindScene resolves the animation and calls init. init
 * applies BalanceTables.updateStatus, moves the object to its spawn point and starts the action
 * for initState. Each tick, update advances the frame. When an action reaches its last frame,
 * update moves state through a small state machine that chooses the next action. Objects of kind
 * 10 skip animation and drawing and use bounds as a fixed box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite
{
    Scene scene;
    private int animIndex;
    private int actionIndex;
    private int boxIndex;
    /**
     * getBounds overwrites and returns this same array, so callers must copy values before the
     * next call. For kind 10, elements 2 and 3 hold the fixed size.
     */
    public int[] bounds;
	public short subType =-1;
	public  byte kind=-1;
	public  byte facing = 1;
    public  byte moveMode = 0;
    public  byte state = 0;

	public int posX=-1;
	public int posY=-1;
	public int offsetY=0;
    /**
     * Position before the latest update.
     */
    public int prevX = -1;
    public int prevY = -1;    


	public int idleTicks=0;
    public int hitCount=0; 
    public byte ammo = 15;
	public byte lastMode=0;
	public  byte prevMode=0;


	public short frameTick=0;
	public int   frameCount=0;
	public short frame=0;
	/**
	 * Starts at -1 so the first setAction always takes effect.
	 */
	public int action=-1;
	public short type=0;
	public  byte cooldown=0;
	public  byte pending=0;
	public int fireDelay=0;
	public  byte stunTimer=0;
	public  byte knockback=0;
	public  byte attack=0;
	public  byte health=0;	
	public byte sightRange = 70;
	public int spawnX=-1;
	public int spawnY=-1;
	public int waitTicks=0;
	public int actionBase = -1;
	public  byte mode = 2;
	public short startFrame=-1;
	public  byte initState=0;
	public boolean active=false;
	public boolean dead=false;
	public boolean visible=false;
	public boolean locked=false;
	public boolean frozen=false;
    public boolean enabled = true;
	public int queuedAction=-1;
	public byte aiMode=-1;
	public int  lastFrame=-1;
	public int loopFrame = -1;
	public byte shotTimer=0;
    public short spawnDelay = 0;
    public byte jumpState = 0;
    public byte hitFlag = 0;
    public byte weaponLevel=0;
    public byte hitSide = -1;
    public Slot info = new Slot();
    public short savedStart=-1;
    public int life=-1;
    public int maxLife=-1;
    public  byte power = 1;
    public byte targetMode=0;
    public short luck = 0;
    public short shieldHp=0;
    public byte lives=0;
    public short dmgTaken = 0;
    public byte hitStun = 0;
    public byte gravityScale=0;
    public byte speedLevel = 1;
    public  byte burn=0;
    public  byte maxHp = 100;
    public short exp = 0;
    public byte stage = 0;
    public short coins = 0;
    public byte armor = 0;
    public  byte wallHit = 0;
    public byte jumpPower=1;
    public byte waterLevel = 0;
    public byte maxEnergy=100;
    public short combo = 0;
    public byte team = 0;
    public short mana = 0;
    public byte alert=0;
    public byte glow = 0;
    public byte scale = 1;
    public byte poison=0;
    public byte maxMana=100;
    public int  ticksLeft=0;
    public byte nextRoll = 0;
    public short lootTable=0;
    public short kills = 0;
    public byte waitFrames = 0;
    public byte bounceCount = 0;
    public int shotDir = -1;
    public int targetId=-1;





    public Sprite(short type)
    {
        this.type = type;
        bounds = new int[4];
    }

    /**
     * After this call, any method that reads scene or bounds throws until both are set again.
     */
    public void clearRefs()
    {
        scene = null;
        bounds = null;
    }

    public void bindScene(Scene scene)
    {
        this.scene = scene;
        // Type -1 has no animation and skips init.
        if(type == -1)
        return;
        animIndex = scene.animIndexOf(type);
        init();
    }
    public void refreshAnim()
    {
       if(type == -1)
       return;
     animIndex =  scene.animIndexOf(type);
    }
    
    public void setAction(int action)
    {
        
        // the player's alternate forms use shifted action ids
        if (type == 0 && GameState2.form != 0)
        {
            // The remap runs before the equality test, so the stored action is the shifted id. For
            // example, action 3 becomes 39 in form 1 and 62 in any other form.
            switch (action)
            {                
                case 35:
                case 36:
                    if (GameState2.form == 1) action += 8;
                    else action += 31;
                    break;

                case 3:
                case 4:
                    if (GameState2.form == 1) action += 36;
                    else action += 59;
                    break;
                case 1:
                case 2:
                    if (GameState2.form == 1) action += 36;
                    else action += 59;
                    break;                  

                case 17:
                case 18:
                    if (GameState2.form == 1) action += 24;
                    else action += 47;
                    break;

                case 19:
                case 20:
                    if (GameState2.form == 1) action += 26;
                    else action += 49;
                    break;
               
                case 5:
                case 6:
                    if (GameState2.form == 1) action += 8;
                    else action += 10;
                    break;

                default:
                    break;
            }
        }

        
        // Requesting the current action again keeps frameTick and frame, so calling this every
        // tick does not restart the animation.
        if (this.action == action)
        {
            return ;
        }

        this.action = action;
        frameTick = 0;
        frame = 0;
        actionIndex = scene.findActionIndex(animIndex, this.action);
        frameCount = scene.getFrameCount(animIndex, actionIndex);
    }

   
    public int[] getBounds(int boxType)
    {
        if (this.kind == 10)
        {
            // Type 181 with info.kind -3 or -35 gets a fixed 16x32 box. Other kind-10 objects
            // centre their stored size on posX with its bottom at posY, so 16x32 at (100, 200)
            // gives {92, 168, 16, 32}.
            if (this.type == 181 && (this.info.kind == -3 || this.info.kind == -35))
            {
                this.bounds[0] = this.posX - 8;
                this.bounds[1] = this.posY - 12;
                this.bounds[2] = 16;
                this.bounds[3] = 32;
                return this.bounds;
            }

            // anchored at bottom centre
            this.bounds[0] = this.posX - (this.bounds[2] >> 1);
            this.bounds[1] = this.posY - this.bounds[3];
            return this.bounds;
        }

        // Box type 50 comes from this per-type table, not from animation data. Unlisted types get
        // 24x8 centred on posX and resting on posY.
        if (boxType == 50)
        {
            switch (this.type)
            {
                case 38:
                    this.bounds[0] = this.posX - 20;
                    this.bounds[1] = this.posY - 14;
                    this.bounds[2] = 40;
                    this.bounds[3] = 16;
                    return this.bounds;

                case 51:
                    this.bounds[0] = this.posX - 16;
                    this.bounds[1] = this.posY - 12;
                    this.bounds[2] = 34;
                    this.bounds[3] = 12;
                    return this.bounds;

                case 52:
                    this.bounds[0] = this.posX - 12;
                    this.bounds[1] = this.posY - 10;
                    this.bounds[2] = 24;
                    this.bounds[3] = 16;
                    return this.bounds;

                case 53:
                    this.bounds[0] = this.posX - 42;
                    this.bounds[1] = this.posY - 40;
                    this.bounds[2] = 84;
                    this.bounds[3] = 40;
                    return this.bounds;

                case 54:
                    this.bounds[0] = this.posX - 24;
                    this.bounds[1] = this.posY - 8;
                    this.bounds[2] = 48;
                    this.bounds[3] = 8;
                    return this.bounds;

                case 55:
                    this.bounds[0] = this.posX - 38;
                    this.bounds[1] = this.posY - 60;
                    this.bounds[2] = 68;
                    this.bounds[3] = 60;
                    return this.bounds;

                case 56:
                    this.bounds[0] = this.posX - 27;
                    this.bounds[1] = this.posY - 16;
                    this.bounds[2] = 44;
                    this.bounds[3] = 16;
                    return this.bounds;

                case 58:
                    this.bounds[0] = this.posX - 22;
                    this.bounds[1] = this.posY - 12;
                    this.bounds[2] = 36;
                    this.bounds[3] = 12;
                    return this.bounds;

                case 59:
                    this.bounds[0] = this.posX - 32;
                    this.bounds[1] = this.posY - 16;
                    this.bounds[2] = 64;
                    this.bounds[3] = 16;
                    return this.bounds;

                default:
                    this.bounds[0] = this.posX - 12;
                    this.bounds[1] = this.posY - 8;
                    this.bounds[2] = 24;
                    this.bounds[3] = 8;
                    return this.bounds;
            }
        }


        int box;
        try
        {
            // Other box types are read from the current frame and offset by the position. A
            // missing box or a failed lookup returns null.
            box = this.scene.findBoxIndex(this.animIndex, this.actionIndex, this.frame, boxType);
        }
        catch (RuntimeException e)
        {
            return null;
        }

        if (box == -1) return null;

        this.bounds[0] = this.posX + this.scene.getBoxX(this.animIndex, this.actionIndex, this.frame, box);
        this.bounds[1] = this.posY + this.scene.getBoxY(this.animIndex, this.actionIndex, this.frame, box);
        this.bounds[2] = this.scene.getBoxWidth(this.animIndex, this.actionIndex, this.frame, box);
        this.bounds[3] = this.scene.getBoxHeight(this.animIndex, this.actionIndex, this.frame, box);

        // a zero-sized box is re-anchored at bottom centre
        if (this.bounds[2] == 0 || this.bounds[3] == 0)
        {
            this.bounds[0] = this.bounds[0] - (this.bounds[2] >> 1);
            this.bounds[1] = this.bounds[1] - this.bounds[3];
        }

        return this.bounds;
    }
    public int getWidth()
    {
        // Unlike getBounds, getWidth and getHeight read box type 50 from frame data, caching its
        // index in boxIndex. Type 0 and kind 2 report 16, as does kind 3 for the height, and a
        // missing box gives 0.
        if (kind == 10)
            return bounds[2];

        if (type == 0|| kind == 2)
        {
            return 16;
        }
        else if ((this.boxIndex = scene.findBoxIndex(this.animIndex, this.actionIndex, frame, 50)) != -1)
        {
            return scene.getBoxWidth(this.animIndex, this.actionIndex, this.frame, this.boxIndex);
        }

        return 0;
    }

    public int getHeight()
    {
        if (kind == 10)
            return bounds[3];

        if (type == 0||kind == 3 || kind == 2)
        {
            return 16;

        }
        else if ((this.boxIndex = scene.findBoxIndex(this.animIndex, this.actionIndex, frame, 50)) != -1)
        {
            return scene.getBoxHeight(this.animIndex, this.actionIndex, this.frame, this.boxIndex);
        }
        return 0;
    }
    public void draw(Graphics graphics, int camX, int camY)
	{
	if(kind ==10)
	{
	return;
	}
	    // State 0 hides the sprite except kind 9 with subType -1. offsetY raises the drawing
	    // without moving posY.
	    if (state == 0 && !(kind == 9 && subType == -1)) return;
	    
	    scene.drawFrame(graphics, posX - camX, posY - camY - offsetY, animIndex, actionIndex, frame);
	}

   
    public void setType(short type)
    {
        this.type = type;
        // The animation is re-resolved only when a scene is bound, and frame and frameTick are
        // kept.
        action = 0;
        if(scene != null)
        {
            animIndex = this.scene.animIndexOf(type);
            actionIndex = this.scene.findActionIndex(this.animIndex, this.action);
            frameCount = this.scene.getFrameCount(this.animIndex, this.actionIndex);
        }
    }


    public void init()
    {
	
        // updateStatus runs before the spawn, mode and state fields are copied below, so anything
        // it sets in them takes effect here.
        BalanceTables.updateStatus(this);
        posX = spawnX;
        posY = spawnY;
        offsetY = 0;
        prevX = posX;
        prevY = posY;
        if(type != 0x00)
        {
            // Only non-player types copy maxLife into life.
            if(maxLife != -1)
            {
                life = maxLife;
                
            }
        }
        savedStart = startFrame;
        lastMode = mode;
        prevMode = lastMode;
        state = initState;

        attack = 0x00;
        state = initState;
		if(kind != 10)
		{
        // The starting action comes from mapState, and setAction then applies the player's form
        // remap.
        actionBase = this.mapState(initState);

        setAction(actionBase);
		}

        if(kind == 3)
        {
		 
            // If neither tier option applies, hitSide keeps its current value.
            if(BalanceTables.hasHighTierOption(GameState2.level,subType))
            {
                hitSide = 0;
            }
            else
                if(BalanceTables.hasTierOneOption(GameState2.level,subType))
                {
                    hitSide = 1;
                }
        }
    }

    private int mapState(int stateId) {
        // States 2, 3 and 4 map to the action pairs 1/2, 3/4 and 5/6, taking the second when mode
        // is 3. For example, initState 3 with mode 3 gives action 4.
        switch (stateId) {
            case 0x00:
            case 0x01:
                return 0x00;
            case 0x02:
                return (mode == 0x03) ? 2 : 1;
            case 0x03:
                return (mode == 0x03) ? 4 : 3;
            case 0x04:
                return (mode == 0x03) ? 6 : 5;
            default:
                return 0x00;
        }
    }

   public void update()
    {
        if (kind == 10) return;
        this.prevX = this.posX;
        this.prevY = this.posY;

        this.frameTick++;

        try
        {
            // If the lookup fails, the old frame stays and only a log line is printed.
            this.frame = this.scene.frameAt(this.animIndex, this.actionIndex, this.frameTick);
        }
        catch (RuntimeException e)
        {
            System.out.println(new StringBuffer().append("Sprite.Update()Exception:typeName=").append(this.type).toString());
        }

        if (this.type == 40) {
            // Type 40 loops action 1 itself and skips the state handling.
            if (this.action == 1 && this.frame >= this.frameCount - 1) {
                this.frameTick = 0;
                this.frame = 0;
            }
            return;
        }

        // turnTimer is static, so each update of a type 5 or lower sprite lowers it by one.
        if (this.type <= 0x05 && GameState2.turnTimer > 0) {
            GameState2.turnTimer--;
        }

        // Animation Finished Check
        if (this.frame < this.frameCount - 1) {
            return;
        }

        // these types play their animation only once
        if(this.type == 38 && this.action == 21) this.state = 0;

        if((this.type <= 90 && this.type >= 85) || this.type == 70 || this.type == 73 || this.type == 74 || (this.type <= 95 + 2 && this.type >= 93)) {
            this.state = 0;
        }


        // State 0, and any state without its own case, lands in default, which rewinds the frame.
        switch (this.state)
        {
            case 4:
                // A player-side type in form 1 with equipped[0] equal to 4 replays the action. Any
                // other sprite returns to state 2, and a player-side type also sets turnTimer to 4
                // on the default slot, else 6.
                if (this.type <= 0x05 && GameState2.form == 1 && GameState2.equipped[0x00] == 0x04) {
                    this.frameTick = 0x00;
                    this.frame = 0x00;
                } else {
                    if (this.type <= 0x05) {
                        if (GameState2.activeSlot == GameState2.defaultSlot) {
                            GameState2.turnTimer = 4;
                        } else {
                            GameState2.turnTimer = 6;
                        }
                    }
                    this.state = 2;
                    // 1 + nextAnimOffset gives action 1 or 2, matching the pairs in mapState.
                    this.setAction(1 + this.nextAnimOffset());
                }
                break;

            case 7:
            case 8:
                // Only state 8 saves and clears the combo.
                if (this.type <= 0x05 && this.state == 8) {
                    GameState2.savedCombo = GameState2.combo;
                    GameState2.combo = 0;
                    GameState2.comboActive = 1;
                }
                this.state = 2;
                this.setAction(1 + this.nextAnimOffset());
                break;

            case 9:
                // While extraLives is positive, a player-side type replays this action instead of
                // leaving state 9.
                if(this.type <= 0x05 && GameState2.extraLives > 0)
                            {
                                this.frameTick = 0x00;
                                this.frame = 0x00;
                                break;
                            }
                else
                {
                this.state = 2;
                this.setAction(1 + this.nextAnimOffset());
				}
                break;

            case 11:
                // With life left, the sprite waits 5 ticks in state 10; otherwise it waits 12 in
                // state 6. Both play action 19 or 20.
                if (this.life > 0) {
                    this.state = 10;
                    this.waitFrames = 5;
                } else {
                    this.waitFrames = 12;
                    this.state = 6;
                }
                this.setAction(19 + this.nextAnimOffset());
                break;

            case 10:
                // The count drops once per update that reaches the last frame. At zero, a
                // player-side type gets cooldown 30.
                if (this.waitFrames > 0) {
                    this.waitFrames--;
                    break;
                }
                
                if (this.type <= 0x05) this.cooldown = 30;
                
                this.state = 2;
                this.setAction(1 + this.nextAnimOffset());
                break;

            case 6: {
                if (this.waitFrames > 0) { this.waitFrames--; break; }

                // Types 6 to 25 pick an itemCounts slot from type-6, minus 2 above 7, so types 12
                // and 14 share slot 6. Hard mode folds slots 0-7 into 0 and 8-14 into 1; for
                // example, type 20 gives slot 12, or 1 in hard mode.
                if (this.type >= 0x06 && this.type <= 0x19) {
                    int index = (this.type - 0x06);

                    if (index > 0x07) index -= 2;
                    
                    if (GameState2.hardMode) {
                        if (index < 8) index = 0;
                        else if (index < 15) index = 1;
                    }

                    // Consuming one item restarts the sprite in state 1 with action 0 and
                    // fireDelay 20. Without stock, or with power above powerCap*5, the sprite
                    // drops to state 0.
                    if(this.power <= GameState2.powerCap * 5 && GameState2.itemCounts[index] > 0) {
                        this.shotDir = -1;
                        this.setAction(0);
                        this.fireDelay = 20;
                        GameState2.itemCounts[index]--;
                        this.state = 0x01;
                    } else {
                        this.state = 0x00;
                    }
                } else {
                    this.state = 0x00;
                }
            } break;

            case 5:
                this.state = 2;
                this.setAction(1 + this.nextAnimOffset());
                break;

            case 1:
                this.frameTick = 0;
                this.frame = 0;
                break;

            case 2:
            default:
                this.frameTick = 0;
                this.frame = 0;
                break;
        }
    }


    public int nextAnimOffset()
    {
        // Modes 1 and 3 store themselves in prevMode and return mode >> 1. Modes 0 and 2 reuse
        // prevMode >> 1, keeping the side chosen by the last 1 or 3. For example, lastMode 3 gives
        // 1, and a later lastMode 2 still gives 1.
        switch (this.lastMode)
        {
            case 0x00:
            case 0x02:
                return this.prevMode >> 1;

            case 0x01:
            case 0x03:
                this.prevMode = this.lastMode;
                return this.lastMode >> 1;

            default:
                return 0x00;
        }
    }


}
