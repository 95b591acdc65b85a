package unnamed;

/**
 * This class is used to add, and run a series of Slots known as a "script"
 */
public class ScriptBuffer
{
	/**
	 * Row 1 of a slot holds one of these negative states, or a positive count of ticks still to
	 * wait; 0 means finished and the slot is released in the same tick.
	 */
	private   static final int SLOT_FREE=-3;
	private   static final int SLOT_PENDING=-2;
	private   static final int SLOT_READY=-1;
	private   static final int SLOT_ACTIVE=0;
	private   static final int MAX_NODES=128;
	private   static final int MAX_SLOTS=20;

	/** General Slot Types
	 * @see ScriptBuffer
	 * @see Slot
	 */

	/// Sequential link only
	public static final byte TYPE_SEQUENCE=0;

	/// Sequential pause
	public static final byte TYPE_WAIT=1;

	public static final byte TYPE_REPEAT=2;

	public static final byte TYPE_CONDITION=3;
	public static final byte TYPE_ACTION=4;
	public static final byte  TYPE_EVENT=5;

	public static final byte TYPE_IDLE=0;
	public static final byte TYPE_END=-2;

	private static GameState2 engine;
	// row 0: node index, row 1: slot state or remaining duration
	private static int[][] slots;
	/**
	 * Index of the slot most recently filled by activate; fetchNode reads the new node back
	 * through it.
	 */
	private static int freeSlot;
	private static short nextNodeId;
	private static int currentSlot;
	private static int nodeCount;
	private static Slot[] nodes;
	private static byte[] allowedTypes;
	private static boolean dirty;

	/**
	 * Sets up the buffer with the node kinds that may be processed directly.
	 * @param gameEngine engine that fires the node actions
	 * @param acceptableTypes node kinds handled by processNodes
	 */
      public ScriptBuffer(GameState2 gameEngine,byte[] acceptableTypes)
	{
      engine=gameEngine;
      nodes=new Slot[MAX_NODES];
      nodeCount=0;
      allowedTypes=acceptableTypes;

      slots=new int[2][MAX_SLOTS];
      reset();
	}
	/**
	 * clear all remaining slots and buffered nodes
	 */
	public static void reset()
	{
		resetSlots();
		clearNodes();
	}
	public static void clearNodes()
	{
		for(int n=MAX_NODES-1;n>=0;n--)
			{nodes[n]=null;}
		nodeCount=0;

	}
	/**
	 * adds a node to the end of the node table; a node that does not
	 * fit into the 128 entries is reported and dropped.
	 * @see Slot
	 */
	public static void addNode(Slot node)
	{
		if(nodeCount>=MAX_NODES)
		 { System.out.println("Script Error: script(id:"+node.scriptId+") larger than script tree."); 
           return;
		 }
		nodes[nodeCount++]=node;
	}
	public static void resetSlots()
	{
		for(int i=0;i<MAX_SLOTS;i++)
		{
			slots[0][i]=SLOT_FREE;// node index
			slots[1][i]=SLOT_FREE;//duration readiness
		}
	}

	public static void tick()
	{
		int i;
		//cycle through all pending nodes and flip them to ready
		for(i=MAX_SLOTS-1;i>=0;i--)
		{
			if(slots[1][i]==SLOT_PENDING)
				{slots[1][i]=SLOT_READY;}
		}
		//cycle through all ready nodes and take action
		for(currentSlot=MAX_SLOTS-1;currentSlot>=0;currentSlot--)
		{
			if(slots[1][currentSlot]==SLOT_FREE
				|| slots[1][currentSlot]==SLOT_PENDING)
				{continue;}

			// if duration isn't <=0 then dec it
			// else if duration=-1 then start the node
			if(slots[1][currentSlot]>0)
				{slots[1][currentSlot]--;}
			else if(slots[1][currentSlot]==SLOT_READY)
			{
			    // Nodes with offset -1 have no state table entry and fire only when
			    // GameState2.mode is 1; otherwise they stay ready and are retried on each tick.
			    if(nodes[slots[0][currentSlot]].offset==-1){
                if(GameState2.mode == 1){
                 engine.fire(nodes[slots[0][currentSlot]], engine.makeEvent(nodes[slots[0][currentSlot]], -1, -1), -1);
                 // Kind -8 nodes stay ready after firing, so they fire again on later ticks unless
                 // their state is changed.
                 if(nodes[slots[0][currentSlot]].kind!=-8){
					//mark node's slot as done
					if(slots[1][currentSlot]==SLOT_READY)
					{
                     slots[1][currentSlot]=0;
					}
                  }
                }
                }

				else if(QuestLog.states[nodes[slots[0][currentSlot]].offset>>>3].kind==4){
				  engine.fire(nodes[slots[0][currentSlot]],engine.makeEvent(nodes[slots[0][currentSlot]],-1,-1),-1);

                 if(nodes[slots[0][currentSlot]].kind!=-8){
					//mark node's slot as done
					if(slots[1][currentSlot]==SLOT_READY)
					{
                     slots[1][currentSlot]=0;
					}
				 }
				}
                }

			// if duration<=0 then remove it
			if(slots[1][currentSlot]==0)
			{
                // The slot is released before the next node is activated so that the freed slot
                // can take it.
                nextNodeId=nodes[slots[0][currentSlot]].nextLink;
                releaseSlot(currentSlot);
				if(nextNodeId>-1)
				{activate(nextNodeId);}
			}
		}
		if(dirty)
		{
			dirty=false;
		}
	}
	/**
	 * Activates script 0 and runs allowed node kinds at once, following their links; returns true
	 * when a slot holds a kind -4 node.
	 */
	public static boolean processNodes()
	{
      boolean bEndingFound=false;
		//put slot zero into the ready slot:
		activate(0);
		/// tick through currently active nodes,
		/// trying to find end node
		for(currentSlot=0;currentSlot<MAX_SLOTS;currentSlot++)
		{
			// Free slots hold -3 in row 0.
			if(slots[0][currentSlot]<0)
			    {continue;}
			if(containsType(nodes[slots[0][currentSlot]].kind))
			{

               if(QuestLog.states[nodes[slots[0][currentSlot]].offset>>>3].kind==4){

			   //send to engine start node
			   engine.fire(nodes[slots[0][currentSlot]],engine.makeEvent(nodes[slots[0][currentSlot]],-1,-1),-1);
              //leave current node,and get next node
              nextNodeId=nodes[slots[0][currentSlot]].nextLink;
              // The current slot is now free, so the first next node lands at or below it and is
              // not reached again in this pass.
              releaseSlot(currentSlot); //remove current node
			  if(nextNodeId>-1)
			  {activate(nextNodeId);}//add next node to stack
            }
			}
			else if(nodes[slots[0][currentSlot]].kind==-4)
			{bEndingFound=true;}
		}
		return bEndingFound;
	}
	public static boolean triggerPending()
	{
		return activate(-2);
	}

	public static boolean isIdle()
	{
		for(int i=0;i<MAX_SLOTS;i++)
		{
			if(slots[0][i]!=SLOT_FREE &&
               engine.isBlocked(nodes[slots[0][i]].offset,0))
               {
                   return false;
               }
		}
		return true;
	}

	/**
	 * Writes to currentSlot, so it only targets a node during tick, processNodes or right after
	 * fetchNode.
	 */
	public static void setSlotState(int nextState)
	{
		slots[1][currentSlot]=nextState;
	}
	public static void triggerNext(int slot)
	{
		if(slot>-1)
		{
			activate(slot);
		}

	}
	/**
	 * Releases the slot and activates its next link, returning the node placed last, or null when
	 * the link is -1 or places no node.
	 */
	public static Slot fetchNode(int slot)
	{
		nextNodeId=nodes[slots[0][slot]].nextLink;
		releaseSlot(slot);
		if(nextNodeId>-1 && activate(nextNodeId))
		{
			currentSlot=freeSlot;
			return nodes[slots[0][currentSlot]];
		}
		return null;
	}
	public static int getCurrentSlot()
	{
		return currentSlot;
	}
	/// private

	private static boolean containsType(byte kind)
	{
		for(int i=allowedTypes.length-1;i>=0;i--)
		{
			if(allowedTypes[i]==kind)
			    {return true;}
		}
		return false;
	}

	private static void releaseSlot(int slot)
	{
		dirty=true;

		slots[0][slot]=SLOT_FREE;
		slots[1][slot]=SLOT_FREE;

	}

	/**
	 * Puts every node with the given script id into a free slot, marked pending;
	 * branch nodes are followed to their linked nodes instead.
	 * @param scriptId script id of the nodes to activate
	 * @return whether any activation occurred
	 */
	private static boolean activate(int scriptId)
	{
		boolean activityFound=false;
		for(int i=0;i<nodeCount;i++)
		{
			if(nodes[i].scriptId==scriptId && nodes[i].kind!=-1)
			{
				if(nodes[i].kind==-6)
				{
					// branch node: follow the action link or the sequential link
					if(QuestLog.states[nodes[i].offset>>>3].kind==4)
					{
					  if(nodes[i].cost!=-1){
						activityFound|=activate(nodes[i].cost);}
					}
					else
					{
					  if(nodes[i].nextLink!=-1)
                       {activityFound|=activate(nodes[i].nextLink);}
					}
				}
				else
				{
					freeSlot=0;//find a free slot
					while(slots[1][freeSlot]!=SLOT_FREE)
					{
						freeSlot++;
						if(freeSlot==MAX_SLOTS) //(leave early, replacement slot not found)
						{
							System.out.println("Script Buffer is full,script(id:" + scriptId +") may lose.");
							return false;
						}
					}
					//put this link index in the slot, marked pending
					slots[0][freeSlot]=i;
					slots[1][freeSlot]=SLOT_PENDING;
					dirty=true;
					activityFound=true;
				}
			}
		}
		return activityFound;
	}

	private static void dumpBuffer()
	{
		System.out.println("======================================================");
		System.out.println("||                  ScriptBuffer                    ||");
		System.out.println("======================================================");

		int stride=5;
		int head=0;
		// Prints five slots per row, so 20 slots give 4 rows.
		int tail=Math.min(head+stride,MAX_SLOTS);
		while(head<MAX_SLOTS)
		{
			System.out.print("index:"+"\t");
			for(int i=head;i<tail;i++)
			    {System.out.print(""+i+"\t");}
			System.out.println();
			System.out.print("Affair:"+"\t");
			for(int i=head;i<tail;i++)
			{
				if(slots[1][i]==SLOT_FREE){System.out.print("N/A"+"\t");}
				else              {System.out.print(""+nodes[slots[0][i]].kind+"\t");}
			}
			System.out.println();
			head+=stride;
			tail=Math.min(head+stride,MAX_SLOTS);
		}
		System.out.println("======================================================");
	}
}
