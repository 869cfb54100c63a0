package unnamed;

import android.view.View;
import android.widget.AbsListView;

public class AlertScrollListener implements AbsListView.OnScrollListener
{
	public final View topView;

	public final View bottomView;

	public AlertScrollListener(AlertController controller, View topView, View bottomView) 
	{
		this.topView = topView;
		this.bottomView = bottomView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AlertController.a(view, topView, bottomView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
}
