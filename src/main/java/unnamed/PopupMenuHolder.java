package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu anchored to a view, with the context and menu that callers fill; the work is
 * appcompat's PopupMenu.
 */
public class PopupMenuHolder {
    public final Context context;
    public final PopupMenu popup;
    public final Menu menu;

    public PopupMenuHolder(Context context, View anchor, int gravity) {
        this.context = context;
        this.popup = new PopupMenu(context, anchor, gravity);
        this.menu = popup.getMenu();
    }
}
