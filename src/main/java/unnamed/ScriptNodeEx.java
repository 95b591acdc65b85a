/*
 * Extends Slot with true and false links, both initialized to -1.
 */
package unnamed;

public class ScriptNodeEx extends Slot
{
	public int trueLink;
	public int falseLink;
	public short nodeId;
	public short linkIndex;

	public ScriptNodeEx()
	{
            super();
		trueLink=-1;//condition true
		falseLink=-1;//condition false
	}
}
