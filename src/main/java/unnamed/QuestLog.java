/*
 * Builds a fixed table of ParseState records in the static states array and answers two questions
 * about a state's place in it. buildTable has to run before either check, because it allocates
 * every ParseState and then fills in parent links, costs, flags, depth bounds and unit lists
 * through the per-state init methods. The parent links form trees: 1 through 7 and then 44 to 47;
 * a branch from 5 through 8 to 29 and then 32 to 43; and a separate chain from 48 to 53.
 * isLeafReady and canSatisfy read a state's kind and its parent's kind, and canSatisfy also
 * compares requiredItems with GameState.units.
 */
package unnamed;

public class QuestLog {
    /**
     * states holds LAST_STATE + 7 = 60 entries, ids 0 to 59. Ids 54 to 59 are the spare states.
     */
    public static final int LAST_STATE = 53;
    public static final int LEVEL_LIMIT = 6;
    public static final int START_STATE = 1;
    // Length of the flags array.
    public static final int FLAG_COUNT = 105;
    /**
     * Values stored in ParseState.kind. The table gives state 0 KIND_REPEAT and leaves every other
     * state at the KIND_TOKEN default, while canSatisfy also tests for KIND_SEQUENCE and
     * KIND_CHOICE.
     */
    public static final byte KIND_TOKEN = 1;
    public static final byte KIND_NONE = 0;
    public static final byte KIND_CHOICE = 3;
    public static final byte KIND_SEQUENCE = 2;
    public static final byte KIND_REPEAT = 4;
    public static final byte ROLE_START = 0;
    public static final byte ROLE_END = 1;
    public static final byte ROLE_LEFT = 2;
    public static final byte ROLE_RIGHT = 3;
    public static final byte ROLE_INNER = 4;
    // States indexed by state id.
    public static ParseState[] states = new ParseState[LAST_STATE + 7];
    /**
     * buildTable resets every entry to zero on each call, so a repeated build does not keep values
     * from an earlier run.
     */
    public static byte[] flags = new byte[FLAG_COUNT];
    public static byte counter = 0;

    // Creates all states, clears the flags and fills in each state's data.
    public static void buildTable() {
        // Allocation must come first, because every init method below writes fields of existing
        // states[i] objects and an unallocated slot would throw NullPointerException. Reallocating
        // also discards any field values left from an earlier build.
        for (int i = 0; i < states.length; i++) {
            states[i] = new ParseState();
        }
        for (int i = 0; i < FLAG_COUNT; i++) {
            flags[i] = 0;
        }
        // initSpareStates and initRoot write only slots 54 to 59 and slot 0, which no numbered
        // init touches, so calling them first does not change the result.
        initSpareStates();
        initRoot();
        initState1();
        initState2();
        initState3();
        initState4();
        initState5();
        initState6();
        initState7();
        initState8();
        initState9();
        initState10();
        initState11();
        initState12();
        initState13();
        initState14();
        initState15();
        initState16();
        initState17();
        initState18();
        initState19();
        initState20();
        initState21();
        initState22();
        initState23();
        initState24();
        initState25();
        initState26();
        initState27();
        initState28();
        initState29();
        // No init runs for states 30 and 31, so they keep the ParseState defaults: parent -1,
        // KIND_TOKEN and no unit lists. State 32 links back to 29 instead.
        initState32();
        initState33();
        initState34();
        initState35();
        initState36();
        initState37();
        initState38();
        initState39();
        initState40();
        initState41();
        initState42();
        initState43();
        initState44();
        initState45();
        initState46();
        initState47();
        initState48();
        initState49();
        initState50();
        initState51();
        initState52();
        initState53();
    }

    public static void noop() {
    }

    // True when the state has kind KIND_TOKEN and its parent, if any, has kind KIND_REPEAT.
    public static boolean isLeafReady(int stateId) {
        if (states[stateId].kind != KIND_TOKEN) {
            return false;
        }
        // A parent of -1 means there is none; any other value is used as an index into states.
        // Example after buildTable: state 48 is KIND_TOKEN with parent -1 and gives true, while
        // state 2 has parent 1, which is KIND_TOKEN, and gives false.
        if (states[stateId].parent == -1 || states[states[stateId].parent].kind == KIND_REPEAT) {
            return true;
        }
        return false;
    }

    // True when the state is not KIND_REPEAT, its parent (if any) is KIND_REPEAT, and either it is
    // KIND_CHOICE or it is KIND_SEQUENCE with every required unit held in at least the required value.
    public static boolean canSatisfy(int stateId) {
        // A repeat state never qualifies itself, and this excludes the root state 0.
        if (states[stateId].kind == KIND_REPEAT) {
            return false;
        }
        // A parent of -1 skips this test, so parentless states go straight on to the kind checks
        // below.
        if (states[stateId].parent != -1) {
            QuestLog.ParseState parent = states[states[stateId].parent];
            if (parent.kind != KIND_REPEAT) {
                return false;
            }
        }
        // A sequence whose requiredItems is null skips this block and falls through to false. An
        // empty array returns true, because the loop never runs.
        if (states[stateId].kind == KIND_SEQUENCE && states[stateId].requiredItems != null) {
            // When no units are loaded, any sequence that lists requirements fails.
            if (GameState.units == null) {
                return false;
            }
            // Each requirement is matched only against the first unit, scanning from the end of
            // GameState.units, for which Unit.sameType holds; units at lower indexes are not
            // consulted. Example: a requirement of value 4, with matching units valued 5 at index
            // 0 and 3 at index 1, fails, because index 1 is checked first and 3 < 4.
            for (int i = states[stateId].requiredItems.length - 1; i >= 0; i--) {
                boolean found = false;
                for (int j = GameState.units.length - 1; j >= 0; j--) {
                    if (!Unit.sameType(GameState.units[j], states[stateId].requiredItems[i])) {
                        continue;
                    }
                    found = true;
                    // Equal values pass. Only a held value strictly below the required one fails.
                    if (GameState.units[j].value < states[stateId].requiredItems[i].value) {
                        return false;
                    }
                    break;
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
        // A choice state qualifies on the parent test alone, without any check of units.
        if (states[stateId].kind == KIND_CHOICE) {
            return true;
        }
        return false;
    }

    // Data of a single state.
    public static class ParseState {
        /**
         * These initializers are the defaults every state keeps unless its init method overwrites
         * them. The value -1 in parent, minDepth and maxDepth marks a field left unset, and both
         * checks test parent against -1.
         */
        public short parent = -1;
        public short priority = 1;
        public byte optional = 1;
        /**
         * This default kind means only states the table gives another kind differ from it, and
         * after buildTable that is state 0 alone.
         */
        public byte kind = KIND_TOKEN;
        public Unit[] children;
        /**
         * canSatisfy reads requiredItems and compares each entry's value with the held unit.
         * alternatives is filled for states 1 to 4 but is not read by the checks in this class.
         */
        public Unit[] requiredItems;
        public byte flag = 0;
        public short group = 0;
        public short cost = 0;
        public Unit[] alternatives;
        public byte minDepth = -1;
        public byte maxDepth = -1;
    }

    /**
     * Making state 0 a repeat state lets any state whose parent is 0 pass the parent test in both
     * checks, while state 0 itself always fails canSatisfy.
     */
    private static void initRoot() {
        states[0].kind = KIND_REPEAT;
    }

    // Marks the last six states (54 to 59) as not optional.
    private static void initSpareStates() {
        // i runs from 5 down to 0, so i + 1 + LAST_STATE covers slots 59 down to 54.
        for (int i = 5; i >= 0; i--) {
            // Slots after LAST_STATE get no other init, so apart from this field they keep every
            // default, including parent -1.
            states[i + 1 + LAST_STATE].optional = -1;
        }
    }

    /**
     * Head of the main chain. It has no parent, so isLeafReady treats it like a root-level token.
     * States 1 to 4 share one alternative unit built with the same arguments and flag 3, and
     * differ only in parent and depth bounds.
     */
    private static void initState1() {
        states[1].cost = 0;
        states[1].alternatives = new Unit[1];
        states[1].alternatives[0] = new Unit((byte) 18, 1);
        states[1].flag = 3;
        states[1].minDepth = 16;
        states[1].maxDepth = 17;
    }

    private static void initState2() {
        states[2].cost = 0;
        states[2].parent = 1;
        states[2].alternatives = new Unit[1];
        states[2].alternatives[0] = new Unit((byte) 18, 1);
        states[2].flag = 3;
        states[2].minDepth = 18;
        states[2].maxDepth = 19;
    }

    private static void initState3() {
        states[3].cost = 0;
        states[3].parent = 2;
        states[3].alternatives = new Unit[1];
        states[3].alternatives[0] = new Unit((byte) 18, 1);
        states[3].flag = 3;
        states[3].minDepth = 20;
        states[3].maxDepth = 21;
    }

    private static void initState4() {
        states[4].cost = 0;
        states[4].parent = 3;
        states[4].alternatives = new Unit[1];
        states[4].alternatives[0] = new Unit((byte) 18, 1);
        states[4].flag = 3;
        states[4].minDepth = 22;
        states[4].maxDepth = 23;
    }

    /**
     * State 5 has two children, 6 and 8, so the tree branches here. It is also the first state in
     * the chain to list requiredItems instead of alternatives.
     */
    private static void initState5() {
        states[5].cost = 50;
        states[5].parent = 4;
        states[5].requiredItems = new Unit[1];
        states[5].requiredItems[0] = new Unit((byte) 18, 4);
        states[5].flag = 4;
        states[5].minDepth = 24;
        states[5].maxDepth = 25;
    }

    /**
     * Its required unit is built with the same arguments as state 7's, while its cost and depth
     * bounds differ.
     */
    private static void initState6() {
        states[6].cost = 200;
        states[6].parent = 5;
        states[6].requiredItems = new Unit[1];
        states[6].requiredItems[0] = new Unit((byte) 19, 4);
        states[6].flag = 4;
        states[6].minDepth = 26;
        states[6].maxDepth = 27;
    }

    private static void initState7() {
        states[7].cost = 400;
        states[7].parent = 6;
        states[7].requiredItems = new Unit[1];
        states[7].requiredItems[0] = new Unit((byte) 19, 4);
        states[7].flag = 4;
        states[7].minDepth = 30;
        states[7].maxDepth = 32;
    }

    /**
     * Starts the long branch off state 5. From here to state 43, states alternate between cost 0
     * with flag 3 and no depth bounds, and a nonzero cost with flag 4 and depth bounds.
     */
    private static void initState8() {
        states[8].cost = 0;
        states[8].parent = 5;
        states[8].flag = 3;
    }

    private static void initState9() {
        states[9].cost = 100;
        states[9].parent = 8;
        states[9].flag = 4;
        states[9].minDepth = 35;
        states[9].maxDepth = 36;
    }

    private static void initState10() {
        states[10].cost = 0;
        states[10].parent = 9;
        states[10].flag = 3;
    }

    /**
     * Only some states in the branch list a required unit. canSatisfy reads it only for states of
     * kind KIND_SEQUENCE, and the table itself assigns that kind to none of them.
     */
    private static void initState11() {
        states[11].cost = 150;
        states[11].parent = 10;
        states[11].requiredItems = new Unit[1];
        states[11].requiredItems[0] = new Unit((byte) 21, 10);
        states[11].flag = 4;
        states[11].minDepth = 37;
        states[11].maxDepth = 38;
    }

    private static void initState12() {
        states[12].cost = 0;
        states[12].parent = 11;
        states[12].flag = 3;
    }

    private static void initState13() {
        states[13].cost = 200;
        states[13].parent = 12;
        states[13].requiredItems = new Unit[1];
        states[13].requiredItems[0] = new Unit((byte) 23, 1);
        states[13].flag = 4;
        states[13].minDepth = 39;
        states[13].maxDepth = 40;
    }

    private static void initState14() {
        states[14].cost = 0;
        states[14].parent = 13;
        states[14].flag = 3;
    }

    private static void initState15() {
        states[15].cost = 200;
        states[15].parent = 14;
        states[15].flag = 4;
        states[15].minDepth = 41;
        states[15].maxDepth = 42;
    }

    private static void initState16() {
        states[16].cost = 0;
        states[16].parent = 15;
        states[16].flag = 3;
    }

    private static void initState17() {
        states[17].cost = 300;
        states[17].parent = 16;
        states[17].flag = 4;
        states[17].minDepth = 43;
        states[17].maxDepth = 44;
    }

    private static void initState18() {
        states[18].cost = 0;
        states[18].parent = 17;
        states[18].flag = 3;
    }

    private static void initState19() {
        states[19].cost = 300;
        states[19].parent = 18;
        states[19].requiredItems = new Unit[1];
        states[19].requiredItems[0] = new Unit((byte) 20, 1);
        states[19].flag = 4;
        states[19].minDepth = 45;
        states[19].maxDepth = 46;
    }

    private static void initState20() {
        states[20].cost = 0;
        states[20].parent = 19;
        states[20].flag = 3;
    }

    private static void initState21() {
        states[21].cost = 400;
        states[21].parent = 20;
        states[21].flag = 4;
        states[21].minDepth = 47;
        states[21].maxDepth = 48;
    }

    private static void initState22() {
        states[22].cost = 0;
        states[22].parent = 21;
        states[22].flag = 3;
    }

    private static void initState23() {
        states[23].cost = 600;
        states[23].parent = 22;
        states[23].requiredItems = new Unit[1];
        states[23].requiredItems[0] = new Unit((byte) 22, 1);
        states[23].flag = 4;
        states[23].minDepth = 49;
        states[23].maxDepth = 50;
    }

    private static void initState24() {
        states[24].cost = 0;
        states[24].parent = 23;
        states[24].flag = 3;
    }

    private static void initState25() {
        states[25].cost = 900;
        states[25].parent = 24;
        states[25].flag = 4;
        states[25].minDepth = 51;
        states[25].maxDepth = 52;
    }

    private static void initState26() {
        states[26].cost = 0;
        states[26].parent = 25;
        states[26].flag = 3;
    }

    private static void initState27() {
        states[27].cost = 300;
        states[27].parent = 26;
        states[27].requiredItems = new Unit[1];
        states[27].requiredItems[0] = new Unit((byte) 24, 5);
        states[27].flag = 4;
        states[27].minDepth = 53;
        states[27].maxDepth = 54;
    }

    private static void initState28() {
        states[28].cost = 0;
        states[28].parent = 27;
        states[28].flag = 3;
    }

    private static void initState29() {
        states[29].cost = 500;
        states[29].parent = 28;
        states[29].flag = 4;
        states[29].minDepth = 55;
        states[29].maxDepth = 56;
    }

    /**
     * Its parent is 29, so the branch continues across the ids that get no init.
     */
    private static void initState32() {
        states[32].cost = 0;
        states[32].parent = 29;
        states[32].flag = 3;
    }

    private static void initState33() {
        states[33].cost = 500;
        states[33].parent = 32;
        states[33].flag = 4;
        states[33].minDepth = 59;
        states[33].maxDepth = 60;
    }

    private static void initState34() {
        states[34].cost = 0;
        states[34].parent = 33;
        states[34].flag = 3;
    }

    private static void initState35() {
        states[35].cost = 1000;
        states[35].parent = 34;
        states[35].flag = 4;
        states[35].minDepth = 61;
        states[35].maxDepth = 62;
    }

    private static void initState36() {
        states[36].cost = 0;
        states[36].parent = 35;
        states[36].flag = 3;
    }

    private static void initState37() {
        states[37].cost = 1200;
        states[37].parent = 36;
        states[37].requiredItems = new Unit[1];
        states[37].requiredItems[0] = new Unit((byte) 25, 20);
        states[37].flag = 4;
        states[37].minDepth = 63;
        states[37].maxDepth = 64;
    }

    private static void initState38() {
        states[38].cost = 0;
        states[38].parent = 37;
        states[38].flag = 3;
    }

    private static void initState39() {
        states[39].cost = 1000;
        states[39].parent = 38;
        states[39].flag = 4;
        states[39].minDepth = 65;
        states[39].maxDepth = 66;
    }

    private static void initState40() {
        states[40].cost = 0;
        states[40].parent = 39;
        states[40].flag = 3;
    }

    private static void initState41() {
        states[41].cost = 1200;
        states[41].parent = 40;
        states[41].requiredItems = new Unit[1];
        states[41].requiredItems[0] = new Unit((byte) 26, 10);
        states[41].flag = 4;
        states[41].minDepth = 67;
        states[41].maxDepth = 68;
    }

    private static void initState42() {
        states[42].cost = 0;
        states[42].parent = 41;
        states[42].flag = 3;
    }

    private static void initState43() {
        states[43].cost = 1500;
        states[43].parent = 42;
        states[43].flag = 4;
        states[43].minDepth = 69;
        states[43].maxDepth = 70;
    }

    /**
     * Attached to state 7, the end of the first chain. Unlike the cost-0, flag-3 states in the
     * branch under state 8, it carries depth bounds.
     */
    private static void initState44() {
        states[44].cost = 0;
        states[44].parent = 7;
        states[44].flag = 3;
        states[44].minDepth = 71;
        states[44].maxDepth = 72;
    }

    private static void initState45() {
        states[45].cost = 600;
        states[45].parent = 44;
        states[45].flag = 4;
        states[45].minDepth = 73;
        states[45].maxDepth = 75;
    }

    /**
     * Here flag 3 goes with a nonzero cost and a required unit, and state 47 then has cost 0 with
     * flag 4, the reverse of the alternation in the branch under state 8.
     */
    private static void initState46() {
        states[46].cost = 800;
        states[46].parent = 45;
        states[46].requiredItems = new Unit[1];
        states[46].requiredItems[0] = new Unit((byte) 27, 1);
        states[46].flag = 3;
        states[46].minDepth = 76;
        states[46].maxDepth = 78;
    }

    private static void initState47() {
        states[47].cost = 0;
        states[47].parent = 46;
        states[47].flag = 4;
        states[47].minDepth = 79;
        states[47].maxDepth = 80;
    }

    // Has no parent and no minDepth.
    private static void initState48() {
        // Roots the separate chain 49 to 53, whose states all carry flag 4 and whose costs rise to
        // 3000 at state 52.
        states[48].cost = 1000;
        states[48].flag = 4;
        states[48].maxDepth = 83;
    }

    private static void initState49() {
        states[49].cost = 1200;
        states[49].parent = 48;
        states[49].flag = 4;
        states[49].minDepth = 84;
        states[49].maxDepth = 87;
    }

    private static void initState50() {
        states[50].cost = 1400;
        states[50].parent = 49;
        states[50].flag = 4;
        states[50].minDepth = 88;
        states[50].maxDepth = 90;
    }

    private static void initState51() {
        states[51].cost = 2000;
        states[51].parent = 50;
        states[51].flag = 4;
        states[51].minDepth = 92;
        states[51].maxDepth = 98;
    }

    private static void initState52() {
        states[52].cost = 3000;
        states[52].parent = 51;
        states[52].flag = 4;
        states[52].minDepth = 99;
        states[52].maxDepth = 113;
    }

    /**
     * Last numbered state. With cost 0 and no depth bounds, it closes the chain under state 52.
     */
    private static void initState53() {
        states[53].cost = 0;
        states[53].parent = 52;
        states[53].flag = 4;
    }
}
