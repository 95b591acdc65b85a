/*
 * Turns a loaded level's entity list into runtime arrays of sprites, script groups and
 * per-moveMode depth counts, while collecting the set of opcodes the scene needs. loadLevel must
 * run first: it loads the TileGrid and copies its sizes. It then calls buildNodes, which walks
 * each entity by type, applies its attributes, sorts the sprites along the longer map axis, turns
 * link ids into group indices and picks the start node. selectLevel is then called step by step:
 * steps up to ImageCache.loadCount load images, and step finalIndex binds sprites to the scene and
 * adds the extra sprites and float texts. clipMove and tileAt answer collision queries against the
 * same grid, scaled by shiftX and shiftY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileMapBuilder {
  private TileGrid view;
  public Scene scene;
  /**
   * Distinct opcode ids gathered while building; opcodes is sized to Config.opcodeTable.length and
   * opCount counts its used entries.
   */
  private int opCount;
  private short[] opcodes;
  /**
   * Scratch state for clipMove: the probed strip's edges in pixels, then the shrinking allowed
   * distance and the last tile read.
   */
  private int left;
  private int right;
  private int top;
  private int bottom;
  private int distance;
  private int tile;
  public int tileCountX;
  public int tileCountY;
  public int groupWidth;
  public int groupHeight;
  /**
   * Pixel-to-tile shifts; 4 means 16-pixel tiles, so x = 37 lies in column 2.
   */
  public int shiftX;
  public int shiftY;
  public int pathLimit;
  public Selector camera;
  public int finalIndex;
  private Slot currentSlot;
  public int nodeCount;
  public Sprite[] nodes;
  public int groupCount;
  public ScriptNodeEx[] groups;
  /**
   * Indexed by moveMode; holds the highest facing plus one seen among sprites of that mode.
   */
  public int[] depth;
  /**
   * Stays -1 until findStartNode picks a sprite whose type is 5 or less.
   */
  public int startIndex;
  public FloatText[] floatTexts;
  public int started;
  /**
   * reset allocates five entries; findStartNode stores startIndex in entry 0.
   */
  public int[] stack;

  public TileMapBuilder() {
    shiftX = 4;
    shiftY = 4;
    view = new TileGrid(KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
    scene = new Scene();
    // Always true in a fresh instance, so each builder creates its own Selector bound to itself.
    if (camera == null) {
      camera = new Selector(this);
    }
  }

  /**
   * Clears the sprite, group and depth arrays so a new level can be built; the loop drops each
   * sprite reference before the array itself is released.
   */
  public void reset() {
    startIndex = -1;
    nodeCount = 0;
    if (nodes != null) {
      for (int i = nodes.length - 1; i >= 0; i--) {
        nodes[i] = null;
      }
    }
    nodes = null;
    groupCount = 0;
    groups = null;
    depth = null;
    floatTexts = null;
    started = 0;
    stack = new int[5];
  }

  /**
   * Appends id unless it is already present, keeping opcodes a duplicate-free list in first-seen
   * order. Callers must keep the number of distinct ids within Config.opcodeTable.length, the
   * array's size.
   */
  private void addOpcode(short id) {
    int idx = 0;
    // With opCount 0 the search loop below would never meet its idx == opCount exit, so the empty
    // list is handled apart.
    if (opCount != 0) {
      while(id != opcodes[idx]) {
        idx++;
        if (idx == opCount) {
          break;
        }
      }
      // idx reaching opCount means no match, so the id is appended; a match leaves the list
      // unchanged.
      if (idx == opCount) {
        opcodes[opCount] = id;
        opCount++;
      }
      return;
    } else {
      opcodes[opCount] = id;
      opCount++;
      return;
    }
  }

  /**
   * Disposes and drops the grid and scene; loadLevel needs view, so release must come after the
   * last level is used.
   */
  public void release() {
    nodes = null;
    if (view != null) {
      view.dispose();
      view = null;
    }
    if (scene != null) {
      scene.release();
      scene = null;
    }
    stack = null;
  }

  /**
   * Sizes and pathLimit are copied before buildNodes, which sizes depth by pathLimit, and the
   * opcode list is reset so it collects only this level's ids. finalIndex is one past the image
   * load count, giving selectLevel its last step.
   */
  public void loadLevel(String levelName) {
    startIndex = -1;
    view.load(levelName);
    view.setLevelId(BalanceTables.lookupId(view.getLevelName(0)));
    tileCountX = view.widthTiles;
    tileCountY = view.heightTiles;
    groupWidth = view.groupWidth;
    groupHeight = view.groupHeight;
    pathLimit = view.pathLimit;
    opCount = 0;
    opcodes = new short[Config.opcodeTable.length];
    buildNodes();
    finalIndex = ImageCache.loadCount + 1;
  }

  /**
   * Steps 0 to ImageCache.loadCount go to the image bank, step finalIndex sets up the sprites, and
   * any other step, including a negative one, does nothing. Example: with loadCount 3, finalIndex
   * is 4, so steps 0 to 3 load images and step 4 finishes.
   */
  public void selectLevel(int step) {
    if (step < 0) {
      return;
    }
    if (step <= ImageCache.loadCount) {
      if (step > 0) {
        GameScreen.imageBank.loadUpTo(step);
      } else if (step == 0) {
        GameScreen.imageBank.loadUpTo(step);
      }
    } else if (step == finalIndex) {
      // Kind 10 sprites are initialised without the scene; all others are bound to it.
      for (int i = nodeCount - 1; i >= 0; i--) {
        if (nodes[i].kind != 10) {
          nodes[i].bindScene(scene);
        } else {
          nodes[i].init();
        }
      }
      // Fills the Config.extraSlots entries that buildNodes reserved past nodeCount with blank
      // type -1 sprites; nodeCount is not raised, so they stay outside the sorted range.
      for (int i = nodeCount; i < nodeCount + Config.extraSlots; i++) {
        nodes[i] = new Sprite((short)-1);
        nodes[i].initState = 0;
        nodes[i].bindScene(scene);
        nodes[i].jumpState = 1;
        nodes[i].moveMode = 0;
        nodes[i].facing = 1;
      }
      floatTexts = new FloatText[20];
      for (int i = 19; i >= 0; i--) {
        floatTexts[i] = new FloatText(this);
      }
    }
  }

  public void paint(Graphics g, int layer, int x, int y) {
    view.draw(g, layer, x, y);
  }

  public void setTileFlag(int index, boolean flip) {
    view.setFlag(index, flip);
  }

  /**
   * Takes pixel coordinates; with shift 4, (37, 70) reads column 2, row 4.
   */
  public int tileAt(int x, int y) {
    return view.tileAt(x >> shiftX, y >> shiftY);
  }

  /**
   * Checks the strip of depth dist beside box (x, y, w, h) in direction: 0 is smaller y, 1 larger
   * x, 2 larger y, 3 smaller x. Returns how far the box may move before touching tile 1, or tile 8
   * as well when crossLowWalls is 0. A null box or an unknown direction returns dist unchanged.
   */
  public int clipMove(int entity, int[] box, int direction, int dist, int crossLowWalls) {
    if (box == null) {
      return dist;
    }
    // distance starts at the full request and only shrinks, taking one min per blocking tile.
    distance = dist;
    switch (direction) {
      case 0: // '\0'
        left = box[0];
        right = box[0] + box[2];
        top = box[1] - dist;
        bottom = box[1];
        break;
      case 1: // '\001'
        left = box[0] + box[2];
        right = box[0] + box[2] + dist;
        top = box[1];
        bottom = box[1] + box[3];
        break;
      case 2: // '\002'
        left = box[0];
        right = box[0] + box[2];
        top = box[1] + box[3];
        bottom = box[1] + box[3] + dist;
        break;
      case 3: // '\003'
        left = box[0] - dist;
        right = box[0];
        top = box[1];
        bottom = box[1] + box[3];
        break;
      default:
        return dist;
    }
    // right - 1 and bottom - 1 make the far edges exclusive, so a strip ending exactly on a tile
    // border does not reach the next tile. Example: left 16 and right 32 with shift 4 scan column
    // 1 only.
    for (int col = left >> shiftX; col <= (right - 1) >> shiftX; col++) {
      for (int row = top >> shiftY; row <= (bottom - 1) >> shiftY; row++) {
        tile = view.tileAt(col, row);
        // Only tile 1 blocks when crossLowWalls is nonzero; otherwise tile 8 blocks too.
        if (tile != 1 && (crossLowWalls != 0 || tile != 8)) {
          continue;
        }
        switch (direction) {
          case 0: // '\0'
            // + binds tighter than <<, so this is (row + 1) << shiftY. Example: box y = 40 and dist
            // 10 give top 30. A blocked row 1 ends at 32, so the result is 10 - 2 = 8.
            distance = Math.min(distance, dist - ((row + 1 << shiftY) - top));
            break;
          case 1: // '\001'
            // The block starts at col << shiftX, and the overlap right minus that is taken off
            // dist. Example: a box right edge of 30 and dist 10 give the strip 30 to 40; blocked
            // column 2 starts at 32, so the overlap is 8 and the result 2.
            distance = Math.min(distance, dist - (right - (col << shiftX)));
            break;
          case 2: // '\002'
            distance = Math.min(distance, dist - (bottom - (row << shiftY)));
            break;
          case 3: // '\003'
            // Moving left mirrors moving up: the column's far edge, (col + 1) << shiftX, minus
            // left is the overlap.
            distance = Math.min(distance, dist - ((col + 1 << shiftX) - left));
            break;
        }
      }
    }
    // Can come out negative when a blocking tile reaches inside the box itself: moving left 10
    // from x 40 with column 2 blocked gives 10 - 18 = -8.
    return distance;
  }

  /**
   * applyAttribute writes into groups[groupCount], currentSlot or nodes[nodeCount]. Each entry
   * must be created at that index before its attributes are applied, and the counter raised only
   * afterwards. depth[m] tracks the highest facing + 1 among nodes whose moveMode is m, so
   * moveMode must stay below pathLimit.
   */
  private void buildNodes() {
    nodeCount = 0;
    // Room for one sprite per entity plus the extra slots that selectLevel fills later; groups
    // gets one entry per entity, though only type 180 entries use it.
    nodes = new Sprite[view.entityCount + Config.extraSlots];
    groupCount = 0;
    groups = new ScriptNodeEx[view.entityCount];
    depth = new int[pathLimit];
    for (int i = 0; i < view.entityCount; i++) {
      // Type 180 becomes a script group; its x and y carry the two links rather than a position.
      if (view.types[i] == 180) {
        groups[groupCount] = new ScriptNodeEx();
        groups[groupCount].trueLink = view.xs[i];
        groups[groupCount].falseLink = view.ys[i];
        for (int j = 0; j < view.attrCounts[i]; j++) {
          applyAttribute(i, j);
        }
        groupCount++;
      } else if (view.types[i] == 182) {
        // Type 182 is used only when its first int arg equals the current levelId, or when both
        // are negative.
        if (view.intArgs[i][0] == GameState2.levelId || (GameState2.levelId < 0 && view.intArgs[i][0] < 0)) {
          // An existing GameState.current sprite is reused and retyped only if its type differs,
          // then given initState 2.
          if (GameState.current != null) {
            nodes[nodeCount] = GameState.current;
            if (nodes[nodeCount].type != GameState2.playerType) {
              nodes[nodeCount].type = GameState2.playerType;
              BalanceTables.applyClassStats(nodes[nodeCount], 0);
            }
            nodes[nodeCount].initState = 2;
            addOpcode(GameState2.playerType);
          } else {
            nodes[nodeCount] = new Sprite(GameState2.playerType);
            nodes[nodeCount].kind = 0;
            BalanceTables.applyClassStats(nodes[nodeCount], 0);
            addOpcode(GameState2.playerType);
          }
          // A negative arg refills life to maxLife.
          if (view.intArgs[i][0] < 0) {
            nodes[nodeCount].life = nodes[nodeCount].maxLife;
          }
          // Even args give mode 1 and odd ones mode 3; -1 % 2 is -1 in Java, so negative odd args
          // also give mode 3.
          if (view.intArgs[i][0] % 2 == 0) {
            nodes[nodeCount].mode = 1;
          } else {
            nodes[nodeCount].mode = 3;
          }
          nodes[nodeCount].lastMode = nodes[nodeCount].mode;
          nodes[nodeCount].spawnX = view.xs[i];
          nodes[nodeCount].spawnY = view.ys[i];
          if (nodes[nodeCount].facing >= depth[nodes[nodeCount].moveMode]) {
            depth[nodes[nodeCount].moveMode] = nodes[nodeCount].facing + 1;
          }
          nodeCount++;
        }
      } else if (view.types[i] == 183) {
        // Type 183 fills a Slot through applyAttribute via currentSlot, then passes it to
        // ScriptBuffer; currentSlot is non-null only during this branch.
        currentSlot = new Slot();
        for (int j = 0; j < view.attrCounts[i]; j++) {
          applyAttribute(i, j);
        }
        ScriptBuffer.addNode(currentSlot);
        currentSlot = null;
      } else if (view.types[i] == 184) {
        // Type 184 creates no node: it reads a stat index and an amount and changes the stat at
        // once.
        int[] statChange = new int[2];
        for (int j = 0; j < view.attrCounts[i]; j++) {
          switch (view.attrIds[i][j]) {
            case  -22545:
              statChange[1] = view.valueArgs[i][j];
              break;
            case  15931:  // 0x3e3b
              statChange[0] = view.valueArgs[i][j];
              break;
            default:
              break;
          }
        }
        GameState2.lastRow = view.ys[i];
        if (statChange[0] > 0) {
          // statChange[0] is a one-based stat index; 0 means no change. The byte cast wraps on
          // overflow.
          GameState2.playerStats[statChange[0] - 1] = (byte)(GameState2.playerStats[statChange[0] - 1] + statChange[1]);
        }
      } else if (view.types[i] == 185) {
        // Type 185 only sets the current stage from attribute -10225, cast to byte.
        for (int j = 0; j < view.attrCounts[i]; j++) {
          switch (view.attrIds[i][j]) {
            case  -10225:
              GameState2.currentStage = (byte) view.intArgs[i][j];
              break;
            default:
              break;
          }
        }
      } else if (classifyOpcode(view.types[i]) == 10) {
        // Ids from 179 up that are not 180 and 182 to 185 reach this branch as kind 10. nodeCount
        // is raised before the type 181 checks, hence the nodeCount - 1 index.
        nodes[nodeCount] = new Sprite(view.types[i]);
        nodes[nodeCount].kind = 10;
        nodes[nodeCount].spawnX = view.xs[i];
        nodes[nodeCount].spawnY = view.ys[i];
        nodes[nodeCount].ammo = 0;
        for (int j = 0; j < view.attrCounts[i]; j++) {
          applyAttribute(i, j);
        }
        nodeCount++;
        if (nodes[nodeCount - 1].type != 181) {
          continue;
        } else if (nodes[nodeCount - 1].info.kind == -3 || nodes[nodeCount - 1].info.kind == -35) {
          // A negative subType always adds the extra type 161 node. A non-negative one adds it
          // only when QuestLog.flags is set for that index.
          if (nodes[nodeCount - 1].subType >= 0) {
            int stageIdx = nodes[nodeCount - 1].subType;
            int flag = QuestLog.flags[stageIdx];
            if (flag == 0) {
              continue;
            }
          }
          nodes[nodeCount] = new Sprite((short)161);
          nodes[nodeCount].kind = classifyOpcode((short)161);
          nodes[nodeCount].spawnX = view.xs[i];
          nodes[nodeCount].spawnY = view.ys[i];
          addOpcode((short)161);
          BalanceTables.applyClassStats(nodes[nodeCount], 0);
          nodes[nodeCount].facing = 1;
          if (nodes[nodeCount].facing >= depth[nodes[nodeCount].moveMode]) {
            depth[nodes[nodeCount].moveMode] = nodes[nodeCount].facing + 1;
          }
          nodeCount++;
        } else if (GameState2.stageTimers[GameState2.currentStage] > 9) {
          nodes[nodeCount - 1].spawnY = -100;
        }
      } else {
        // The opcode is added for the entity's own type, before types 5 and below are replaced by
        // GameState2.defaultType and stats are applied.
        nodes[nodeCount] = new Sprite(view.types[i]);
        nodes[nodeCount].kind = classifyOpcode(view.types[i]);
        nodes[nodeCount].spawnX = view.xs[i];
        nodes[nodeCount].spawnY = view.ys[i];
        addWithPrereqs(view.types[i]);
        if (nodes[nodeCount].type <= 5) {
          nodes[nodeCount].type = GameState2.defaultType;
        }
        BalanceTables.applyClassStats(nodes[nodeCount], 0);
        for (int j = 0; j < view.attrCounts[i]; j++) {
          applyAttribute(i, j);
        }
        if (nodes[nodeCount].facing >= depth[nodes[nodeCount].moveMode]) {
          depth[nodes[nodeCount].moveMode] = nodes[nodeCount].facing + 1;
        }
        // Type 51 with power 1 to 5 or 61 to 65 also needs opcode power + 40, so power 3 adds 43;
        // type 56 needs its power itself as an opcode.
        if (nodes[nodeCount].type == 51) {
          if ((nodes[nodeCount].power >= 1 && nodes[nodeCount].power <= 5) || (nodes[nodeCount].power >= 61 && nodes[nodeCount].power <= 65)) {
            addWithPrereqs((short)(nodes[nodeCount].power + 40));
          }
        } else if (nodes[nodeCount].type == 56) {
          addWithPrereqs(nodes[nodeCount].power);
        }
        nodeCount++;
      }
    }
    // These opcodes are added for every level, whatever its entities.
    addOpcode((short)90);
    addOpcode((short)91);
    addOpcode((short)92);
    addOpcode((short)98);
    addOpcode((short)85);
    addOpcode((short)86);
    addOpcode((short)87);
    addOpcode((short)88);
    addOpcode((short)89);
    addOpcode((short)93);
    addOpcode((short)94);
    addOpcode((short)95);
    addOpcode((short)96);
    addOpcode((short)97);
    for (int i = 0; i < 5; i++) {
      addOpcode((short)(46 + i));
    }
    addOpcode((short)103);
    addOpcode((short)106);
    addOpcode((short)160);

    // Tutorial mode shuffles three id pools and takes the first tutorialStepCount,
    // tutorialPhaseCount and statusCount entries, offset by 6, 21 and 16. Example: a shuffled step
    // value 3 in first place stores and adds 9.
    if (GameState2.useTutorial) {
      byte[] steps = {3, 6, 7, 0, 4, 1, 5};
      shuffleOrder(steps);
      for (int i = 0; i < GameState2.tutorialStepCount; i++) {
        GameState2.stepOrder[i] = (byte)(6 + steps[i]);
        addWithPrereqs((short)(6 + steps[i]));
      }
      byte[] phases = {2, 0, 1};
      shuffleOrder(phases);
      for (int i = 0; i < GameState2.tutorialPhaseCount; i++) {
        GameState2.phaseOrder[i] = (byte)(21 + phases[i]);
        addWithPrereqs((short)(21 + phases[i]));
      }
      byte[] statuses = {3, 2, 0, 1, 4};
      shuffleOrder(statuses);
      for (int i = 0; i < GameState2.statusCount; i++) {
        GameState2.statusOrder[i] = (byte)(16 + statuses[i]);
        addWithPrereqs((short)(16 + statuses[i]));
      }
    }
    // view.clear runs after the last entity read, and the opcode list is complete before the scene
    // gets it. findStartNode records a node index, so it must follow sortNodes.
    TutorialScripts.queueStepCommands();
    view.clear();
    finishBuild();
    scene.setOpcodes(opCount, opcodes);
    sortNodes();
    remapGroups();
    findStartNode();
  }

  /**
   * Adds the extra opcodes that some ids depend on, requests the image "tx" + id for ids 6 to 25,
   * then adds id itself.
   */
  private void addWithPrereqs(short id) {
    switch (id) {
      default:
        break;
      case 11: // '\013'
        addOpcode((short)71);
        break;
      case 12: // '\f'
      case 20: // '\024'
        addOpcode((short)72);
        break;
      case 13: // '\r'
        addOpcode((short)70);
        break;
      case 23: // '\027'
        addOpcode((short)73);
        addOpcode((short)74);
        addOpcode((short)75);
        break;
    }
    // The image is requested only while the entry is still -1, and the result is stored there.
    if (id >= 6 && id <= 25 && GameState2.typeImageIds[id] == -1) {
      GameState2.typeImageIds[id] = ImageCache.load(
        new StringBuffer().append("tx").append(id).toString()
      );
    }
    addOpcode(id);
  }

  /**
   * Makes five random swaps whatever the array length; a swap with a == b leaves the array
   * unchanged.
   */
  private void shuffleOrder(byte[] arr) {
    for (int i = 0; i < 5; i++) {
      int a = DrawUtil.randomInt(arr.length);
      int b = DrawUtil.randomInt(arr.length);
      byte tmp = arr[a];
      arr[a] = arr[b];
      arr[b] = tmp;
    }
  }

  /**
   * Scans downward, so the lowest-index sprite of type 5 or less wins; each match also gets kind
   * 0. With no such sprite, startIndex stays -1, so at least one is required.
   */
  public void findStartNode() {
    for (int i = nodeCount - 1; i >= 0; i--) {
      if (nodes[i].type <= 5) {
        startIndex = i;
        nodes[i].kind = 0;
        stack[0] = startIndex;
      }
    }
    started = 1;
    nodes[startIndex].subType = 0;
  }

  private void finishBuild() {
  }

  /**
   * Rewrites the id references in the groups' linkIndex and the sprites' startFrame as indices
   * into groups, matched by nodeId; an id with no match keeps its value.
   */
  private void remapGroups() {
    for (int i = 0; i < groupCount; i++) {
      short j = 0;
      while(groups[i].linkIndex != groups[j].nodeId) {
        j++;
        if (j == groupCount) {
          break;
        }
      }
      if (j != groupCount) {
        groups[i].linkIndex = j;
      }
    }
    for (int i = 0; i < nodeCount; i++) {
      // Values below 0 mean no group reference.
      if (nodes[i].startFrame > -1) {
        short j = 0;
        while(nodes[i].startFrame != groups[j].nodeId) {
          j++;
          if (j == groupCount) {
            break;
          }
        }
        if (j != groupCount) {
          nodes[i].startFrame = j;
        }
      }
    }
  }

  /**
   * Exchange sort by spawnX on wide or square maps and by spawnY on tall ones; the extra slots
   * past nodeCount are left untouched.
   */
  private void sortNodes() {
    if (tileCountX >= tileCountY) {
      for (int i = 0; i < nodeCount - 1; i++) {
        for (int j = i + 1; j < nodeCount; j++) {
          if (nodes[i].spawnX > nodes[j].spawnX) {
            Sprite tmp = nodes[i];
            nodes[i] = nodes[j];
            nodes[j] = tmp;
          }
        }
      }
    } else {
      for (int i = 0; i < nodeCount - 1; i++) {
        for (int j = i + 1; j < nodeCount; j++) {
          if (nodes[i].spawnY > nodes[j].spawnY) {
            Sprite tmp = nodes[i];
            nodes[i] = nodes[j];
            nodes[j] = tmp;
          }
        }
      }
    }
  }

  /**
   * Tests run in order, so the first match wins: 36 to 40 give 7, 101 to 110 give 2, and 26 to 34
   * plus 52 to 61 except 53 and 60 give 3. Other ids below 120 give 2, 120 to 178 give 9, and 179
   * up give 10. Example: 105 meets the second test and returns 2.
   */
  public byte classifyOpcode(short id) {
    if (id >= 36 && id <= 40) {
      return 7;
    }
    if (id >= 101 && id <= 110) {
      return 2;
    }
    if ((id >= 26 && id <= 34) || id == 61 || id == 57 || id == 54 || id == 59 || id == 52 || id == 54 || id == 55 || id == 56 || id == 57 || id == 58) {
      return 3;
    }
    if (id < 179) {
      if (id <120){
        return 2;
      }

      return 9;
    } else {
      return 10;
    }
  }

  /**
   * Routes attribute j of entity idx by its id to the group at groupCount for type 180, to
   * currentSlot for type 183, or else to nodes[nodeCount] or its info. Some ids always write to
   * the sprite, so they must not occur on type 180 or 183 entries.
   */
  private void applyAttribute(int idx, int j) {
    switch (view.attrIds[idx][j]) {
      case  -30974:
        if (view.types[idx] == 180) {
          groups[groupCount].offset = view.offsetArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.offset = view.offsetArgs[idx][j];
        } else {
          nodes[nodeCount].info.offset = view.offsetArgs[idx][j];
        }
        break;
      case  -22545:
        if (view.types[idx] == 180) {
          groups[groupCount].kind = view.valueArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.kind = view.valueArgs[idx][j];
        } else {
          nodes[nodeCount].info.kind = view.valueArgs[idx][j];
        }
        break;
      case  -10225:
        if (view.types[idx] == 180) {
          groups[groupCount].nodeId = view.intArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.scriptId = view.intArgs[idx][j];
        } else {
          nodes[nodeCount].subType = view.intArgs[idx][j];
        }
        break;
      case  -12231:  // 0xffffd039
        if (view.types[idx] == 180) {
          groups[groupCount].linkIndex = view.intArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.nextLink = view.intArgs[idx][j];
        } else if (view.types[idx] != 181) {
          nodes[nodeCount].startFrame = view.intArgs[idx][j];
        }
        break;
      case  -2054:  // 0xfffff7fa
        nodes[nodeCount].bounds[2] = view.offsetArgs[idx][j];
        break;
      case  4381:  // 0x111d
        if (view.types[idx] == 180) {
          groups[groupCount].cost = view.offsetArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.cost = view.offsetArgs[idx][j];
        } else {
          nodes[nodeCount].info.cost = view.offsetArgs[idx][j];
        }
        break;
      case  6259:  // 0x1873
        nodes[nodeCount].bounds[3] = view.offsetArgs[idx][j];
        break;
      case  15931:  // 0x3e3b
        // Power is set only on types above 25.
        if (nodes[nodeCount].type > 25) {
          nodes[nodeCount].power = view.valueArgs[idx][j];
        }
        break;
      case  23658:  // 0x5c6a
        nodes[nodeCount].nextRoll = view.valueArgs[idx][j];
        break;
      case  25723:  // 0x647b
        nodes[nodeCount].mode = view.valueArgs[idx][j];
        break;
      case  29483:  // 0x732b
        nodes[nodeCount].initState = view.valueArgs[idx][j];
        break;
      case  30333:  // 0x767d
        if (view.types[idx] == 180) {
          groups[groupCount].flagValue = view.intArgs[idx][j];
        } else if (view.types[idx] == 183) {
          currentSlot.flagValue = view.intArgs[idx][j];
        } else {
          nodes[nodeCount].info.flagValue = view.intArgs[idx][j];
        }
        break;
      default:
        // Unknown ids are logged and skipped.
        System.out.println(
          new StringBuffer().append("Attribute ID (").append(view.attrIds[idx][j]).append(") not found.").toString()
        );
        break;
    }
  }
}
