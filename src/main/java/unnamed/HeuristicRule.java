package unnamed;

/**
 * A heuristic rule: a package that requests every permission in permissions is reported as threat
 * type 100 + id, named name followed by the first characters of its MD5.
 */
public class HeuristicRule {
    public final int id;
    public final String name;
    public final String[] permissions;

    public HeuristicRule(int id, String name, String[] permissions) {
        this.id = id;
        this.name = name;
        this.permissions = permissions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String[] requestedPermissions) {
        if (requestedPermissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            boolean found = false;
            for (String requested : requestedPermissions) {
                if (permission.equals(requested)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
