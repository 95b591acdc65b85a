/*
 * Sets stat fields on Sprite objects by type and level, derives the player's stats from class
 * index and class level, rolls random drops from weighted tables, and gathers candidate ids from
 * QuestLog for a category and slot. applyClassStats settles a level, calls resetStats, applies a
 * per-type switch, then runs range checks that load a type image, set power and ticksLeft and, in
 * hard mode, fill life. updateStatus adjusts states from QuestLog flags and unit priority and, for
 * types 5 and below, recomputes stats through levelStats and writes limits into GameState2.
 * pickDrop and rollDrop both feed pickWeighted, while hasHighTierOption and hasTierOneOption each
 * rebuild the list from collectCandidates before scanning it. All shared state lives in static
 * fields of GameState2, GameWorld, QuestLog and the sprite passed in.
 */
package unnamed;

/**
 * Every member is static. weightTable and levelDropTable are public and not final, so other code
 * can replace or edit them, and pickDrop and rollDrop read whatever they hold at call time; the
 * arrays marked final still have writable contents.
 */
final public class BalanceTables {

    /**
     * Lays down the baseline that applyClassStats builds on, so each type's case only writes the
     * fields that differ. life, power and ticksLeft are not touched here either.
     */
    public static void resetStats(Sprite sprite) {
        // Every listed field is set to 0. maxHp is then overridden below.
        sprite.shieldHp = 0; sprite.lives = 0; sprite.dmgTaken = 0; sprite.hitStun = 0; sprite.gravityScale = 0; sprite.burn = 0; sprite.maxHp = 0; sprite.exp = 0; sprite.stage = 0; sprite.coins = 0; sprite.armor = 0; sprite.wallHit = 0; sprite.combo = 0; sprite.team = 0; sprite.mana = 0; sprite.alert = 0; sprite.glow = 0; sprite.poison = 0; sprite.lootTable = 0; sprite.kills = 0;
        // speedLevel, scale and jumpPower start at 1 rather than 0. Of the cases that write
        // speedLevel, only type 23 picks a different value, 5.
        sprite.speedLevel = 1;
        sprite.maxHp = 100;
        sprite.scale = 1;
        sprite.jumpPower = 1;

        // waterLevel, maxEnergy and maxMana are outside the zeroed list. Only types 20 to 23
        // overwrite waterLevel and maxEnergy, with type 20 setting waterLevel 5, and only type 23
        // writes maxMana.
        sprite.waterLevel = 0;
        sprite.maxEnergy = 100;
        sprite.maxMana = 100;
    }

    /**
     * Maps value to value*100 - 50, capped at 9999 with no lower bound: 3 gives 250, 0 gives -50,
     * 100 gives 9950, and 101 would give 10050 and is capped to 9999.
     */
    public static int cappedScore(int value) {
        return value * 100 - 50 > 9999 ? 9999 : value * 100 - 50;
    }

    /**
     * A level of 0 or below asks the method to derive one from GameWorld.level; a positive level
     * is used as given. Either way it is clamped to 1-100 before use. sprite.type must already be
     * set, and sprite.info must be non-null for every case that writes box offsets.
     */
    public static void applyClassStats(Sprite sprite, int level) {
        if (level <= 0) {
            // Five levels per world level: GameWorld.level 4 gives 20 before any random reduction.
            level = GameWorld.level * 5;
            // Only types below 16 get the random reduction, so two sprites of type 16 or above
            // spawned at the same world level end up with the same level.
            if (sprite.type < 16) {
                level -= DrawUtil.randomInt(5);
            }
        }

        // This catches a derived level that the random subtraction pushes to zero or below, and a
        // GameWorld.level of 0.
        if (level <= 0) {
            level = 1;
        }

        // The cap keeps the byte cast of power exact and bounds the formulas: type 18's maxLife at
        // level 100 is 15100*1700/100 = 256700.
        if (level > 100) {
            level = 100;
        }
        // The level is settled before the reset, and the reset comes before the switch so the case
        // values are not zeroed. Only the fields listed in resetStats get defaults. luck,
        // maxLife, initState, state, mode, the box offsets and the rest keep their previous
        // values unless the type's case sets them.
        resetStats(sprite);

        switch (sprite.type) {
            // Types 0 and 1 get fixed numbers only; the sums come to shieldHp 9000, gravityScale
            // 5, armor 6 and wallHit 41. No box offsets or state fields are set here; updateStatus
            // sets those for types 5 and below.
            case 0:
            case 1:
                sprite.shieldHp = 8999 + 1;
                sprite.hitStun = 5;
                sprite.gravityScale = 3 + 2;
                sprite.speedLevel = 1;
                sprite.exp = 1;
                sprite.coins = 1;
                sprite.armor = 4 + 2;
                sprite.wallHit = 31 + 10;
                sprite.combo = 1;
                break;

            // Types 6 to 13 share one box offset, state and timer setup and differ in their level
            // formulas. maxLife multiplies two linear terms, so it grows with the square of level:
            // at level 10 this case gives (120+250)*(100+120)/100 = 814, and luck is 60.
            case 6:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 40;
                sprite.sightRange = 75;
                sprite.maxLife = (120 + level * 25) * (100 + level * 12) / 100;
                sprite.luck = (short) (10 + level * 5);
                break;

            // At level 10: maxLife 240*180/100 = 432, luck 82.
            case 7:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 40;
                sprite.sightRange = 75;
                sprite.maxLife = (100 + level * 14) * (100 + level * 8) / 100;
                sprite.luck = (short) (12 + level * 7);
                break;

            // shotTimer 2 and queuedAction 60 differ from its neighbours. At level 10: maxLife
            // 500*180/100 = 900, luck 112.
            case 9:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 2;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 60;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (200 + level * 30) * (100 + level * 8) / 100;
                sprite.luck = (short) (12 + level * 10);
                break;

            // At level 10: maxLife 250*200/100 = 500, luck 120.
            case 10:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 10;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 40;
                sprite.sightRange = 90;
                sprite.maxLife = (100 + level * 15) * (100 + level * 10) / 100;
                sprite.luck = (short) (20 + level * 10);
                break;

            // Sets no luck, so luck keeps whatever the sprite held. dmgTaken scales instead, 54 at
            // level 10, and maxLife is 220*200/100 = 440.
            case 11:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 35;
                sprite.sightRange = 90;
                sprite.maxLife = (120 + level * 10) * (100 + level * 10) / 100;
                sprite.shieldHp = 7100;
                sprite.lives = 90;
                sprite.dmgTaken = (short) (14 + level * 4);
                sprite.hitStun = 3;
                sprite.gravityScale = 3;
                sprite.speedLevel = 1;
                sprite.burn = 100;
                sprite.maxHp = 100;
                break;

            // At level 10: maxLife 400*170/100 = 680, dmgTaken 85. luck is again left as it was.
            case 12:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 35;
                sprite.sightRange = 75;
                sprite.maxLife = (150 + level * 25) * (100 + level * 7) / 100;
                sprite.shieldHp = 7200;
                sprite.lives = 90;
                sprite.dmgTaken = (short) (15 + level * 7);
                sprite.hitStun = 9;
                sprite.gravityScale = 9;
                sprite.speedLevel = 1;
                sprite.burn = 100;
                sprite.maxHp = 100;
                break;

            // pending is 35 here, not 3 as in the other cases from 6 to 13. At level 10: maxLife
            // 300*170/100 = 510, dmgTaken 160.
            case 13:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 35;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 64;
                sprite.health = 30;
                sprite.sightRange = 85;
                sprite.maxLife = (100 + level * 20) * (100 + level * 7) / 100;
                sprite.shieldHp = 7000;
                sprite.lives = 90;
                sprite.dmgTaken = (short) (40 + level * 12);
                sprite.hitStun = 9;
                sprite.gravityScale = 9;
                sprite.speedLevel = 1;
                sprite.burn = 100;
                sprite.maxHp = 100;
                break;

            // Types 16 to 20 use larger base terms. speedLevel is not written, so it stays 1 from
            // the reset, while maxHp 6 replaces the reset's 100. At level 10: maxLife 1500*220/100
            // = 3300, luck 190, shieldHp 220.
            case 16:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 5;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 68;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (700 + level * 80) * (100 + level * 12) / 100;
                sprite.luck = (short) (40 + 15 * level);
                sprite.shieldHp = (short) (50 + 17 * level);
                sprite.lives = 60;
                sprite.dmgTaken = 15;
                sprite.hitStun = 2;
                sprite.gravityScale = 6;
                sprite.burn = 2;
                sprite.maxHp = 6;
                break;

            // At level 10: maxLife 2000*240/100 = 4800, luck 195, shieldHp 160.
            case 17:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 5;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 48;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (1000 + level * 100) * (100 + level * 14) / 100;
                sprite.luck = (short) (35 + 16 * level);
                sprite.shieldHp = (short) (20 + 14 * level);
                sprite.lives = 30;
                sprite.dmgTaken = 15;
                sprite.hitStun = 3;
                sprite.gravityScale = 10;
                sprite.burn = 1;
                sprite.maxHp = 19;
                break;

            // dmgTaken, hitStun and gravityScale are not written, so they stay 0 from the reset.
            // At level 10: maxLife 1600*260/100 = 4160, luck 210, shieldHp 230.
            case 18:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 3;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 60;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (100 + level * 150) * (100 + level * 16) / 100;
                sprite.luck = (short) (30 + 18 * level);
                sprite.shieldHp = (short) (30 + 20 * level);
                sprite.lives = 50;
                sprite.burn = 2;
                sprite.maxHp = 100;
                break;

            // At level 10: maxLife 1100*180/100 = 1980, luck 190, shieldHp 180.
            case 19:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 12;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 50;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (500 + level * 60) * (100 + level * 8) / 100;
                sprite.luck = (short) (10 + 18 * level);
                sprite.shieldHp = (short) (10 + 17 * level);
                sprite.lives = 40;
                sprite.dmgTaken = 20;
                sprite.hitStun = 2;
                sprite.gravityScale = 13;
                sprite.burn = 2;
                sprite.maxHp = 9;
                break;

            // Sets no luck but fills the wider stat set, and exp scales with level: at level 10
            // exp is 210 and maxLife is 1300*200/100 = 2600.
            case 20:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 4;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 0;
                sprite.health = 30;
                sprite.sightRange = 90;
                sprite.maxLife = (600 + level * 70) * (100 + level * 10) / 100;
                sprite.shieldHp = 7200;
                sprite.lives = 100;
                sprite.dmgTaken = (short) (50 + 15 * level);
                sprite.hitStun = 9;
                sprite.gravityScale = 9;
                sprite.speedLevel = 1;
                sprite.burn = 100;
                sprite.maxHp = 100;
                sprite.exp = (short) (50 + 16 * level);
                sprite.stage = 50;
                sprite.coins = 12;
                sprite.armor = 3;
                sprite.wallHit = 13;
                sprite.waterLevel = 5;
                sprite.maxEnergy = 100;
                break;

            // Types 21 to 25 also get the hard-mode quartering after the switch. At level 10 luck
            // is 60, shieldHp 165 and exp 75.
            case 21:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 6;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 70;
                sprite.health = 30;
                sprite.sightRange = 95;
                sprite.maxLife = (1000 + level * 150) * (100 + level * 10) / 100;
                sprite.luck = (short) (20 + 4 * level);
                sprite.shieldHp = (short) (25 + 14 * level);
                sprite.lives = 45;
                sprite.dmgTaken = 0;
                sprite.hitStun = 0;
                sprite.gravityScale = 0;
                sprite.exp = (short) (25 + 5 * level);
                sprite.stage = 45;
                sprite.coins = 20;
                sprite.armor = 3;
                sprite.wallHit = 8;
                sprite.waterLevel = 0;
                sprite.maxEnergy = 100;
                break;

            // maxLife and luck are fixed and ignore level; only shieldHp and exp scale, reaching
            // 1400 and 1600 at the level cap of 100.
            case 22:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 6;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 96;
                sprite.health = 30;
                sprite.sightRange = 95;
                sprite.maxLife = 70000;
                sprite.luck = 250;
                sprite.shieldHp = (short) (14 * level);
                sprite.lives = 50;
                sprite.dmgTaken = 0;
                sprite.hitStun = 0;
                sprite.gravityScale = 0;
                sprite.burn = 0;
                sprite.maxHp = 100;
                sprite.exp = (short) (16 * level);
                sprite.stage = 50;
                sprite.coins = 10;
                sprite.armor = 8;
                sprite.wallHit = 18;
                sprite.waterLevel = 0;
                sprite.maxEnergy = 100;
                break;

            // The only case that branches on level: 40 and below gets maxLife 15000 with luck and
            // mana 100, above 40 gets 130000 with 400. It is also the only case that writes team,
            // alert, glow, poison, mana and maxMana, and it stores negative dmgTaken and coins.
            case 23:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.pending = 3;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                sprite.shotTimer = 7;
                sprite.spawnDelay = 300;
                sprite.queuedAction = 0;
                sprite.health = 30;
                sprite.sightRange = 98;
                sprite.maxLife = level <= 40 ? 15000 : 130000;
                sprite.luck = (short) (level <= 40 ? 100 : 400);
                sprite.shieldHp = 7300;
                sprite.lives = 40;
                sprite.dmgTaken = -1000;
                sprite.hitStun = 9;
                sprite.gravityScale = 20;
                sprite.speedLevel = 5;
                sprite.burn = 0;
                sprite.maxHp = 100;
                sprite.exp = 7400;
                sprite.stage = 30;
                sprite.coins = -800;
                sprite.armor = 30;
                sprite.wallHit = 42;
                sprite.scale = 1;
                sprite.waterLevel = 0;
                sprite.maxEnergy = 100;
                sprite.combo = 7500;
                sprite.team = 100;
                sprite.mana = (short) (level <= 40 ? 100 : 400);
                sprite.alert = 8;
                sprite.glow = 8;
                sprite.poison = 100;
                sprite.maxMana = 100;
                break;

            // These types use the wider box offset -31 and pending 4, set mode 1 and get no
            // level-based stats. Types 52, 55, 56, 58 and 59 in this group also have their mode
            // changed from quest flags in updateStatus.
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                sprite.info.boxOffsetX = -31;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.mode = 1;
                sprite.pending = 4;
                sprite.hitCount = 48;
                sprite.aiMode = 1;
                break;

            // At level 10: maxLife 800*15/10 = 1200 and luck 70*150/100 = 105. health is set to 0
            // here.
            case 38:
            case 53:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.mode = 1;
                sprite.aiMode = 1;
                sprite.maxLife = (400 + level * 40) * 15 / 10;
                sprite.luck = (short) (7 * level * (100 + level * 5) / 100);
                sprite.health = 0;
                break;

            // initState is 1 here, unlike the 2 used by most cases, and luck at level 10 is
            // 40*150/100 = 60. This method sets power only for types 6 to 25, so the type 40
            // health override in updateStatus reads a power value this method leaves unchanged.
            case 40:
                sprite.ticksLeft = 0;
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 1;
                sprite.aiMode = 1;
                sprite.luck = (short) (4 * level * (100 + level * 5) / 100);
                sprite.shotTimer = 30;
                sprite.health = 100;
                break;

            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 103:
            case 106:
                // Only these types get life 180. They then fall into the shared setup
                // below.
                sprite.life = 180;
                // falls through

            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 101:
            case 102:
            case 104:
            case 105:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
                // These types write state, not initState. After the switch, 41 to 47 have
                // initState forced to 0, 48 to 50 keep their previous initState, and 101 to 111
                // fall under the type 85 and up block, which gives them initState 2.
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.state = 2;
                sprite.mode = 1;
                sprite.aiMode = 1;
                break;

            // maxLife is linear here: 300 at level 10. updateStatus also handles type 51 through
            // QuestLog flags.
            case 51:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.mode = 1;
                sprite.pending = 3;
                sprite.maxLife = 100 + level * 20;
                sprite.aiMode = 1;
                break;

            case 61:
                // Only type 61 sets facing before sharing the setup of 62 and 63.
                sprite.facing = 0;
                // falls through

            case 62:
            case 63:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 4;
                sprite.initState = 2;
                sprite.mode = 1;
                sprite.aiMode = 1;
                break;

            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                // After the switch these types also get initState 0, from the range check covering
                // 70 to 84.
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 5;
                sprite.state = 3;
                sprite.pending = 3;
                sprite.shotTimer = 20;
                sprite.aiMode = 1;
                break;

            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
                sprite.info.boxOffsetX = -18;
                sprite.info.boxOffsetY = 5;
                sprite.state = 3;
                sprite.pending = 3;
                sprite.shotTimer = 20;
                sprite.aiMode = 0;
                break;

            // Beyond facing, these types get their offsets, initState, mode and aiMode from the
            // type 85 and up block at the end of the method.
            case 133:
            case 143:
            case 150:
                sprite.facing = 0;
                break;

            // Types with no case, such as 2 to 5, 8, 14, 15, 24 and 25, leave the switch with only
            // the reset values. The range checks below still give 8, 14, 15, 24 and 25 an image id
            // and power, 8, 24 and 25 their ticksLeft, and unlisted types from 85 up the closing
            // block.
            default:
                break;
        }
        // Types 6 to 25 share one image id per type, loaded on first use: -1 marks an unloaded
        // entry, so later sprites of the same type reuse the stored id. For type 12 the key passed
        // is "tx12". typeImageIds needs at least 26 entries.
        if (sprite.type >= 6 && sprite.type <= 25) {
            if (GameState2.typeImageIds[sprite.type] == -1) {
                GameState2.typeImageIds[sprite.type] = ImageCache.load("tx" + sprite.type);
            }

            // level is already between 1 and 100 here, so the byte cast keeps its value.
            sprite.power = (byte) level;
        }

        if (sprite.type >= 6 && sprite.type <= 13) {
            // ticksLeft is 90 at level 10. Outside hard mode life is not assigned here and keeps
            // its earlier value.
            sprite.ticksLeft = 10 + level * 8;
            if (GameState2.hardMode) {
                // In hard mode life starts equal to maxLife, and both state fields are
                // forced to 2.
                sprite.life = sprite.maxLife;
                sprite.initState = 2;
                sprite.state = 2;
            }
        }

        if (sprite.type >= 16 && sprite.type <= 20) {
            // ticksLeft is 400 at level 10.
            sprite.ticksLeft = 100 + level * 30;
            if (GameState2.hardMode) {
                sprite.life = sprite.maxLife;
                sprite.initState = 2;
                sprite.state = 2;
            }
        }

        if (sprite.type >= 21 && sprite.type <= 25) {
            // ticksLeft is 800 at level 10.
            sprite.ticksLeft = 200 + level * 60;
            if (GameState2.hardMode) {
                // Quartering happens before the copy, so life gets the reduced value.
                // Example: type 22 goes 70000 → 17500. Type 21 at level 10 goes
                // (1000+1500)*(100+100)/100 = 5000 → 1250.
                sprite.maxLife /= 4;
                sprite.life = sprite.maxLife;
                sprite.initState = 2;
                sprite.state = 2;
            }
        }

        if (sprite.type >= 41 && sprite.type <= 47 || sprite.type >= 70 && sprite.type <= 84) {
            // This runs after the switch, so it replaces the initState set or kept for these types
            // with 0. Types 46 and 47 also keep the life 180 from their case.
            sprite.initState = 0;
        }

        // Runs last, so for every type from 85 up it replaces what the switch set: the 85 to 100
        // case's boxOffsetY 5 and aiMode 0 end as 4 and 1, and types 101 to 111 get initState 2 on
        // top of their state 2.
        if (sprite.type >= 85) {
            sprite.info.boxOffsetX = -18;
            sprite.info.boxOffsetY = 4;
            sprite.initState = 2;
            sprite.mode = 1;
            sprite.aiMode = 1;
        }
    }

    /**
     * Re-applies values that depend on live game data rather than level: quest flags, unit
     * priority, spawn power and class stats. It does not call resetStats, so any field it leaves
     * alone keeps its value.
     */
    public static void updateStatus(Sprite sprite) {
        switch (sprite.type) {
            case 40:
                // power 80 sets health 80; power 30 or 126 leaves health as it was.
                if (sprite.power > 49 && sprite.power < 126) {
                    sprite.health = sprite.power;
                }
                break;

            case 107:
            case 108:
            case 109:
            case 110:
                // type - 106 maps 107 to 110 onto unitRefs entries 1 to 4, which must be non-null.
                // A positive priority sets initState 0; otherwise initState is left as it is.
                if (GameState.unitRefs[sprite.type - 106].priority > 0) {
                    sprite.initState = 0;
                }
                break;

            case 51:
            case 59:
                // subType indexes QuestLog.flags. mode becomes 1 whatever the flag is.
                if (QuestLog.flags[sprite.subType] == 1) {
                    sprite.initState = 0;
                }
                sprite.mode = 1;
                break;

            case 52:
            case 53:
            case 56:
            case 58:
                // Flag 0 gives mode 1, and flag 1 gives mode 3 with frameIndex 0; any other flag
                // value changes nothing.
                if (QuestLog.flags[sprite.subType] == 0) {
                    sprite.mode = 1;
                } else if (QuestLog.flags[sprite.subType] == 1) {
                    sprite.mode = 3;
                    sprite.info.frameIndex = 0;
                }
                break;

            case 55:
                // Like the group above, plus flag 2, which sets frameIndex 0, initState 3 and mode
                // 1. Here flag 1 sets mode 3 without resetting frameIndex.
                if (QuestLog.flags[sprite.subType] == 0) {
                    sprite.mode = 1;
                } else if (QuestLog.flags[sprite.subType] == 1) {
                    sprite.mode = 3;
                } else if (QuestLog.flags[sprite.subType] == 2) {
                    sprite.info.frameIndex = 0;
                    sprite.initState = 3;
                    sprite.mode = 1;
                }
                break;

            default:
                break;
        }

        // Types 5 and below, including any negative type, take the class-derived stats. Layout and
        // state fields are written first, with boxOffsetY 5, then luck, maxLife and the GameState2
        // limits follow from spawnPower and levelStats.
        if (sprite.type <= 5) {
            sprite.power = GameState2.spawnPower;
            sprite.info.boxOffsetX = -18;
            sprite.info.boxOffsetY = 4 + 1;
            sprite.initState = 2;
            sprite.pending = 3;
            sprite.hitCount = 48;
            sprite.aiMode = 0;
            sprite.shotTimer = 10;
            // Worked case: class 0 at classLevel 1 gives stats 83, 4, 300, 18, 30. With power 10
            // that yields luck 149, bonusCharges 6, maxLife 1200, carryLimit 218, dmgTaken
            // 750, exp 21 and combo 1043.
            int[] stats = levelStats(GameState2.classIndex, GameWorld.skillLevels[GameState2.classIndex]);
            // Each stat adds a power term to the class term: luck gains 4 per power point,
            // bonusCharges one per 5 power with integer division, and maxLife 50 per power.
            sprite.luck = (short) (26 + 4 * sprite.power + stats[0]);
            GameState2.bonusCharges = (byte) (0 + sprite.power / 5 + stats[1]);
            sprite.maxLife = 400 + 50 * sprite.power + stats[2];
            GameState2.carryLimit = (short) (200 + stats[3]);
            // Clips only downward: if maxLife rose, life is not raised to meet it.
            if (sprite.life > sprite.maxLife) {
                sprite.life = sprite.maxLife;
            }

            // carryCap is clipped to the new limit in the same way and is never raised here.
            if (GameState2.carryCap > GameState2.carryLimit) {
                GameState2.carryCap = GameState2.carryLimit;
            }

            // Computed before the class switch because class 2 rescales it there. 5*50 is 250, so
            // power 0 gives 250.
            sprite.dmgTaken = (short) (5 * 50 + 50 * sprite.power);
            // Floating-point division by 7.0 followed by truncation in the cast: luck 150 gives
            // 21.
            sprite.exp = (short) (sprite.luck / (9.0D - 2.0D));

            // Clearing every slot first means only the slot that matches the current class holds
            // stats[4]; class 2 and unknown class indexes leave all slots at 0.
            for (int slot = 0; slot < GameState2.bonusSlots.length; slot++) {
                GameState2.bonusSlots[slot] = 0;
            }

            // Class index to slot: 0 uses slot 0, 1 uses slot 1, 3 uses slot 2 and 4 uses slot 3.
            // combo multiplies luck by 7, 3, 8, 5 and 8 for classes 0 to 4 in order. For an
            // unknown class combo keeps its previous value and dmgTaken stays unscaled.
            switch (GameState2.classIndex) {
                case 0:
                    GameState2.bonusSlots[0] = (short) stats[4];
                    sprite.combo = (short) (sprite.luck * (9 - 2));
                    break;

                case 3:
                    GameState2.bonusSlots[2] = (short) stats[4];
                    sprite.combo = (short) (sprite.luck * (9 - 4));
                    break;

                case 4:
                    GameState2.bonusSlots[3] = (short) stats[4];
                    sprite.combo = (short) (sprite.luck * (17 - 9));
                    break;

                case 1:
                    GameState2.bonusSlots[1] = (short) stats[4];
                    sprite.combo = (short) (sprite.luck * (9 - 6));
                    break;

                case 2:
                    // stats[4] is 200 per class level, so each level adds 20 percent: at class
                    // level 2, 750 becomes 750*1400/1000 = 1050.
                    sprite.dmgTaken = (short) (sprite.dmgTaken * (1000 + stats[4]) / 1000);
                    sprite.combo = (short) (sprite.luck * (12 - 4));
                    break;

                default:
                    break;
            }
            // A combo of 7000 or more jumps by 3000: class 4 with luck 900 gives 7200, stored as
            // 10200.
            if (sprite.combo >= 7000) {
                sprite.combo += 3000;
            }
        }
    }

    /**
     * Returns a new five-entry array whose entries updateStatus adds to luck, bonusCharges,
     * maxLife and carryLimit and uses as the class value. An unknown class index returns the
     * defaults 50, 5, 200, 100 and 0 untouched. classLevel is not range-checked.
     */
    public static int[] levelStats(int classIndex, int classLevel) {
        int[] stats = {50, 5, 200, 100, 0};
        switch (classIndex) {
            case 0:
                // Division by 100 then by 2 truncates twice: class level 2 gives 180*156/100 =
                // 280, halved to 140.
                stats[0] = (80 + 50 * classLevel) * (100 + classLevel * 28) / 100 / 2;
                stats[1] = 3 + classLevel * 3 / 2;
                stats[2] = (100 + 200 * classLevel) * (70 + classLevel * 30) / 100;
                stats[3] = 18 * classLevel;
                stats[4] = 30;
                break;

            case 3:
                // Class level 2 gives 180*150/100/2 = 135, stats[1] 13, stats[2] 480, stats[3] 30
                // and stats[4] 119.
                stats[0] = (60 + 60 * classLevel) * (100 + classLevel * 25) / 100 / 2;
                stats[1] = 5 + classLevel * 4;
                // classLevel 0 gives -80, which lowers maxLife below 400 + 50*power.
                stats[2] = -80 + 280 * classLevel;
                stats[3] = 15 * classLevel;
                stats[4] = 75 + classLevel * 22;
                break;

            case 4:
                // Class level 2 gives a luck term of 180*160/100/2 = 144 and a carry term of
                // 40*120/100 = 48.
                stats[0] = (60 + 60 * classLevel) * (100 + classLevel * 30) / 100 / 2;
                stats[1] = 4 + classLevel;
                stats[2] = 30 + 60 * classLevel;
                stats[3] = 20 * classLevel * (80 + classLevel * 20) / 100;
                stats[4] = 150 + classLevel * 30;
                break;

            case 1:
                // Class level 1 gives 100*120/100/2 = 60 and a carry term of 150*100/100 = 150. At
                // class level 0 maxLife gains nothing, but the carry term is still 130*82/100 =
                // 106.
                stats[0] = (40 + 60 * classLevel) * (100 + classLevel * 20) / 100 / 2;
                stats[1] = 2 + classLevel;
                stats[2] = 190 * classLevel;
                stats[3] = (130 + 20 * classLevel) * (82 + classLevel * 18) / 100;
                stats[4] = 150 + classLevel * 60;
                break;

            case 2:
                // stats[1] is class level halved with truncation, so level 1 adds no bonus charges
                // and level 3 adds 1. At level 1 the luck term is 133*128/100/2 = 85.
                stats[0] = (55 + 78 * classLevel) * (100 + classLevel * 28) / 100 / 2;
                stats[1] = classLevel / 2;
                stats[2] = 60 * classLevel;
                stats[3] = 10 * classLevel;
                stats[4] = classLevel * 200;
                break;

            default:
                break;
        }

        return stats;
    }

    public static int calcLvlValue(int first, int second, int value) {
        return value;
    }

    public static int lookupId(String name) {
        return 0;
    }

    /**
     * Only types 6 to 13, 16 to 20 and 21 to 25 can drop; any other type returns 0. The ranges
     * don't overlap, so at most one block assigns drop. tier/3 becomes the weight bonus, so tier 7
     * gives 2. A negative weight row only enters once the bonus outweighs it: the row with id 50
     * in column 1, weight -8, needs bonus 9, so tier 27 or more.
     */
    public static short pickDrop(short type, byte tier) {
        short drop = 0;

        if (type >= 6 && type <= 13) {
            // A roll below 25 goes to the table, 25 to 64 gives the fixed id 106 (60 + 46), and
            // anything higher leaves drop at 0.
            int roll = DrawUtil.randomInt(100);
            if (roll < 25) {
                drop = pickWeighted(weightTable, 1, tier / 3);
            } else if (roll < 65) {
                drop = 60 + 46;
            }
        }

        if (type >= 16 && type <= 20) {
            int roll = DrawUtil.randomInt(100);
            // Same shape with wider bands: below 40 uses column 2, 40 to 84 gives 106, and higher
            // leaves 0.
            if (roll < 40) {
                drop = pickWeighted(weightTable, 2, tier / 3);
            } else if (roll < 85) {
                drop = 60 + 46;
            }
        }

        // Types 21 to 25 always roll column 3. Its rows for ids 48, 47 and 46 hold -20, so they
        // stay out until the bonus reaches 21, tier 63 or more; below that only ids 50, 49 and 103
        // can come out.
        if (type >= 21 && type <= 25) {
            drop = pickWeighted(weightTable, 3, tier / 3);
        }

        return drop;
    }

    public static short rollDrop() {
        // Uses column 1 of levelDropTable with the world level as bonus. GameWorld.level is not
        // capped here, so the bonus keeps growing with it.
        return pickWeighted(levelDropTable, 1, GameWorld.level);
    }

    public static short[] computeThresholds(int level) {
        // Level 6 gives 30, 18, 10, 4 and 2; level 1 gives 5, 3, 0, 0 and 0. The last three stay 0
        // until level passes 1, 4 and 5. A level of 0 or below also keeps those three at 0 but
        // makes the first two 0 or negative.
        short[] thresholds = new short[5];
        thresholds[0] = (short) (0 + 5 * level);
        thresholds[1] = (short) (0 + 3 * level);
        thresholds[2] = (short) (level - 1 <= 0 ? 0 : (level - 1) * 2);
        thresholds[3] = (short) (level - 4 <= 0 ? 0 : (level - 4) * 2);
        thresholds[4] = (short) (level - 5 <= 0 ? 0 : (level - 5) * 2);
        return thresholds;
    }

    public static int scaledRoll(int level) {
        // Returns base plus DrawUtil.randomInt(base), where base rises with level: level 1 gives
        // 40*100/100 = 40, level 5 gives 80*140/100 = 112, and level 0 gives 27.
        int base = (30 + level * 10) * (90 + level * 10) / 100;
        return base + DrawUtil.randomInt(base);
    }

    // Picks the id in column 0 of a row, weighted by the chosen column plus a bonus.
    public static short pickWeighted(short[][] table, int column, int bonus) {
        // Stays 0 and is returned when no row is picked, either because the total is 0 or less or
        // because the roll passes every positive weight.
        short result = 0;
        // weights[0] holds the running total and weights[1..] the adjusted row weights. Row 0 of
        // the table is never picked; its column value only seeds the total.
        int[] weights = new int[table.length];
        weights[0] = table[0][column];

        for (int row = 1; row < weights.length; row++) {
            weights[row] = table[row][column] + bonus;
            // weights[row] >= bonus holds when the table entry is 0 or more. Those rows are
            // already counted in row 0's base, so only the bonus is added; negative entries are
            // absent from the base and add only the part the bonus lifts above 0. Column 2 with
            // bonus 1: row 1 is -2+1 = -1 and adds nothing, the other five add 1 each, total 50.
            if (weights[row] >= bonus) {
                weights[0] += bonus;
            } else {
                weights[0] += weights[row] > 0 ? weights[row] : 0;
            }
        }

        // Column 2 with bonus 1 gives weights -1, 3, 4, 16, 16 and 11, so rolls 0-2 pick 49, 3-6
        // pick 103, 7-22 pick 48, 23-38 pick 47 and 39-49 pick 46.
        if (weights[0] > 0) {
            int roll = DrawUtil.randomInt(weights[0]);
            int offset = 0;

            for (int row = 1; row < weights.length; row++) {
                if (roll < weights[row] + offset) {
                    return table[row][0];
                }

                // offset grows only by positive weights, so each positive row owns the band from
                // the current offset up to offset plus its weight.
                if (weights[row] > 0) {
                    offset += weights[row];
                }
            }
        }

        return result;
    }

    /**
     * Row 0 has -1 in the id column and, in each weight column, the base total for
     * pickWeighted. pickDrop uses column 1 for types 6-13, column 2 for 16-20 and column 3 for
     * 21-25. Column 2 totals 2+3+15+15+10 = 45 and column 3 totals 30+20+5 = 55, matching row 0.
     * Column 1's positive weights sum to 38 against a base of 23, so at bonus 0 a roll of 0-12
     * picks 47 and 13-22 picks 46.
     */
    public static short[][] weightTable = {{-1, 23, 45, 55}, {50, -8, -2, 30}, {49, -4, 2, 20}, {103, -3, 3, 5}, {48, 0, 15, -20}, {47, 13, 15, -20}, {46, 25, 10, -20}};

    /**
     * Row 0 holds 62, the sum of the non-negative weights in column 1 (15+10+1+20+15+1). Ids 11
     * and 16 (weight -1) join once the bonus reaches 2, and ids 12 and 17 (weight -3) at 4. At
     * level 2 the total is 62 + 6*2 + 1 + 1 = 76.
     */
    public static short[][] levelDropTable = {{-1, 62}, {8, 15}, {9, 10}, {10, 1}, {11, -1}, {12, -3}, {13, 20}, {14, 15}, {15, 1}, {16, -1}, {17, -3}};

    /**
     * The last entry, 260 + 40, is 300.
     */
    public static final short[] timeLimits = {240, 480, 1260, 3600, 7300, 260 + 40};
    public static final short[] costTable = {2000, 1500, 1000};
    public static final short[] durations = {300, 600, 1000, 2000, 4000};
    public static final short[] pauses = {100, 200};
    /**
     * Each outer entry is an array of two-int pairs, from one to twelve pairs long. Across the
     * table the second values mostly rise from 0, while the first values are small and include 0
     * and -1.
     */
    public static final int[][][] entryTable = new int[][][]{{{1, 0}}, {{1, 1}}, {{2, 2}}, {{2, 3}}, {{3, 4}}, {{3, 5}}, {{4, 6}}, {{4, 7}}, {{5, 8}}, {{5, 9}}, {{6, 10}}, {{6, 11}}, {{7, 12}}, {{7, 13}}, {{8, 14}}, {{8, 15}}, {{3, 16}, {0, 17}, {3, 18}, {0, 19}, {3, 20}}, {{0, 21}, {5, 22}, {0, 23}, {5, 24}}, {{5, 25}}, {{0, 26}, {6, 27}, {0, 28}, {6, 29}, {0, 30}, {6, 31}}, {{0, 32}, {6, 33}}, {{4, 34}}, {{4, 35}}, {{1, 36}}, {{1, 37}, {0, 38}}, {{0, 39}, {3, 40}, {0, 41}}, {{3, 42}, {0, 43}, {3, 44}, {0, 45}, {3, 46}, {0, 47}}, {{0, 48}, {3, 49}, {0, 50}}, {{14, 51}, {0, 52}, {14, 53}}, {{0, 54}, {0, 55}}, {{3, 57}, {0, 58}, {3, 59}, {0, 60}}, {{0, 61}}, {{3, 62}, {0, 63}, {3, 64}, {0, 65}}, {{0, 66}, {15, 67}}, {{15, 68}, {0, 69}, {15, 70}, {0, 71}}, {{7, 72}}, {{7, 73}}, {{1, 74}}, {{1, 75}}, {{6, 76}}, {{6, 77}}, {{6, 78}}, {{6, 79}}, {{8, 80}}, {{8, 81}}, {{8, 82}}, {{8, 83}}, {{8, 84}}, {{8, 85}}, {{5, 86}}, {{5, 87}}, {{5, 88}}, {{5, 89}}, {{8, 90}}, {{8, 91}}, {{6, 92}}, {{6, 93}}, {{0, 94}}, {{0, 95}}, {{5, 96}}, {{5, 97}}, {{7, 98}}, {{7, 99}}, {{8, 100}}, {{8, 101}}, {{7, 102}}, {{7, 103}}, {{8, 104}}, {{8, 105}}, {{7, 106}}, {{7, 107}}, {{2, 108}, {0, 109}, {2, 110}, {0, 111}, {2, 112}, {2, 113}, {0, 114}, {2, 115}, {0, 116}, {2, 117}, {0, 118}, {2, 119}}, {{0, 120}, {-1, 121}}, {{3, 123}, {0, 124}, {3, 125}}, {{16, 126}, {0, 127}, {16, 128}}, {{0, 122}}, {{1, 129}, {0, 130}, {1, 131}, {0, 132}, {1, 133}, {0, 134}, {1, 135}}, {{0, 136}}, {{1, 137}}, {{1, 138}, {0, 139}}, {{0, 140}, {-1, 141}, {0, 142}}, {{11, 143}, {0, 144}, {11, 145}}, {{0, 146}, {0, 147}}, {{0, 148}, {3, 149}, {0, 150}}, {{3, 151}, {0, 152}, {3, 153}, {0, 154}, {3, 155}, {0, 156}, {3, 157}, {0, 158}}, {{0, 159}, {13, 160}, {13, 161}, {15, 162}}, {{-1, 163}, {0, 164}}, {{0, 165}, {3, 166}, {0, 167}}, {{6, 168}, {0, 169}, {6, 170}, {0, 171}}, {{0, 172}}, {{6, 173}, {0, 174}}, {{17, 175}}, {{3, 176}, {0, 177}, {3, 178}, {0, 179}}, {{0, 180}, {13, 181}, {0, 182}}, {{0, 183}, {13, 184}, {12, 185}, {12, 186}, {0, 187}}, {{12, 189}}, {{13, 190}, {0, 191}, {13, 192}, {0, 193}}, {{13, 194}}, {{0, 195}, {3, 196}, {0, 197}}, {{0, 198}, {3, 188}, {0, 199}, {3, 200}, {0, 201}}, {{6, 202}, {5, 203}, {0, 204}, {13, 205}, {6, 206}, {13, 207}, {0, 208}}, {{0, 209}, {13, 210}, {6, 211}, {5, 212}, {0, 213}, {13, 214}}, {{0, 215}, {13, 216}, {0, 217}, {5, 218}, {6, 219}, {0, 220}}, {{0, 221}, {0, 222}}, {{0, 223}}, {{15, 224}, {0, 225}, {15, 226}, {0, 227}, {-1, 228}}, {{0, 229}}, {{0, 230}}, {{0, 234}, {0, 231}}, {{0, 232}}, {{0, 233}}, {{0, 235}, {0, 236}, {0, 237}}, {{13, 238}, {0, 239}}, {{3, 240}, {0, 241}, {6, 242}, {0, 243}, {3, 244}, {0, 245}}};

    /**
     * Only category 4 with a slot from 1 to 8 has an index, 2*slot - 1, so slot 1 gives 1 and slot
     * 8 gives 15. Every other pair, including slot 10, which collectCandidates does handle, gives
     * -1.
     */
    public static final int getSlotIndex(int category, int slot) {
        switch (category) {
            case 4:
                switch (slot) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 1:
                        return 2 + 2 * (slot - 1) - 1;
                }

                return -1;
        }

        return -1;
    }

    // Element 0 holds the end index of the filled entries.
    public static final int[] collectCandidates(int category, int slot) {
        // Index 0 is reserved for the count. Slot 10 can add 18 ids, the most of any slot.
        int[] candidates = new int[19];
        // Starting at 1 means a result with no ids still has candidates[0] == 1, which both
        // callers test for.
        int count = 1;
        // Each else-if chain adds at most one id, the first whose test passes, and in every branch
        // the id passed to QuestLog is the id stored. Any category or slot not handled here
        // returns just the count with the rest 0.
        switch (category) {
            case 4:
                switch (slot) {
                    case 1:
                        // Slot 1 can add up to six ids: one from each of the three chains, then
                        // 54, 55 and 56 independently.
                        if (QuestLog.canSatisfy(4)) {
                            candidates[count++] = 4;
                        } else if (QuestLog.isLeafReady(5)) {
                            candidates[count++] = 5;
                        }

                        if (QuestLog.canSatisfy(10)) {
                            candidates[count++] = 10;
                        } else if (QuestLog.canSatisfy(11)) {
                            candidates[count++] = 11;
                        } else if (QuestLog.isLeafReady(11)) {
                            candidates[count++] = 11;
                        }

                        if (QuestLog.canSatisfy(46)) {
                            candidates[count++] = 46;
                        } else if (QuestLog.isLeafReady(46)) {
                            candidates[count++] = 46;
                        } else if (QuestLog.isLeafReady(47)) {
                            candidates[count++] = 47;
                        }

                        if (QuestLog.isLeafReady(54)) {
                            candidates[count++] = 54;
                        }

                        if (QuestLog.isLeafReady(55)) {
                            candidates[count++] = 55;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 10:
                        // Slot 10 tests each id on its own with isLeafReady only, so several can
                        // be added together. Summed arguments such as 9 + 1 equal the id stored.
                        if (QuestLog.isLeafReady(8)) {
                            candidates[count++] = 8;
                        }

                        if (QuestLog.isLeafReady(9 + 1)) {
                            candidates[count++] = 10;
                        }

                        if (QuestLog.isLeafReady(10 + 2)) {
                            candidates[count++] = 12;
                        }

                        if (QuestLog.isLeafReady(14)) {
                            candidates[count++] = 14;
                        }

                        if (QuestLog.isLeafReady(16)) {
                            candidates[count++] = 16;
                        }

                        if (QuestLog.isLeafReady(18)) {
                            candidates[count++] = 18;
                        }

                        if (QuestLog.isLeafReady(19 + 1)) {
                            candidates[count++] = 20;
                        }

                        if (QuestLog.isLeafReady(22)) {
                            candidates[count++] = 22;
                        }

                        if (QuestLog.isLeafReady(24)) {
                            candidates[count++] = 24;
                        }

                        if (QuestLog.isLeafReady(26)) {
                            candidates[count++] = 26;
                        }

                        if (QuestLog.isLeafReady(28)) {
                            candidates[count++] = 28;
                        }

                        if (QuestLog.isLeafReady(32)) {
                            candidates[count++] = 32;
                        }

                        if (QuestLog.isLeafReady(20 + 14)) {
                            candidates[count++] = 34;
                        }

                        if (QuestLog.isLeafReady(36)) {
                            candidates[count++] = 36;
                        }

                        if (QuestLog.isLeafReady(38)) {
                            candidates[count++] = 38;
                        }

                        if (QuestLog.isLeafReady(2 + 38)) {
                            candidates[count++] = 40;
                        }

                        if (QuestLog.isLeafReady(42)) {
                            candidates[count++] = 42;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 2:
                        // Slot 2 adds up to three ids, all 44 or above; 57 and 56 are past the
                        // below-54 limit both callers apply.
                        if (QuestLog.isLeafReady(44)) {
                            candidates[count++] = 44;
                        }

                        if (QuestLog.isLeafReady(57)) {
                            candidates[count++] = 57;
                        }

                        if (QuestLog.isLeafReady(100 - 44)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 3:
                        // In this first chain canSatisfy tests 5 but the fallback is
                        // isLeafReady(1), so either 5 or 1 is stored.
                        if (QuestLog.canSatisfy(5)) {
                            candidates[count++] = 5;
                        } else if (QuestLog.isLeafReady(1)) {
                            candidates[count++] = 1;
                        }

                        if (QuestLog.canSatisfy(6)) {
                            candidates[count++] = 6;
                        } else if (QuestLog.isLeafReady(6)) {
                            candidates[count++] = 6;
                        }

                        if (QuestLog.canSatisfy(7)) {
                            candidates[count++] = 7;
                        } else if (QuestLog.isLeafReady(7)) {
                            candidates[count++] = 7;
                        }

                        // 45 and 48 are tested only with canSatisfy and have no isLeafReady
                        // fallback.
                        if (QuestLog.canSatisfy(26 + 19)) {
                            candidates[count++] = 45;
                        }

                        if (QuestLog.canSatisfy(48)) {
                            candidates[count++] = 48;
                        }

                        if (QuestLog.canSatisfy(49)) {
                            candidates[count++] = 49;
                        } else if (QuestLog.isLeafReady(49)) {
                            candidates[count++] = 49;
                        }

                        // This chain adds 51 by either test, then 52 with isLeafReady tried before
                        // canSatisfy, then 53. Only the first passing test adds an id.
                        if (QuestLog.canSatisfy(50 + 1)) {
                            candidates[count++] = 51;
                        } else if (QuestLog.isLeafReady(51)) {
                            candidates[count++] = 51;
                        } else if (QuestLog.isLeafReady(52)) {
                            candidates[count++] = 52;
                        } else if (QuestLog.canSatisfy(52)) {
                            candidates[count++] = 52;
                        } else if (QuestLog.isLeafReady(53)) {
                            candidates[count++] = 53;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 4:
                        // Slot 4 adds 3 or 4 from the chain, then 58 and 56, which the callers'
                        // below-54 test skips.
                        if (QuestLog.canSatisfy(3)) {
                            candidates[count++] = 3;
                        } else if (QuestLog.isLeafReady(4)) {
                            candidates[count++] = 4;
                        }

                        if (QuestLog.isLeafReady(58)) {
                            candidates[count++] = 58;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 5:
                        if (QuestLog.canSatisfy(1)) {
                            candidates[count++] = 1;
                        } else if (QuestLog.isLeafReady(2)) {
                            candidates[count++] = 2;
                        }

                        // Most chains in slots 5 to 8 follow one pattern: canSatisfy on an even
                        // id, then canSatisfy on the next odd id, then isLeafReady on that odd id.
                        if (QuestLog.canSatisfy(22)) {
                            candidates[count++] = 22;
                        } else if (QuestLog.canSatisfy(23)) {
                            candidates[count++] = 23;
                        } else if (QuestLog.isLeafReady(23)) {
                            candidates[count++] = 23;
                        }

                        if (QuestLog.canSatisfy(24)) {
                            candidates[count++] = 24;
                        } else if (QuestLog.canSatisfy(25)) {
                            candidates[count++] = 25;
                        } else if (QuestLog.isLeafReady(25)) {
                            candidates[count++] = 25;
                        }

                        if (QuestLog.canSatisfy(32)) {
                            candidates[count++] = 32;
                        } else if (QuestLog.canSatisfy(33)) {
                            candidates[count++] = 33;
                        } else if (QuestLog.isLeafReady(33)) {
                            candidates[count++] = 33;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 6:
                        // Slot 6 can add up to six ids: one from each of its five chains, plus 56.
                        if (QuestLog.canSatisfy(2)) {
                            candidates[count++] = 2;
                        } else if (QuestLog.isLeafReady(3)) {
                            candidates[count++] = 3;
                        }

                        if (QuestLog.canSatisfy(12)) {
                            candidates[count++] = 12;
                        } else if (QuestLog.canSatisfy(13)) {
                            candidates[count++] = 13;
                        } else if (QuestLog.isLeafReady(13)) {
                            candidates[count++] = 13;
                        }

                        if (QuestLog.canSatisfy(14)) {
                            candidates[count++] = 14;
                        } else if (QuestLog.canSatisfy(15)) {
                            candidates[count++] = 15;
                        } else if (QuestLog.isLeafReady(15)) {
                            candidates[count++] = 15;
                        }

                        if (QuestLog.canSatisfy(28)) {
                            candidates[count++] = 28;
                        } else if (QuestLog.canSatisfy(29)) {
                            candidates[count++] = 29;
                        } else if (QuestLog.isLeafReady(29)) {
                            candidates[count++] = 29;
                        }

                        if (QuestLog.canSatisfy(50)) {
                            candidates[count++] = 50;
                        } else if (QuestLog.isLeafReady(50)) {
                            candidates[count++] = 50;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 7:
                        // Slot 7 adds at most five ids: one per chain, plus 56.
                        if (QuestLog.canSatisfy(8)) {
                            candidates[count++] = 8;
                        } else if (QuestLog.canSatisfy(9)) {
                            candidates[count++] = 9;
                        } else if (QuestLog.isLeafReady(9)) {
                            candidates[count++] = 9;
                        }

                        if (QuestLog.canSatisfy(20)) {
                            candidates[count++] = 20;
                        } else if (QuestLog.canSatisfy(21)) {
                            candidates[count++] = 21;
                        } else if (QuestLog.isLeafReady(21)) {
                            candidates[count++] = 21;
                        }

                        if (QuestLog.canSatisfy(34)) {
                            candidates[count++] = 34;
                        } else if (QuestLog.canSatisfy(20 + 15)) {
                            candidates[count++] = 35;
                        } else if (QuestLog.isLeafReady(35)) {
                            candidates[count++] = 35;
                        }

                        if (QuestLog.canSatisfy(2 + 36)) {
                            candidates[count++] = 38;
                        } else if (QuestLog.canSatisfy(39)) {
                            candidates[count++] = 39;
                        } else if (QuestLog.isLeafReady(39)) {
                            candidates[count++] = 39;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;

                    case 8:
                        // Slot 8 has six chains plus 56, so it adds up to seven ids.
                        if (QuestLog.canSatisfy(16)) {
                            candidates[count++] = 16;
                        } else if (QuestLog.canSatisfy(17)) {
                            candidates[count++] = 17;
                        } else if (QuestLog.isLeafReady(17)) {
                            candidates[count++] = 17;
                        }

                        if (QuestLog.canSatisfy(18)) {
                            candidates[count++] = 18;
                        } else if (QuestLog.canSatisfy(19)) {
                            candidates[count++] = 19;
                        } else if (QuestLog.isLeafReady(19)) {
                            candidates[count++] = 19;
                        }

                        if (QuestLog.canSatisfy(18 + 8)) {
                            candidates[count++] = 26;
                        } else if (QuestLog.canSatisfy(27)) {
                            candidates[count++] = 27;
                        } else if (QuestLog.isLeafReady(27)) {
                            candidates[count++] = 27;
                        }

                        if (QuestLog.canSatisfy(18 + 18)) {
                            candidates[count++] = 36;
                        } else if (QuestLog.canSatisfy(37)) {
                            candidates[count++] = 37;
                        } else if (QuestLog.isLeafReady(37)) {
                            candidates[count++] = 37;
                        }

                        if (QuestLog.canSatisfy(20 + 20)) {
                            candidates[count++] = 40;
                        } else if (QuestLog.canSatisfy(41)) {
                            candidates[count++] = 41;
                        } else if (QuestLog.isLeafReady(41)) {
                            candidates[count++] = 41;
                        }

                        if (QuestLog.canSatisfy(24 + 18)) {
                            candidates[count++] = 42;
                        } else if (QuestLog.canSatisfy(43)) {
                            candidates[count++] = 43;
                        } else if (QuestLog.isLeafReady(43)) {
                            candidates[count++] = 43;
                        }

                        if (QuestLog.isLeafReady(56)) {
                            candidates[count++] = 56;
                        }
                        break;
                }
                // Without this break, category 4 would fall into case 23, and slot 11 would then
                // append ids from that chain.
                break;
            // Category 23 handles only slot 11, with a single chain that adds 44, 45 or 47.
            case 23:
                switch (slot) {
                    case 11:
                        if (QuestLog.canSatisfy(44)) {
                            candidates[count++] = 44;
                        } else if (QuestLog.isLeafReady(45)) {
                            candidates[count++] = 45;
                        } else if (QuestLog.canSatisfy(47)) {
                            candidates[count++] = 47;
                        }
                }
        }

        candidates[0] = count;
        return candidates;
    }

    /**
     * True when a candidate below 54 is a KIND_CHOICE state, or a KIND_SEQUENCE state that
     * canSatisfy also passes. Ids 54 and up are skipped before QuestLog.states is indexed, because
     * the && short-circuits. Each call rebuilds the candidate list, so QuestLog is queried again.
     */
    public static boolean hasHighTierOption(int category, int slot) {
        int[] candidates = collectCandidates(category, slot);
        if (candidates[0] == 1) {
            return false;
        } else {
            // Stops at candidates[0], the end index, so the trailing unused zeros are never read
            // as ids.
            for (int index = 1; index < candidates[0]; index++) {
                if (candidates[index] < 54 && (QuestLog.states[candidates[index]].kind == QuestLog.KIND_CHOICE || QuestLog.states[candidates[index]].kind == QuestLog.KIND_SEQUENCE && QuestLog.canSatisfy(candidates[index]))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True when some candidate below 54 is a KIND_TOKEN state; it shares the candidate list and
     * empty check of hasHighTierOption.
     */
    public static boolean hasTierOneOption(int category, int slot) {
        int[] candidates = collectCandidates(category, slot);
        if (candidates[0] == 1) {
            return false;
        } else {
            for (int index = 1; index < candidates[0]; index++) {
                // Here QuestLog.states is indexed before the < 54 test. Every candidate id,
                // including 56, 57 and 58, therefore needs an entry in states.
                if (QuestLog.states[candidates[index]].kind == QuestLog.KIND_TOKEN && candidates[index] < 54) {
                    return true;
                }
            }

            return false;
        }
    }
}
