/*
 * A small typed value, capped at 99 when created, with sameType comparing the types of two units
 * that are both non-null.
 */
package unnamed;

public class Unit {
	public byte value;
	public byte type;
	
	public Unit(byte type, int value){
		this.type = type;
		this.value = (byte) Math.min(99, value);
	}
	
	public static boolean sameType(Unit unit1, Unit unit2){
		if(unit1 != null && unit2 != null && unit1.type == unit2.type)
		{
			return true;
		}
		return false;
	}
}
