package unnamed;

import java.util.Locale;

/**
 * An entry of an app's resource table: its id, name and type, and its value as text for a locale
 * (a resolver looks up values that refer to other resources).
 */
public abstract class ResourceEntry {
    public int id;
    public String name;
    public String type;

    public abstract String getValue(ResourceResolver resourceResolver, Locale locale);
}
