package playmusic.android.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import info.irotocolor.listp.R;
import playmusic.android.fragment.ranking.AnnualRankingFragment;
import playmusic.android.fragment.ranking.ArtistsFragment;
import playmusic.android.fragment.ranking.ItunesGenreListFragment;
import playmusic.android.fragment.ranking.ItunesRankingFragment;
import playmusic.android.fragment.ranking.RankingSourceFragment;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {
    private RankingFragment ranking;

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    private Fragment shown() {
        // The ranking shown is the child fragment in R.id.fragment, not the section itself.
        return ranking.getChildFragmentManager().findFragmentById(R.id.fragment);
    }

    private Fragment pick(int segment) {
        ranking.getView().findViewById(segment).performClick();
        // The segment's fragment swap commits through the looper, so it is idled before reading.
        Lists.idle();
        return shown();
    }

    @Test
    public void theSectionShowsEachRanking() throws Exception {
        ranking = Screens.section("playmusic.action.RANKING");
        // With no segment pressed, the section opens on the iTunes ranking.
        assertTrue(shown() instanceof ItunesRankingFragment);
        assertTrue(pick(R.id.button_ranking_genre) instanceof ItunesGenreListFragment);
        assertTrue(pick(R.id.button_ranking_year) instanceof AnnualRankingFragment);
        assertTrue(pick(R.id.button_ranking_artist) instanceof ArtistsFragment);
        assertTrue(pick(R.id.button_ranking_video) instanceof RankingSourceFragment);
        // Checked last so that the country segment is seen to swap back from another fragment
        // type.
        assertTrue(pick(R.id.button_ranking_country) instanceof ItunesRankingFragment);
    }
}
