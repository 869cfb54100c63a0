/*
 * Marker interface joining Lifecycle and Cloneable; it declares no members.
 */
package unnamed;

public interface ProtoMessage extends Lifecycle, Cloneable {}
