package playmusic.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import info.irotocolor.listp.R;

import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.fragment.ranking.AnnualRankingFragment;
import playmusic.android.fragment.ranking.ArtistsFragment;
import playmusic.android.fragment.ranking.ItunesGenreListFragment;
import playmusic.android.fragment.ranking.ItunesRankingFragment;
import playmusic.android.fragment.ranking.RankingSourceFragment;

/**
 * The ranking section of the drawer screen: charts by country, genre or year, the artists and the
 * video sites' rankings, one at a time in its container (getContainerId), picked by a segment.
 */
public class RankingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	@Override
	public String getScreenName() {
		return "Ranking";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking, container, false);
		RadioGroup segments = (RadioGroup) view.findViewById(R.id.segmented_control_ranking);
		// The listener is set before check, so the initial check fires it and fills the container.
		segments.setOnCheckedChangeListener(this);
		// The country chart shows first; the final else below also covers this id.
		segments.check(R.id.button_ranking_country);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		// Any id not listed here opens the country chart.
		if (checkedId == R.id.button_ranking_genre)
			fragment = ItunesGenreListFragment.newInstance();
		else if (checkedId == R.id.button_ranking_year)
			fragment = AnnualRankingFragment.createDefault();
		else if (checkedId == R.id.button_ranking_artist)
			fragment = ArtistsFragment.createDefault();
		else if (checkedId == R.id.button_ranking_video)
			fragment = RankingSourceFragment.createDefault();
		else
			fragment = ItunesRankingFragment.newDefaultInstance();
		// replace keeps one child at a time, and the child manager ties that child to this
		// fragment's lifecycle.
		getChildFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
	}
}
