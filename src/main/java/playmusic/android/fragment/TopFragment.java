package playmusic.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.fragment.ranking.RankingSourceFragment;

/**
 * Start screen: the video sites' rankings, opened as from the top screen.
 */
public class TopFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on the first creation: on a restore the child fragment manager brings the ranking
		// back, so adding would give two.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
					.add(getContainerId(), RankingSourceFragment.newInstance(true)).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		// The child is added in onCreate, before this frame exists; the same id places it here
		// once the view is made.
		frame.setId(getContainerId());
		return frame;
	}
}
