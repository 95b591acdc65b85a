/*
 * Plain data record for one scripted map entry, whose constructor starts most ids at -1, cost at
 * -2, offset 0 and weight 1.
 */
package unnamed;

public class Slot {
  public short scriptId;
  public short nextLink;
  public byte kind;
  public short flagValue;
  public int cost;
  public int offset;
  public byte weight;
  public byte boxOffsetX;
  public byte boxOffsetY;
  public byte frameIndex;
  
  public Slot() {
    scriptId = -1;
    nextLink = -1;
    kind = -1;
    flagValue = -1;
    cost = -2;
    offset = 0;
    weight = 1;
  }
}
