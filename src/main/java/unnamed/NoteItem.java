package unnamed;

/**
 * One private note: its row id, its title and body (both stored encrypted), and its check state in
 * edit mode.
 */
public class NoteItem {
    public int id;
    public String title;
    public String body;
    public boolean selected;

    public NoteItem(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
