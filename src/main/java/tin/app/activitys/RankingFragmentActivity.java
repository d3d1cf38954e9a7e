/*
 * Hosts one ranking list fragment for the genre code passed in the launching intent, with the
 * action bar's home icon used as a back control. The progress window feature is requested before
 * super.onCreate, since window features must be requested before any content is set. The fragment
 * then replaces frame_content. The back key and any menu selection both finish the whole activity.
 */
package tin.app.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.activity.TabHostActivity;
import playmusic.android.fragment.ranking.ItunesRankingFragment;

public class RankingFragmentActivity extends TabHostActivity {

    protected void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        // The up arrow is off, but the home icon is clickable and shows the back drawable.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        actionBar.setIcon(drawable);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminateVisibility(false);
        super.onCreate(savedInstanceState);

        setupActionBar();

        Intent intent = getIntent();
        // A missing extra falls back to genre code 0.
        int genreCode = intent.getIntExtra("genreCode", 0);

        final ItunesRankingFragment fragment = new ItunesRankingFragment();

        Bundle b = new Bundle();
        b.putBoolean("useFragment", true);
        b.putBoolean("setTitle", true);
        b.putInt("type", 0);
        b.putInt("genreCode", genreCode);
        fragment.setArguments(b);

        FragmentManager manager = getSupportFragmentManager();
        // The transaction goes onto the back stack, but the back key is handled by onKeyDown,
        // which finishes the activity.
        manager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame_content, fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Any menu item, not only home, finishes the activity.
        this.finish();
        return super.onMenuItemSelected(featureId,item);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
