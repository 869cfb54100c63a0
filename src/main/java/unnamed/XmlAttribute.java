/*
 * Reads one attribute record from a binary XML stream: namespace, name and raw string, then a
 * typed value whose type word decides the final text. Known types become a hex id reference, a
 * string-pool entry (null for a negative index) or a decimal integer. Any other type keeps both
 * words in hex.
 */
package unnamed;

import java.io.IOException;

public class XmlAttribute {
    public NamespaceRef namespace;
    public String name;
    public String value;

    public XmlAttribute(BinaryReader reader) throws IOException {
        this.namespace = reader.readNamespace();
        this.name = reader.readString();
        this.value = reader.readString();

        // typed value: type word followed by its data word
        int type = reader.readInt();
        int data = reader.readInt();

        switch (type) {
        case 0x01000008:
            this.value = String.format("@+id/0x%08X", data);
            break;
        case 0x03000008:
            this.value = (data < 0) ? null : reader.stringPool[data];
            break;
        case 0x10000008:
            this.value = Integer.toString(data);
            break;
        default:
            this.value = String.format("(0x%08X/0x%08X)", type, data);
            break;
        }
    }

    @Override
    public String toString() {
        return String.format("%s%s=\"%s\"",
                this.namespace,
                this.name,
                this.value
            );
    }
}
