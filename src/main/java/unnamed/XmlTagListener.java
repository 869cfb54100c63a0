package unnamed;

/**
 * Told of each element start of a binary XML file. uri is the element's NamespaceRef text.
 */
public interface XmlTagListener {
    void onElement(String uri, String localName, XmlAttribute... attributes);
}
