package unnamed;

import android.widget.ListView;

public interface ListPopup {
    public void dismiss();

    public ListView getListView();

    public boolean isListShown();

    public void refresh();
}
