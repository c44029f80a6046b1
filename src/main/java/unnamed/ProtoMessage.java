/*
 * Base for messages that give their encoded size for a schema and write themselves to an output.
 */
package unnamed;

public abstract class ProtoMessage {
  protected int memoizedHashCode;
  public abstract int sizeOf(ProtoSchema schema);
  public abstract void writeTo(ProtoOutput out);
}
