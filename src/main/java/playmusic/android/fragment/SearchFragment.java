/*
 * Search screen with a query box, a video-source selector and per-source filter spinners; results
 * appear in a child fragment. Choosing a source, a radio type or a spinner item, or submitting a
 * query, each leads to refreshResults. That method gets or creates the SearchStrategy for the
 * selected source and lets it configure the form. When the query is not empty, it replaces the
 * results frame with the fragment the strategy builds. Keyword history comes from a cursor loader
 * and is shown in dialogs whose helper listeners call back into this fragment.
 */
package playmusic.android.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;

import info.irotocolor.listp.R;

import java.util.HashMap;
import java.util.Map;

import playmusic.android.entity.Category;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.util2.SearchKeywords;
import playmusic.android.util2.VideoSourceListener;
import playmusic.android.util2.VideoSourceSelector;
import playmusic.android.util2.VideoSources;

public class SearchFragment extends BaseFragment implements OnItemSelectedListener,
		OnCheckedChangeListener, OnQueryTextListener, VideoSourceListener {
	private static final String TAG = SearchFragment.class.getSimpleName();
	public static final String ARG_USE_FRAGMENT = "useFragment";
	public static final String ARG_SET_TITLE = "setTitle";
	/**
	 * Strategies are keyed by Category.code, so each source's strategy and its state survive
	 * switching between sources.
	 */
	private Map<String, SearchStrategy> strategies;
	/**
	 * Created in onCreateView and released and nulled in onDestroyView; refreshResults relies on
	 * it being set.
	 */
	private VideoSourceSelector controller;
	SearchView searchView;
	/**
	 * These hold the spinners' adapters as inflated from the layout, so
	 * SearchTypeStrategy.applyAdapters can restore them after another strategy has installed its
	 * own.
	 */
	SpinnerAdapter sortAdapter;
	Spinner sortSpinner;
	SpinnerAdapter dateAdapter;
	Spinner dateSpinner;
	SpinnerAdapter durationAdapter;
	Spinner durationSpinner;
	LinearLayout filterLayout;
	RadioGroup typeGroup;
	private Button keywordHistoryButton;
	private Button searchButton;
	LinearLayout formLayout;
	/**
	 * History cursor supplied by SearchLoaderCallbacks; it stays null until the loader finishes
	 * and again after it resets.
	 */
	Cursor keywordCursor;
	private LoaderCallbacks<Cursor> loaderCallbacks;
	private OnClickListener clickListener;

	public SearchFragment() {
		this.strategies = new HashMap<String, SearchStrategy>();
		this.clickListener = new SearchClickListener(this);
		this.loaderCallbacks = new SearchLoaderCallbacks(this);
	}

	/**
	 * 指定されたソース選択用アイテムにより、検索方法クラスを初期化して返します。
	 * 
	 * @param item
	 *            ソース選択用アイテム
	 * @return 検索方法インターフェース
	 */
	private SearchStrategy createStrategy(Category item) {
		FragmentActivity activity = getActivity();
		SearchStrategy strategy;
		// Checked in order: YouTube, Dailymotion and Niconico get dedicated strategies, the other
		// recognised sources share VideoSearchStrategy, and anything else yields null.
		if (VideoSources.isYoutube(item, activity))
			strategy = new TypeSwitchStrategy(this);
		else if (VideoSources.isDailymotion(item, activity))
			strategy = new ChannelSearchStrategy(this);
		else if (VideoSources.isNicovideo(item, activity))
			strategy = new NicoVideoSearchStrategy(this);
		else if (VideoSources.isYouku(item, activity))
			strategy = new VideoSearchStrategy(this, item);
		else if (VideoSources.is56(item, activity))
			strategy = new VideoSearchStrategy(this, item);
		else if (VideoSources.isVeoh(item, activity))
			strategy = new VideoSearchStrategy(this, item);
		else if (VideoSources.isAll(item, activity))
			strategy = new VideoSearchStrategy(this, item);
		else
			strategy = null;
		return strategy;
	}

	/** タイトルを更新します。 */
	private void updateTitle() {
		ActionBar actionBar;
		if (getSherlockActivity() != null)
			actionBar = getSherlockActivity().getSupportActionBar();
		else
			actionBar = null;
		Bundle args = getArguments();
		// getArguments() must be non-null here; the title is set only when ARG_SET_TITLE was
		// passed as true and an action bar exists.
		if (args.getBoolean(ARG_SET_TITLE, false) && actionBar != null)
			actionBar.setTitle(R.string.menu_search);
	}

	/** 現在の動画ソース設定に応じて、検索条件を表示します。 */
	private void refreshResults() {
		// ソースタイプの変更に応じて、条件欄を変化させる
		Category item = controller.getSelectedSource();
		// A null strategy is stored too, but it reads back like a miss, so an unsupported source
		// is re-checked on every refresh; with no strategy the form is left as it is and no
		// results are shown.
		SearchStrategy strategy = strategies.get(item.code);
		if (strategy == null) {
			strategy = createStrategy(item);
			strategies.put(item.code, strategy);
		}
		if (strategy != null) {
			formLayout.setVisibility(View.VISIBLE);
			strategy.show();
			// キーワードがある場合のみ、検索結果画面を表示する。
			if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {
				Fragment fragment = strategy.createResultFragment();
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Results go into frame_content through the child fragment manager, replacing any
				// earlier results.
				ft.replace(R.id.frame_content, fragment);
				ft.commit();
			}
		}
	}

	/** キーワード履歴を表示します。 */
	protected void showKeywordHistory() {
		// Does nothing until the loader has delivered a cursor; rows are labelled from its keyword
		// column, and the positive button leads to the clear-confirmation dialog.
		if (keywordCursor != null) {
			Cursor cursor = keywordCursor;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			KeywordClickListener keywordListener = new KeywordClickListener(this, cursor);
			KeywordHistoryDialogListener historyListener = new KeywordHistoryDialogListener(this);
			builder.setCursor(cursor, keywordListener, "keyword")
					.setPositiveButton(R.string.delete_keyword_history, historyListener)
					.setTitle(R.string.keyword_history).show();
		}
	}

	// イベントリスナーメソッド

	@Override
	public void onSourceSelected(Category item) {
		refreshResults();
	}

	@Override
	public String getScreenName() {
		return "Search";
	}

	/** キーワード履歴をクリアするかを確認するダイアログを表示します。 */
	protected void clearKeywordHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ClearKeywordsConfirmListener listener = new ClearKeywordsConfirmListener(this);
		// One listener serves both buttons and acts only on the positive one.
		builder.setMessage(R.string.delete_keyword_history_confirm_message)
				.setPositiveButton(R.string.delete_keyword_history, listener)
				.setNegativeButton(R.string.cancel, listener).show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		refreshResults();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The history loader uses id 1 and starts only when the keyword-history capability flag is
		// on; the same flag hides the history button and skips saving keywords.
		if (getResources().getBoolean(R.bool.capabilities__keyword_history))
			getLoaderManager().initLoader(1, new Bundle(), loaderCallbacks);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
		this.updateTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_search, container, false);
		searchView = (SearchView)root.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);

		formLayout = (LinearLayout)root.findViewById(R.id.layout_search_form);
		// Stays hidden until a strategy shows it in refreshResults.
		formLayout.setVisibility(View.GONE);

		controller = new VideoSourceSelector(getActivity());
		controller.bind(root);
		controller.setListener(this);

		sortSpinner = (Spinner)root.findViewById(R.id.spinner_sortby);
		// Spinners start non-focusable so that their first selection event, fired when they are
		// laid out, is consumed by onItemSelected rather than running a search.
		sortSpinner.setFocusable(false);
		sortSpinner.setOnItemSelectedListener(this);
		sortAdapter = sortSpinner.getAdapter();

		dateSpinner = (Spinner)root.findViewById(R.id.spinner_upload_date);
		dateSpinner.setFocusable(false);
		dateSpinner.setOnItemSelectedListener(this);
		dateAdapter = dateSpinner.getAdapter();

		durationSpinner = (Spinner)root.findViewById(R.id.spinner_duration);
		durationSpinner.setFocusable(false);
		durationSpinner.setOnItemSelectedListener(this);
		durationAdapter = durationSpinner.getAdapter();

		filterLayout = (LinearLayout)root.findViewById(R.id.layout_filter);

		typeGroup = (RadioGroup)root.findViewById(R.id.segmented_control_type);
		typeGroup.setOnCheckedChangeListener(this);
		// This runs after the listener, the controller and the spinners are set, so any
		// onCheckedChanged it triggers finds them in place.
		typeGroup.check(R.id.button_type_video);

		keywordHistoryButton = (Button)root.findViewById(R.id.button_keyword_history);
		keywordHistoryButton.setVisibility(getResources().getBoolean(R.bool.capabilities__keyword_history) ? View.VISIBLE
				: View.GONE);
		keywordHistoryButton.setOnClickListener(clickListener);
		searchButton = (Button)root.findViewById(R.id.button_search);
		searchButton.setOnClickListener(clickListener);

		updateTitle();
		return root;
	}

	@Override
	public void onDestroyView() {
		// refreshResults must not run after this point, because controller is null until the next
		// onCreateView.
		controller.release();
		controller = null;
		super.onDestroyView();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// For a non-focusable spinner this event only arms it by making it focusable; later user
		// selections refresh the results.
		if (parent.isFocusable() == false)
			parent.setFocusable(true);
		else
			refreshResults();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the search view's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty query shows a prompt and returns false, so the search view does not treat it as
		// handled.
		if (TextUtils.isEmpty(query)) {
			Toast.makeText(getActivity(), R.string.enter_search_keyword, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The keyword is saved only when history is enabled; focus is dropped from the query
			// box before the results are refreshed.
			if (getResources().getBoolean(R.bool.capabilities__keyword_history))
				SearchKeywords.saveSearchKeyword(getActivity(), query);
			searchView.clearFocus();
			refreshResults();
			return true;
		}
	}
}
