/*
 * Builds short chains of Slot nodes for the current GameWorld.tutorialStep and hands them to
 * ScriptBuffer.addNode in the order they are written. Each helper fills scriptId, nextLink, kind,
 * cost and flagValue on new Slot objects, and nodes join into sequences through nextLink. Many
 * steps test QuestLog.states[n].kind or QuestLog.flags, either to add a lead node or to pass -1
 * costs that shorten the queueMoveCommands chains. Steps without a case queue nothing, and
 * queueCommand adds its node only while the current level's count is below 10.
 */
package unnamed;

/**
 * Queues script nodes into ScriptBuffer for the current tutorial step. Every nextLink matches the
 * scriptId of a node queued in the same call.
 */
public final class TutorialScripts {

        /**
         * Cases 0 to 3 share one pattern: an optional lead node at scriptId 0, then a two-node
         * chain from scriptId 1 to 2.
         */
        public static void queueStepCommands() {
            switch(GameWorld.tutorialStep) {
                case 0:
                    // Step 0 with a level count below 10 queues node 0 (kind -8, cost 103), then
                    // node 1 (kind -8, cost 104) linking to node 2 (kind -3, cost 1, flagValue 2).
                    queueCommand(103);
                    queueSwapCommands(104, 1, (short)2);
                    break;

                case 1:
                    queueCommand(105);
                    // Steps 0 to 2 differ only in their numbers: the second cost goes 1, 2, 3 and
                    // flagValue goes 2, 4, 6.
                    queueSwapCommands(109, 2, (short)4);
                    break;

                case 2:
                    queueCommand(106);
                    queueSwapCommands(110, 3, (short)6);
                    break;

                case 3:
                    queueCommand(107);
                    queueWaitCommands();
                    break;

                case 4:
                    // Step 4 may queue the reward nodes, then always queues the spawn nodes. Both
                    // sets use flag values 5 and 6 but differ in scriptId and linking.
                    if(QuestLog.states[1].kind < 2) {
                        queueCommand(111);
                    }
                    if(QuestLog.states[52].kind == 2) {
                        queueRewardCommands();
                    }
                    queueSpawnCommands();
                    break;

                case 5:
                    if(QuestLog.states[6].kind == 2) {
                        queueCommand(29);
                    }
                    break;

                case 10:
                    // -1 is passed unless quest 6 has kind 2, and in that case queueMoveCommands
                    // leaves out its optional node 5.
                    queueMoveCommands(QuestLog.states[6].kind != 2 ? -1 : 28, -1);
                    break;

                case 11:
                    if(QuestLog.states[7].kind == 2) {
                        queueCommand(31);
                    }
                    break;

                case 16:
                    queueMoveCommands(QuestLog.states[7].kind != 2 ? -1 : 33, QuestLog.states[7].kind != 2 ? -1 : 34);
                    break;

                case 23:
                // Flag 11 chooses between the flagValue 12 node and the flagValue 11 node. Quest
                // 44 is tested for kind 3 here, not for kind 2 as in the other cases.
                if(QuestLog.flags[11] == 0) {
                    queueUndoCommand();
                } else {
                    queueResetCommand();
                }
                queueMoveCommands(QuestLog.states[44].kind != 3 ? -1 : 74, -1);
                break;

                case 30:
                    queueMoveCommands(QuestLog.states[46].kind != 2 ? -1 : 77, -1);
                    break;

                case 36:
                    queueMoveCommands(QuestLog.states[48].kind != 2 ? -1 : 81, QuestLog.states[48].kind != 2 ? -1 : 82);
                    break;

                case 42:
                    queueMoveCommands(QuestLog.states[49].kind != 2 ? -1 : 85, QuestLog.states[49].kind != 2 ? -1 : 86);
                    break;

                case 44:
                    if(QuestLog.states[50].kind == 2) {
                        queueCommand(89);
                    }
                    break;

                case 49:
                    // Step 49 tests no quest: node 5 with cost 91 is always queued and node 25
                    // never is.
                    queueMoveCommands(91, -1);
                    break;

                case 53:
                    queueMoveCommands(QuestLog.states[51].kind != 2 ? -1 : 94, QuestLog.states[51].kind != 2 ? -1 : 95);
                    break;

                case 57:
                    queueMoveCommands(QuestLog.states[51].kind != 2 ? -1 : 96, QuestLog.states[51].kind != 2 ? -1 : 97);
                    break;

                case 58:
                    if(QuestLog.states[52].kind == 2) {
                        queueCommand(100);
                    }
                    break;

                case 63:
                    // With quest 52 at kind 2, all 13 nodes are queued: node 5 with cost 101 links
                    // to the kind -37 node at 6, and node 25 with cost 112 sits between 24 and 26.
                    queueMoveCommands(QuestLog.states[52].kind != 2 ? -1 : 101, QuestLog.states[52].kind != 2 ? -1 : 112);
                    break;
            }
        }

        /**
         * Two-node chain 1 -> 2: a kind -8 node carrying firstCost, then a kind -3 node carrying
         * secondCost and flagValue.
         */
        private static void queueSwapCommands(int firstCost, int secondCost, short flagValue) {
            Slot slot1 = new Slot();
            slot1.scriptId = 1;
            slot1.nextLink = 2;
            slot1.kind = -8;
            slot1.cost = firstCost;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 2;
            slot2.kind = -3;
            slot2.cost = secondCost;
            slot2.flagValue = flagValue;
            ScriptBuffer.addNode(slot2);
        }

        /**
         * Same chain shape as queueSwapCommands with a fixed first cost of 108. The second node
         * has kind -35 and sets no cost or flag.
         */
        private static void queueWaitCommands() {
            Slot slot1 = new Slot();
            slot1.scriptId = 1;
            slot1.nextLink = 2;
            slot1.kind = -8;
            slot1.cost = 108;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 2;
            slot2.kind = -35;
            ScriptBuffer.addNode(slot2);
        }

        /**
         * The same two nodes as queueSpawnCommands, but both use scriptId 0 and neither links to
         * the other.
         */
        private static void queueRewardCommands() {
            Slot slot1 = new Slot();
            slot1.scriptId = 0;
            slot1.kind = -15;
            slot1.flagValue = 5;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 0;
            slot2.kind = -15;
            slot2.flagValue = 6;
            slot2.cost = 0;
            ScriptBuffer.addNode(slot2);
        }

        /**
         * Two kind -15 nodes with flagValue 5 and 6, chained 1 -> 2.
         */
        private static void queueSpawnCommands() {
            Slot slot1 = new Slot();
            slot1.scriptId = 1;
            slot1.nextLink = 2;
            slot1.kind = -15;
            slot1.flagValue = 5;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 2;
            slot2.kind = -15;
            slot2.flagValue = 6;
            slot2.cost = 0;
            ScriptBuffer.addNode(slot2);
        }

        /**
         * Single scriptId 0 node that differs from queueResetCommand only in its flagValue, 12
         * against 11.
         */
        private static void queueUndoCommand() {
            Slot slot1 = new Slot();
            slot1.scriptId = 0;
            slot1.kind = -15;
            slot1.flagValue = 12;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
        }

        private static void queueResetCommand() {
            Slot slot1 = new Slot();
            slot1.scriptId = 0;
            slot1.kind = -15;
            slot1.flagValue = 11;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
        }

        private static void queueCommand(int cost) {

            // The node is added only while the current level's entry in levelCounts is below 10;
            // otherwise the call adds nothing, though the step's other nodes are still queued.
            if(GameWorld.levelCounts[GameWorld.currentLevel] < 10) {
                Slot slot1 = new Slot();
                slot1.scriptId = 0;
                slot1.kind = -8;
                slot1.cost = cost;
                ScriptBuffer.addNode(slot1);
            }
        }

        /**
         * A negative cost leaves out node 5 or node 25, and the links adjust to match. Without
         * node 5, the -37 node takes scriptId 5 itself. Without node 25, node 24 links straight
         * to 26. This way no link names a node that was not queued.
         */
        private static void queueMoveCommands(int firstCost, int secondCost) {
            // Chains built: a lone scriptId 0 node with flagValue 102; 3 -> 4, with two nodes
            // sharing scriptId 4; 5 -> 6 -> 10, or 5 -> 10; and 21 -> 22 -> 23 -> 24 -> 25 -> 26,
            // or 24 -> 26. With both costs given 13 nodes are queued, and with both at -1 there
            // are 11.
            Slot slot1 = new Slot();
            slot1.scriptId = 0;
            slot1.kind = -15;
            slot1.flagValue = 102;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 3;
            slot2.nextLink = 4;
            slot2.kind = -4;
            ScriptBuffer.addNode(slot2);
            Slot slot3 = new Slot();
            slot3.scriptId = 4;
            slot3.kind = -15;
            slot3.flagValue = 101;
            slot3.cost = 0;
            ScriptBuffer.addNode(slot3);
            // A second node under scriptId 4 (kind -14, flagValue 102, cost 1), queued after the
            // flagValue 101 node.
            Slot slot4 = new Slot();
            slot4.scriptId = 4;
            slot4.kind = -14;
            slot4.flagValue = 102;
            slot4.cost = 1;
            ScriptBuffer.addNode(slot4);
            if(firstCost >= 0) {
                Slot slot5 = new Slot();
                slot5.scriptId = 5;
                slot5.nextLink = 6;
                slot5.kind = -8;
                slot5.cost = firstCost;
                ScriptBuffer.addNode(slot5);
            }
            // The kind -37 node always links to 10 and takes whichever id the node before it links
            // to.
            Slot slot5 = new Slot();
            if(firstCost >= 0) {
                slot5.scriptId = 6;
            } else {
                slot5.scriptId = 5;
            }
            slot5.nextLink = 10;
            slot5.kind = -37;
            ScriptBuffer.addNode(slot5);
            Slot slot6 = new Slot();
            slot6.scriptId = 10;
            slot6.kind = -5;
            ScriptBuffer.addNode(slot6);
            Slot slot7 = new Slot();
            slot7.scriptId = 21;
            slot7.nextLink = 22;
            slot7.kind = -4;
            ScriptBuffer.addNode(slot7);
            Slot slot8 = new Slot();
            slot8.scriptId = 22;
            slot8.nextLink = 23;
            slot8.kind = -36;
            ScriptBuffer.addNode(slot8);
            Slot slot9 = new Slot();
            slot9.scriptId = 23;
            slot9.nextLink = 24;
            slot9.kind = -25;
            ScriptBuffer.addNode(slot9);
            Slot slot10 = new Slot();
            slot10.scriptId = 24;
            // The kind -7 node at 24 always has cost 30, whichever link it takes.
            if(secondCost >= 0) {
                slot10.nextLink = 25;
            } else {
                slot10.nextLink = 26;
            }
            slot10.kind = -7;
            slot10.cost = 30;
            ScriptBuffer.addNode(slot10);
            if(secondCost >= 0) {
                Slot slot11 = new Slot();
                slot11.scriptId = 25;
                slot11.nextLink = 26;
                slot11.kind = -8;
                slot11.cost = secondCost;
                ScriptBuffer.addNode(slot11);
            }
            Slot slot11 = new Slot();
            slot11.scriptId = 26;
            slot11.kind = -5;
            ScriptBuffer.addNode(slot11);
        }

        /**
         * Same opening as queueMoveCommands but with fixed values: node 5 (cost 101) links
         * straight to 10. The second chain has no kind -36 node: 22 is kind -25, 23 kind -7 with
         * cost 50, 24 kind -8 with cost 102, 25 kind -7 with cost 10, and it ends at node 26 of
         * kind -2 rather than -5.
         */
        private static void queueLevelCommands() {
            Slot slot1 = new Slot();
            slot1.scriptId = 0;
            slot1.kind = -15;
            slot1.flagValue = 102;
            slot1.cost = 0;
            ScriptBuffer.addNode(slot1);
            Slot slot2 = new Slot();
            slot2.scriptId = 3;
            slot2.nextLink = 4;
            slot2.kind = -4;
            ScriptBuffer.addNode(slot2);
            Slot slot3 = new Slot();
            slot3.scriptId = 4;
            slot3.kind = -15;
            slot3.flagValue = 101;
            slot3.cost = 0;
            ScriptBuffer.addNode(slot3);
            Slot slot4 = new Slot();
            slot4.scriptId = 4;
            slot4.kind = -14;
            slot4.flagValue = 102;
            slot4.cost = 1;
            ScriptBuffer.addNode(slot4);
            Slot slot5 = new Slot();
            slot5.scriptId = 5;
            slot5.nextLink = 10;
            slot5.kind = -8;
            slot5.cost = 101;
            ScriptBuffer.addNode(slot5);
            Slot slot6 = new Slot();
            slot6.scriptId = 10;
            slot6.kind = -5;
            ScriptBuffer.addNode(slot6);
            Slot slot7 = new Slot();
            slot7.scriptId = 21;
            slot7.nextLink = 22;
            slot7.kind = -4;
            ScriptBuffer.addNode(slot7);
            Slot slot8 = new Slot();
            slot8.scriptId = 22;
            slot8.nextLink = 23;
            slot8.kind = -25;
            ScriptBuffer.addNode(slot8);
            Slot slot9 = new Slot();
            slot9.scriptId = 23;
            slot9.nextLink = 24;
            slot9.kind = -7;
            slot9.cost = 50;
            ScriptBuffer.addNode(slot9);
            Slot slot10 = new Slot();
            slot10.scriptId = 24;
            slot10.nextLink = 25;
            slot10.kind = -8;
            slot10.cost = 102;
            ScriptBuffer.addNode(slot10);
            Slot slot11 = new Slot();
            slot11.scriptId = 25;
            slot11.nextLink = 26;
            slot11.kind = -7;
            slot11.cost = 10;
            ScriptBuffer.addNode(slot11);
            Slot slot12 = new Slot();
            slot12.scriptId = 26;
            slot12.kind = -2;
            ScriptBuffer.addNode(slot12);
        }
    }
