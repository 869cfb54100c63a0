/*
 * Defines a message type with a timestamp, a name and a bit field, and dynamicMethod serves all of
 * its framework operations. The static block creates the shared default instance and registers it
 * in Processor.defaultInstanceMap when the class loads.
 */
package unnamed;

public final class ProtoRecord extends Processor<ProtoRecord, ProtoRecord.Builder> implements Lifecycle {
  public static final ProtoRecord defaultInstance;
  public static volatile Parser<ProtoRecord> parser;
  public int bitField0;
  public long timestamp_;
  public String name_ = "";

  static {
    ProtoRecord _instance = new ProtoRecord();
    defaultInstance = _instance;
    Processor.defaultInstanceMap.put(ProtoRecord.class, _instance);
  }

  @Override
  public final Object dynamicMethod(int opId, Object arg1, Object arg2) {
    // The operation id is translated through OpTable.ordinals, and an id that maps to no case
    // throws UnsupportedOperationException.
    switch (OpTable.ordinals[opId - 1]) {
      case 1:
        return new ProtoRecord();
      case 2:
        return new Builder((OpTable) null);
      case 3:
        Object[] objects = new Object[]{"", "", ""};
        String info = "";
        return new ProtoMessageInfo(defaultInstance, info, objects);
      case 4:
        return defaultInstance;
      case 5:
        // Double-checked locking creates the parser once. The field is volatile, and the local
        // copy avoids a second volatile read on the fast path.
        Parser parser = ProtoRecord.parser;
        if (parser == null) {
          synchronized (ProtoRecord.class) {
            parser = ProtoRecord.parser;
            if (parser == null) {
              parser = new Processor.DefaultInstanceParser<ProtoRecord>(defaultInstance);
              ProtoRecord.parser = parser;
            }
          }
        }
        return parser;
      case 6:
        return (byte) 1;
      case 7:
        return null;
    }
    throw new UnsupportedOperationException();
  }

  public static final class Builder extends Processor.GeneratedBuilder<ProtoRecord, ProtoRecord.Builder>
      implements Lifecycle {

    public Builder(OpTable op) {
      super(defaultInstance);
    }
  }
}
