package com.baidu.searchbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.dingtimer.RefreshScheduler;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.prompt.PromptListener;
import com.baidu.searchbox.prompt.PromptManager;
import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.ui.DingLayout;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.PopupMenu;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox.ui.WorkspaceListener;
import com.baidu.searchbox.update.AutoUpdateTask;
import com.baidu.searchbox.update.UpdateCallback;
import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Acts as both the click listener for every button it wires and the Workspace page listener, so
 * onClick and onPageChanged receive all user input for this screen.
 */
public class DingHomeFragment extends Fragment implements View.OnClickListener, WorkspaceListener {

	private static final String TAG = DingHomeFragment.class.getSimpleName();

	/**
	 * Created in onCreate; every content, image and server load for a ding goes through it and
	 * reports back through dbListener.
	 */
	DingSearchable dingDatabase;
	/**
	 * Maps ding id to its inflated item view; refreshDingList rebuilds it so its entries match the
	 * Workspace children.
	 */
	HashMap dingViews;
	/**
	 * Maps ding id to a loaded Bitmap; fillDingView requests an image only when no entry exists,
	 * and entries are recycled before removal.
	 */
	HashMap bitmapCache;
	Workspace workspace;
	
	DingLayout dingLayout;

	/**
	 * Size of DingManager's list at the last build; onPageChanged rejects indices outside 0 to
	 * dingCount - 1.
	 */
	private int dingCount;
	private FloatSearchBoxLayout searchBoxLayout = null;

    EditText searchInput;
    
    private ImageView manageButton = null;
    private ImageView settingsButton = null;
    private ImageView pageButton = null;
    private ImageView helpButton = null;
    
	private ProgressBar refreshProgress = null;
	private ImageView refreshButton = null;
	
    Button quickEntry0 = null;
    Button quickEntry1 = null;
    Button quickEntry2 = null;
    Button quickEntry3 = null;
    Button quickEntry4 = null;
    /**
     * Number of quick-entry buttons to show, 1 to 5; showQuickEntries shows none for any other
     * value.
     */
    int quickEntryCount = 0;

    /**
     * Index of the visible page, used alike for Workspace children, DingManager's list and the
     * page dots.
     */
    int currentIndex = 0;
    /**
     * When true, onResume shows the page at currentIndex rather than the one a widget intent asks
     * for, then clears it.
     */
    private boolean needRestore = false;
	/**
	 * Set in onCreate and cleared by the first onResume that takes the non-widget path.
	 */
	private boolean firstLoad = false;

	/**
	 * Holds the web view of whichever item fillDingView last bound, which need not be the visible
	 * one.
	 */
	private BaiduWebView dingWebView;
	private Toast netErrorToast = null;
	private Toast dataErrorToast = null;
	private AlphaAnimation pressDownAnimation = null;
	private AlphaAnimation pressUpAnimation = null;
	AlphaAnimation dimAnimation;
	AlphaAnimation restoreAnimation;
	AlphaAnimation fadeInAnimation;

	private LayoutInflater inflater;
	/**
	 * True from a refresh-button click until the next page change.
	 */
	private boolean refreshing = false;
	/**
	 * Each error toast shows at most once until its flag is cleared by onPause or, for data
	 * errors, by a page change.
	 */
	private boolean netErrorShown = false;
	private boolean dataErrorShown = false;
	boolean updateChecked = false;
	/**
	 * Set in onStop and cleared by refreshDingList, so the list is rebuilt only after the fragment
	 * has been stopped.
	 */
	private boolean needsRefresh = false;
	/**
	 * True between onPause and onResume; the update dialog and error toasts are skipped while it
	 * is set.
	 */
	boolean paused = false;

	private BroadcastReceiver changeBackgroundReceiver;

	/**
	 * WebViews created by initDingViews, kept so onDestroy can destroy them.
	 */
	private ArrayList webViews;
	/**
	 * Created at the end of onCreate; onResume schedules it for the visible ding, and
	 * onPageChanged and onPause cancel it.
	 */
	RefreshScheduler dingPresenter = null;
	PopupMenu newDingPopup = null;

	/**
	 * Given to dingLayout and searchBoxLayout so those views can post messages back to this
	 * fragment.
	 */
	public Handler handler;

	/**
	 * Counts down 1000 ms with a 1000 ms tick; onPageChanged restarts it, and onDestroy cancels
	 * and nulls it.
	 */
	CountDownTimer countDownTimer;
	private TimerTask updateTask;
	private UpdateCallback updateListener;

	private DataCallback dbListener;

	private PromptListener searchBoxListener;

	/** The host activity as a Context, for the update dialog's listeners. */
	final Context context;
	
	/**
	 * Creates only the helper objects that call back into this fragment; the views, database and
	 * scheduler wait for onCreate, where the activity's layout is looked up.
	 */
	public DingHomeFragment(Activity activity) {
		super(activity);
		this.context = activity;

		handler = new PanelMessageHandler(this);

		countDownTimer = new DingReportTimer(this, 1000, 1000);

		updateTask = null;

		updateListener = new UpdateCheckListener(this);

		dbListener = new DingUpdateListener(this);

		searchBoxListener = new DataLoadListener(this);

		webViews = new ArrayList();
		dingPresenter = null;

	}
	

	/**
	 * Adds the user agent from SearchParams as the kuaisouid query value. With no '?', it appends
	 * '?kuaisouid='. When a query lacks that key, it adds '&' unless the URL already ends in '&'
	 * or '?'. For example, 'page?x=1' becomes 'page?x=1&kuaisouid=' plus the agent, while 'page?'
	 * gets no extra '&'. Null or empty input is returned unchanged.
	 */
	private String appendKuaisouId(String url) {
		if (!TextUtils.isEmpty(url)) {
			int match = url.indexOf("?");
			if (match < 0) {
				url += "?kuaisouid=" + SearchParams.getInstance(activity).getUserAgent();
			} else if (url.indexOf("kuaisouid=", match) == -1) {
				if (!url.endsWith("&") && !url.endsWith("?")) {
					url += "&";
				} 
				url += "kuaisouid=" + SearchParams.getInstance(activity).getUserAgent();
			} else {
				url += SearchParams.getInstance(activity).getUserAgent();
			}
		}
		
		return url;
	}

	/**
	 * Every quick-entry URL gets '&amp;' turned back into '&'. Only the entry whose label equals
	 * the escaped string also gets the kuaisouid parameter. tag must not be null, since equals is
	 * called on it.
	 */
	private String processUrl(String url, String tag) {
		url = unescapeAmp(url);
		if (tag.equals("\u5c0f\u8bf4")) {
			url = appendKuaisouId(url);
		}
		
		return url;
	}
	
	final void showQuickEntries() {
		// Falls through so every entry up to the count becomes visible
		switch (quickEntryCount) {
		case 5:
			quickEntry4.setVisibility(View.VISIBLE);
		case 4:
			quickEntry3.setVisibility(View.VISIBLE);
		case 3:
			quickEntry2.setVisibility(View.VISIBLE);
		case 2:
			quickEntry1.setVisibility(View.VISIBLE);
		case 1:
			quickEntry0.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the browser on url with the is_default_search flag, whereas quick entries set
	 * intent_from_quickentrance instead.
	 */
	public static void openDefaultSearch(Context context, String url) {
		Bundle extras = new Bundle();
        extras.putString("key_url", url);
        extras.putBoolean("is_default_search", true);
        BrowserFragment.startBrowser(context, extras);
	}
	
	/**
	 * Swaps the item's refresh button for its spinner, and repoints the refreshButton and
	 * refreshProgress fields at this item's views.
	 */
	private void showRefreshProgress(View dingItem) {
		if (dingItem != null) {
			refreshButton = (ImageView) dingItem.findViewById(R.id.btn_refresh);
			refreshProgress = (ProgressBar) dingItem.findViewById(R.id.progressrefresh);
			
			refreshButton.setVisibility(View.INVISIBLE);
			refreshProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders content as HTML in the item's web view with an empty base URL. DingPageLoadClient is
	 * given the background, title and loading views along with the DingInfo. Exceptions from
	 * loading are printed and swallowed.
	 */
	void loadDingHtml(View view, DingInfo dingInfo, String content) {
		 View dingbg = view.findViewById(R.id.ding_part_b_background);
		 View appTitle = view.findViewById(R.id.app_name);
		 View btLoading = view.findViewById(R.id.loading_text);

		 BaiduWebView aladdingview = (BaiduWebView) view.findViewById(R.id.aladding_webview);

		if (aladdingview != null) {
			aladdingview.setWebViewClient(new DingPageLoadClient(this, dingbg, appTitle, btLoading, aladdingview, dingInfo));

			try {
				if (aladdingview != null) {
					aladdingview.loadDataWithBaseURL("", content, "text/html", "utf-8", ""); //$NON-NLS-1$
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Records a statistic event whose payload is the button's tag, the same tag onClick opens as a
     * URL; the tag must be set or toString fails.
     */
    private void recordQuickEntryClick(Button entry) {
		StatisticManager stat = StatisticManager.getInstance(activity);
		
		String um = stat.buildEvent("010102", entry.getTag().toString());
        stat.addEvent(um);
	}

	/**
	 * Does nothing while paused. Otherwise it shows the update message with a checkbox. The
	 * positive button goes to UpdateDialogListener, and the negative one to IgnoreVersionListener,
	 * which is handed the checkbox and the UpdateInfo.
	 */
	void showUpdateDialog(final UpdateInfo updateInfo) {
		
		if (paused) {
			return;
		}

		CheckBox updateCheckBox = new CheckBox(activity);
		updateCheckBox.setText(R.string.update_checkbox_text);

		AlertDialog autoUpdatePrompt = new AlertDialog.Builder(activity)
				.setTitle(R.string.find_high_package_dialog_title)
				.setMessage(updateInfo.getMessage())
				.setView(updateCheckBox)
				.setPositiveButton(R.string.auto_update_dialog_button_update,
                        new UpdateDialogListener(this, updateInfo))
				.setNegativeButton(R.string.auto_update_dialog_button_later,

			        new IgnoreVersionListener(this, updateCheckBox, updateInfo)
                ).show();
		// The checkbox listener needs the dialog object, which exists only once show() has
		// returned, so it is attached last.
		updateCheckBox.setOnCheckedChangeListener(new AutoUpdateCheckListener(this, autoUpdatePrompt));

	}

	/**
	 * Asks the database to load this ding; the result arrives through dbListener, not as a return
	 * value.
	 */
	void updateDing(DingInfo dingInfo) {
		dingDatabase.load(dingInfo);
	}
	
	/**
	 * Rebinds the item for this ding id, if one has been created.
	 */
	void refreshDingItem(DingInfo dingInfo, int index) {
		View dingItem = (View) dingViews.get(dingInfo.getDingId());
		if (dingItem != null) {
			bindDingView(dingInfo, dingItem);
		}
	}
	
	private void bindDingView(DingInfo dingInfo, View dingItem) {
		fillDingView(dingInfo, dingItem, false);
	}

	/**
	 * Copies title, content, description and time into the item. With progressLoading set and
	 * content present, the content text goes into the title field and the content field is
	 * cleared; initDingViews uses this to show its placeholder. Empty content leaves the content
	 * field untouched. The method also starts a server load when the ding panel is expanded, and
	 * an image load when bitmapCache has nothing for this id.
	 */
	private void fillDingView(DingInfo dingInfo, View dingItem, boolean progressLoading) {
		if (dingItem != null) {
			TextView title = (TextView) dingItem.findViewById(R.id.title);
			TextView shortContent = (TextView) dingItem.findViewById(R.id.main_content);
			TextView from = (TextView) dingItem.findViewById(R.id.description);
			TextView timeDesc = (TextView) dingItem.findViewById(R.id.time);
			
			title.setText(dingInfo.getTitle());
			String current = dingInfo.getContent();
			if (!TextUtils.isEmpty(current)) {
				if (progressLoading) {
					title.setText(dingInfo.getContent());
					shortContent.setText("");
				} else {
					shortContent.setText(dingInfo.getContent());
				}
			}

			from.setText(dingInfo.getDescription());
			timeDesc.setText(dingInfo.getTime());

			// The shared dingWebView field is overwritten with each bound item's web view.
			dingWebView = (BaiduWebView) dingItem.findViewById(R.id.aladding_webview);
			dingWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			if (dingLayout.isExpanded()) {
				dingDatabase.loadFromServer(dingInfo);
			}
			
			Bitmap bmp = (Bitmap) bitmapCache.get(dingInfo.getDingId());
			if (bmp == null) {
				dingDatabase.loadImage(dingInfo);
			} 
			
		}
    }
	

	/**
	 * Only '&amp;' is decoded, so 'a=1&amp;b=2' becomes 'a=1&b=2'; null or empty text is returned
	 * as given.
	 */
	private String unescapeAmp(String text) {
		
		return text = !TextUtils.isEmpty(text) ? text.replace("&amp;", "&") : text;
	}

	final void hideQuickEntries() {
        quickEntry0.setVisibility(View.GONE);
        quickEntry1.setVisibility(View.GONE);
        quickEntry2.setVisibility(View.GONE);
        quickEntry3.setVisibility(View.GONE);
        quickEntry4.setVisibility(View.GONE);
	}
	
	/**
	 * Reverse of showRefreshProgress: the button returns and the spinner hides, with both fields
	 * again pointing at this item's views.
	 */
	void hideRefreshProgress(View dingItem) {
		if (dingItem != null) { 
			refreshButton = (ImageView) dingItem.findViewById(R.id.btn_refresh);
			refreshProgress = (ProgressBar) dingItem.findViewById(R.id.progressrefresh);
			
			refreshButton.setVisibility(View.VISIBLE);
			refreshProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A load of the current ding ended: the item's spinner gives way to its refresh button and
	 * its texts show the ding as DingManager now holds it.
	 */
	final void loadDingView(View dingItem) {
		if (dingItem != null) {
			hideRefreshProgress(dingItem);
			reloadDingView(dingItem);
		}
	}

	/**
	 * Shows the current ding's title, content, description and time in its item again, without
	 * starting any load.
	 */
	final void reloadDingView(View dingItem) {
		List dings = DingManager.getInstance(activity).getDings();
		if (dingItem != null && currentIndex < dings.size()) {
			DingInfo dingInfo = (DingInfo) dings.get(currentIndex);
			((TextView) dingItem.findViewById(R.id.title)).setText(dingInfo.getTitle());
			if (!TextUtils.isEmpty(dingInfo.getContent())) {
				((TextView) dingItem.findViewById(R.id.main_content)).setText(dingInfo.getContent());
			}
			((TextView) dingItem.findViewById(R.id.description)).setText(dingInfo.getDescription());
			((TextView) dingItem.findViewById(R.id.time)).setText(dingInfo.getTime());
		}
	}
	
	/**
	 * Builds one item per ding in DingManager's order, so Workspace child i, list entry i and the
	 * dingViews entry for that id name the same ding. Each web view is kept from taking initial
	 * focus and is recorded in webViews for destruction.
	 */
	private void initDingViews() {

		inflater = LayoutInflater.from(activity);
		DingManager dingManager = DingManager.getInstance(activity);
		List dingInfos = dingManager.getDings();
		dingCount = dingInfos.size();

		String errorWaitText = activity.getResources().getText(R.string.ding_main_content_null)
				.toString();

		// When shouldRefresh reports true, no item gets the placeholder text, even one without a
		// cached XML file.
		boolean refreshed = dingManager.shouldRefresh();
		for (int i = 0; i < dingCount; i++) {

			View dingItem = inflater.inflate(R.layout.ding_item, null);
			WebView webView = (WebView) dingItem.findViewById(R.id.aladding_webview);
			WebSettings settings = webView.getSettings();
			if (settings != null) {
				settings.setNeedInitialFocus(false);
			}

			webViews.add(webView);

			DingInfo dingInfo = (DingInfo) dingInfos.get(i);
			// The view tag carries the ding id; refreshDingList reads it to find which ding was
			// visible.
			dingItem.setTag(dingInfo.getDingId());

			String current = dingInfo.getContent();
			// Without cached content, show the placeholder text while the item is first bound
			boolean shouldUpdateContent = !DingCache.hasXmlFile(activity, dingInfo.getDingId()) && !refreshed;
			if (shouldUpdateContent) {
				Log.v(TAG, "updateContent: " + dingInfo.getDingId());
				// The placeholder is put into the shared DingInfo only for the fillDingView call
				// below, and the original content is restored right after. Other readers of
				// DingManager's list therefore keep the real content.
				dingInfo.setContent(errorWaitText);
			}
			workspace.addView(dingItem);
			dingViews.put(dingInfo.getDingId(), dingItem);

			refreshButton = (ImageView) dingItem.findViewById(R.id.btn_refresh);
			refreshButton.setOnClickListener(this);
			
			fillDingView(dingInfo, dingItem, shouldUpdateContent);

			if (shouldUpdateContent) {
				dingInfo.setContent(current);
			}
		}
		
		// Dots are drawn once all items exist, so their count matches dingCount.
		dingLayout.updateDots(dingCount, currentIndex);
	}

	/**
	 * Uses the first prompt from PromptManager as the text, or 'new' when there are none. The
	 * popup is anchored to the manager button at bottom-right offsets taken from dimension
	 * resources. This only builds and positions it; onResume calls show().
	 */
	final void showNewDingPopup() {
		String[] prompts = PromptManager.getInstance(activity).getPrompts();
		String newDing = prompts != null ? prompts[0] : "new";
		View anchor = (View) activity.findViewById(R.id.enter_ding_manager);
		newDingPopup = new PopupMenu(activity, anchor, newDing,
				PopupMenu.PopStyle.newding_prompt);
		int right = activity.getResources().getDimensionPixelSize(R.dimen.newding_pop_in_home_right);
		int top = activity.getResources().getDimensionPixelSize(R.dimen.newding_pop_in_home_top);

		newDingPopup.setPosition(Gravity.BOTTOM | Gravity.RIGHT, right, top);

	}

	/**
	 * Rebuilds the Workspace in DingManager's current order, reusing the existing item for every
	 * known id and inflating items for new ids. The visible ding keeps its page unless any new
	 * ding appears, in which case the index ends at 0. For example, with B visible in A,B,C, the
	 * list C,A,B leaves B on page 2, but A,B,D ends on page 0.
	 */
	private void refreshDingList() {
		
		List ding = DingManager.getInstance(activity).getDings();
		dingCount = ding.size();
		// An empty list returns early, leaving the old views and needsRefresh as they were.
		if (dingCount == 0) {
			return;
		}
		
		boolean haveNew = false;
		String currentDingId = "";
		// The visible ding is identified by its view tag before the Workspace is emptied.
		View currentView = workspace.getChildAt(currentIndex);
		if (currentView != null) {
			currentDingId = (String) currentView.getTag();
		}
		workspace.removeAllViews();
		// Bitmaps of dings no longer in the list are recycled before views are reattached.
		if (bitmapCache != null && !bitmapCache.isEmpty()) {
			recycleStaleBitmaps(ding);
		}
		
		currentIndex = 0;
		for (int i = 0; i < dingCount; i++) {
			DingInfo dingInfo = (DingInfo) ding.get(i);
			String dingId = dingInfo.getDingId();
			View view = (View) dingViews.get(dingId);
			if (view == null) {
				View dingItem = inflater.inflate(R.layout.ding_item, null);
				WebView webView = (WebView) dingItem.findViewById(R.id.aladding_webview);
				WebSettings settings = webView.getSettings();
				if (settings != null) {
					settings.setNeedInitialFocus(false);
				}
				
				webViews.add(webView);
				bindDingView(dingInfo, dingItem);

				ImageView refreshBtn = (ImageView) dingItem.findViewById(R.id.btn_refresh);
				refreshBtn.setTag(dingInfo.getDingId());
				refreshBtn.setOnClickListener(this);
				dingItem.setTag(dingId);
				
				workspace.addView(dingItem);
				currentIndex = 0;
				dingViews.put(dingId, dingItem);
				haveNew = true;

			} else {
				// A reused view is detached from any parent first, because Android refuses to add
				// a view that already has one.
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				} 
				workspace.addView(view);
			}
			
			if (!haveNew && TextUtils.equals(dingId, currentDingId)) {
				currentIndex = i;
			}
		}

		// dingViews is refilled from the Workspace children, so it holds only ids in the new list
		// and drops items of removed dings.
		dingViews.clear();
		for (int i = 0; i < dingCount; i++) {
			DingInfo dingInfo = (DingInfo) ding.get(i);
			String dingId = dingInfo.getDingId();
			View dingItem = workspace.getChildAt(i);
			dingViews.put(dingId, dingItem);
		}
		dingLayout.onPageChanged(currentIndex);
		needsRefresh = false;
		
	}

	private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
    }
	
	/**
	 * Shows the network-error toast once until onPause clears the flag; a reused toast is
	 * cancelled and shown again.
	 */
	final void showNetError() {
		if (!netErrorShown && !paused) {
			int duration = Toast.LENGTH_LONG;
			if (netErrorToast == null) {
				netErrorToast = Toast.makeText(activity, R.string.net_error, duration);
				netErrorToast.show();
			} else {
				netErrorToast.cancel();
				netErrorToast.show();
			}
			netErrorShown = true;
		}
	}
	
	/**
	 * Same pattern for data errors, except that onPageChanged also clears the flag, so each newly
	 * shown page can report once.
	 */
	final void showDataError() {
		if (!dataErrorShown && !paused) {
			int duration = Toast.LENGTH_LONG;
			if (dataErrorToast == null) {
				dataErrorToast = Toast.makeText(activity, R.string.ding_data_error, duration);
				dataErrorToast.show();
			} else if (null != dataErrorToast) {
				dataErrorToast.cancel();
				dataErrorToast.show();
			}
			dataErrorShown = true;
		}
	}
	
	/**
	 * Press animations move alpha between 1.0 and 0.9 over 400 ms. Dim and restore move between
	 * 1.0 and 0.5 over 500 ms and keep their end state. The fade-in goes from 0 to 1 over 300 ms.
	 */
	private void initAnimations() {
		pressDownAnimation = new AlphaAnimation(1.0f, 0.9f);
		pressDownAnimation.setDuration(400l);
		pressUpAnimation = new AlphaAnimation(0.9f, 1.0f);
		pressUpAnimation.setDuration(400l);
		
		dimAnimation = new AlphaAnimation(1.0f, 0.5f);
		dimAnimation.setFillAfter(true);
		dimAnimation.setDuration(500l);
		restoreAnimation = new AlphaAnimation(0.5f, 1.0f);
		restoreAnimation.setFillAfter(true);
		restoreAnimation.setDuration(500l);
		
		fadeInAnimation = new AlphaAnimation(0f, 1.0f);
		fadeInAnimation.setDuration(300l);
	}

	/**
	 * Reads this package's version code and name, and passes the larger of the stored 'ignore'
	 * value and the current code as the version to ignore. With nothing stored, the current code
	 * is used, so code 20 with stored 25 gives 25, and stored 12 gives 20. If the lookup fails,
	 * code 0 and a null name are sent. The task runs on its own thread and reports to
	 * updateListener.
	 */
	private void checkAutoUpdate() {
		int build= 0;
		String version = null;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			build = pi.versionCode;
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		int lowVersion = preferences.getInt("ignore", build);
        int updateVersion = (lowVersion < build) ? build : lowVersion;
		AutoUpdateTask task = new AutoUpdateTask(true, activity);

        task.setVersionCode(build);
        task.setVersionName(version);
        task.setIgnoreVersion(updateVersion);
		task.setCallback(updateListener);

		new Thread(task, "autoUpdateThread").start();
	}

	/**
	 * The five buttons are looked up in the activity, their content is loaded on a separate thread
	 * by QuickEntryLoadRunnable, and this fragment receives their clicks.
	 */
	private void initQuickEntries() {

		quickEntry0 = (Button) activity.findViewById(R.id.quickentry0);
        quickEntry1 = (Button) activity.findViewById(R.id.quickentry1);
        quickEntry2 = (Button) activity.findViewById(R.id.quickentry2);
        quickEntry3 = (Button) activity.findViewById(R.id.quickentry3);
        quickEntry4 = (Button) activity.findViewById(R.id.quickentry4);

		Runnable quickEntryLoadRunnable = new QuickEntryLoadRunnable(this);

        new Thread(quickEntryLoadRunnable).start();

        quickEntry0.setOnClickListener(this);
        quickEntry1.setOnClickListener(this);
        quickEntry2.setOnClickListener(this);
        quickEntry3.setOnClickListener(this);
        quickEntry4.setOnClickListener(this);
	}
	
	/**
	 * Ignores out-of-range indices and repeats of the current page. The spinner belongs to the
	 * page being left, so it is hidden before currentIndex moves. When the panel is expanded, the
	 * new ding is loaded. The scheduler is then cancelled and the countdown restarted.
	 */
	@Override
	public void onPageChanged(int index) {
		if(!(index >= 0 && index < dingCount) || currentIndex == index) {
			return;
		}

		dataErrorShown = false;

		View dingItem = workspace.getChildAt(currentIndex);
		if (dingItem != null) {
			hideRefreshProgress(dingItem);
		}
		
		currentIndex = index;
		refreshing = false;

		dingLayout.updateDots(dingCount, currentIndex);     

		if (dingLayout.isExpanded()) {
			DingInfo dingInfo = (DingInfo) DingManager
					.getInstance(activity).getDings().get(currentIndex);
			updateDing(dingInfo);
		}

		dingPresenter.cancel();
		countDownTimer.cancel();
	    countDownTimer.start();
	}

	/**
	 * A GridViewScrolledDown extra expands the floating search box and relays the switch change
	 * before relaying out.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("GridViewScrolledDown", false)) {
			searchBoxLayout.setExpanded(true);
			searchBoxLayout.onSwitchChanged(true);
			searchBoxLayout.requestLayout();
			intent.putExtra("GridViewScrolledDown", false);
		}

	}

	/**
	 * Must run before onStart and onResume, which use the views and scheduler set up here.
	 * dingLayout, the quick entries, the workspace, both maps and the animations all exist before
	 * initDingViews fills the Workspace.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firstLoad = true;
		SystemClock.elapsedRealtime();
		dingDatabase = new DingSearchable(activity);
		dingDatabase.setListener(dbListener);

		
		// The background task starts only when SearchBox.isEnabled() is true, with
		// searchBoxListener as its callback.
		if (SearchBox.isEnabled()) {
			BaseActivity.startBackgroundTask(activity, searchBoxListener);
		}

		dingLayout = (DingLayout) activity.findViewById(R.id.dinglayout);
		dingLayout.setHandler(handler);
		
		searchBoxLayout = (FloatSearchBoxLayout) activity.findViewById(R.id.float_MainRoot);

		searchInput = (EditText) activity.findViewById(R.id.SearchTextInput);
    	ImageView logoButton = (ImageView) activity.findViewById(R.id.float_LogoBtn);
    	logoButton.setOnFocusChangeListener(new FocusableOnFocusChangeListener(this));

		manageButton = (ImageView) activity.findViewById(R.id.enter_ding_manager);
		manageButton.setOnClickListener(this);

		settingsButton = (ImageView) activity.findViewById(R.id.main_menu_settings);
		pageButton = (ImageView) activity.findViewById(R.id.main_menu_page);
		// The page button is enabled only while MainActivity has a current page; onResume checks
		// again.
		pageButton.setEnabled(((MainActivity)activity).getCurrentPage() != null);
		helpButton = (ImageView) activity.findViewById(R.id.main_menu_help);
		
		initQuickEntries();

		workspace = (Workspace) activity.findViewById(R.id.workspace);
		workspace.setPageListener(this);

		dingViews = new HashMap();
		bitmapCache = new HashMap();

		initAnimations();

		SystemClock.elapsedRealtime();
		initDingViews();
		SystemClock.elapsedRealtime();

		settingsButton.setOnClickListener(this);
		pageButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);


		// Listens for the changebackground broadcast until onDestroy unregisters it.
		changeBackgroundReceiver = new ChangeBackgroundReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.searchbox.changebackground");
		activity.registerReceiver(changeBackgroundReceiver, filter);

		dingPresenter = new RefreshScheduler(activity, dingDatabase);

	}

    /**
     * Compares each cached id with every id in ding, a cached-count times list-size scan. Ids
     * absent from the list have their bitmap recycled and their entry removed. Keys are first
     * copied to an array so the map can change inside the loop without disturbing iteration.
     */
    public void recycleStaleBitmaps(List ding) {
        Object[] dingIds = bitmapCache.keySet().toArray();
		int count = dingIds.length;
		for (int i = 0; i < count; ++i) {
			boolean shouldRecycle = true;
	        for (Iterator it = ding.iterator(); it.hasNext(); ) {
	        	DingInfo info = (DingInfo) it.next();
	        	String dingId = info.getDingId();
				if (TextUtils.equals(dingIds[i].toString(), dingId)) {
					shouldRecycle = false;
					break;
				}
	        }
	        if (shouldRecycle) {
	        	Bitmap old = (Bitmap) bitmapCache.get(dingIds[i]);
	        	old.recycle();
				bitmapCache.remove(dingIds[i]);
	        }
		}
    }
		
	/**
	 * Back goes to the floating search box first, and search opens SearchActivity. Anything not
	 * handled, including back when the box declines it, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (searchBoxLayout != null) {
					handled = searchBoxLayout.dispatchKeyEvent(event);
				}
				break;

			case KeyEvent.KEYCODE_SEARCH:
				openSearch();
				handled = true;
				break;
			default:
				break;
		}
		
		
		return handled ? handled : super.onKeyDown(keyCode, event);
    }

	/**
	 * Releases what onCreate and initDingViews acquired. Bitmaps are recycled only for ids still
	 * in DingManager's list, and already recycled ones are skipped; the map is cleared afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		SearchBoxStateInfo.getInstance(activity).reset();
		
		activity.unregisterReceiver(changeBackgroundReceiver);
		if (dingViews != null) {
			dingViews.clear();
		}
		if (bitmapCache != null && !bitmapCache.isEmpty()) {
	    	List ding = DingManager.getInstance(activity).getDings();
			for(Iterator it = ding.iterator(); it.hasNext(); ) {
				DingInfo info = (DingInfo) it.next();
				String dingId = info.getDingId();
				Bitmap bitmap = (Bitmap) bitmapCache.get(dingId);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();
		}
		
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		Iterator webviewIterator = webViews.iterator();
		while (webviewIterator.hasNext()) {
			WebView webview = (WebView) webviewIterator.next();
			webview.destroy();
		}
		
		webViews.clear();

		// DingManager is reset last because the bitmap loop above still reads its list.
		DingManager.reset();
	}

	/**
	 * Stops scheduled refreshes, rearms both error toasts for the next visible period and hides
	 * the visible page's spinner. The new-ding popup is dismissed but kept for the next onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		dingPresenter.cancel();
		netErrorShown = false;
		dataErrorShown = false;
		View dingItem = workspace.getChildAt(currentIndex);
		if (dingItem != null) {
			hideRefreshProgress(dingItem);
		}
		
		if (newDingPopup != null) {
			newDingPopup.dismiss();
		}

	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Attaches the handler to the search box. An activity intent carrying GridViewScrolledDown
	 * expands the box and returns to page 0, and the extra is overwritten with false so this
	 * happens once.
	 */
	@Override
	public void onStart() {
		super.onStart();   
		
		searchBoxLayout.setHandler(handler);

		if (activity.getIntent().getBooleanExtra("GridViewScrolledDown", false)) {
			activity.getIntent().putExtra("GridViewScrolledDown", false);
			searchBoxLayout.setExpanded(true);
			searchBoxLayout.onSwitchChanged(true);

			dingLayout.onPageChanged(0);
			currentIndex = 0;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		searchInput.setFocusable(false);
		searchBoxLayout.setBoxType(1);

		paused = false;

        // The update check runs on every resume until updateChecked is set. A list made stale by
        // onStop is rebuilt before any page index is used below.
        if (!updateChecked) {
			checkAutoUpdate();
		}

        if (needsRefresh) {
        	refreshDingList();
        }
		
		final Intent intent = activity.getIntent();
		String dingId = null;
		final Uri data = intent.getData();
		String schemeWithSep = data != null ? data.getScheme() + "://" : null;
		if ("widgetid://".equals(schemeWithSep)) {
			dingId = intent.getStringExtra("KEY_WIDGET_DING_ID");
		}
		List ding = DingManager.getInstance(activity).getDings();
		if (!TextUtils.isEmpty(dingId) && !ding.isEmpty()) {
			// The extra is blanked so the same intent does not reopen this ding on a later resume.
			intent.putExtra("KEY_WIDGET_DING_ID", "");
			// An id not found in the list falls back to page 0.
			int index = 0;
			for (int i = 0; i < ding.size(); i++) {
				DingInfo dingInfo = (DingInfo) ding.get(i);
				if (dingInfo.getDingId().equals(dingId)) {
					index = i;
					break;
				}
	        }
			if (!needRestore) {
				dingLayout.onPageChanged(index);
				currentIndex = index;
			} else {
				dingLayout.onPageChanged(currentIndex);
				needRestore = false;
			}
			// Opening from a widget expands the ding panel and collapses the search box, hiding
			// the quick entries.
			dingLayout.setExpanded(true);
			hideQuickEntries();
			searchBoxLayout.setExpanded(false);
			searchBoxLayout.dismissPopupWindow();
			searchBoxLayout.onSwitchChanged(false);
			handler.sendEmptyMessage(4);
		} else {
			if (firstLoad) {
				if (needRestore) {
					dingLayout.onPageChanged(currentIndex);
					needRestore = false;
				}
				firstLoad = false;
			}
			// Outside a widget launch, the quick entries show only when the search box is
			// collapsed.
			if (searchBoxLayout.isCollapsed()) {
				dingLayout.setExpanded(false);
				showQuickEntries();
			}
			dingLayout.requestLayout();
		}
		
		pageButton.setEnabled(((MainActivity)activity).getCurrentPage() != null);
        // Schedules refresh for the page now shown, which requires currentIndex to be within the
        // current list.
        if (ding != null && !ding.isEmpty()) {
        	dingPresenter.schedule((DingInfo) ding.get(currentIndex));
        }
        // The popup is built once and reused; it is dropped only when the manager button is
        // clicked.
        if (PromptManager.getInstance(activity).isNotifyHome()) {
        	if (newDingPopup == null) {
        		showNewDingPopup();
        	} 
        	newDingPopup.show();
    	}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The next onResume rebuilds the page list from DingManager because of this flag.
		needsRefresh = true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onClick(View view) {
		if (view == settingsButton) {
            final Intent intent = new Intent(activity, SettingsActivity.class);
            final View bgView = activity.findViewById(R.id.bgView);
            int width = bgView.getWidth();
			int height = bgView.getHeight();
			intent.putExtra("width", width);
			intent.putExtra("height", height);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
			BaseActivity.startNetSpeedTest((Context) activity);

			StatisticManager stat = StatisticManager.getInstance(activity);
			String usr = stat.buildEvent("010105");
	        stat.addEvent(usr);
		} else if (view.getId() == R.id.btn_refresh) {
			// Refresh always targets the visible page's ding, whichever item the button sits in.
			// It hides the button, starts a location request and a database refresh, and shows the
			// spinner.
			LocationManager.getInstance(activity.getApplicationContext()).requestLocation();

			View dingItem = workspace.getChildAt(currentIndex);
			refreshProgress = (ProgressBar) dingItem
					.findViewById(R.id.progressrefresh);
			refreshButton = (ImageView) view;
			
			view.setVisibility(View.INVISIBLE);
			refreshing = true;
						
			List ding = DingManager.getInstance(activity).getDings();
			DingInfo dingInfo = (DingInfo) ding.get(currentIndex);
			dingDatabase.refreshDing(dingInfo);
			
			showRefreshProgress(dingItem);

			StatisticManager stat = StatisticManager.getInstance(activity);
			String usr = stat.buildEvent("010112");
	        stat.addEvent(usr);
		
        } else if (view == pageButton) {
            Intent intent = new Intent("com.baidu.searchbox.action.BROWSER");
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
		} else if (view == helpButton) {
			Intent intent = new Intent();
			intent.setClass(activity, HelpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			BaseActivity.startNetSpeedTest((Context) activity);
			
			StatisticManager stat = StatisticManager.getInstance(activity);
			String usr = stat.buildEvent("010103");
	        stat.addEvent(usr);
		} else if (view.getId() == R.id.enter_ding_manager) {
			// Clicking the manager button ends the new-ding notice for good by turning off
			// PromptManager's home notification.
			if (newDingPopup != null) {
				newDingPopup.dismiss();
				newDingPopup = null;
				PromptManager.getInstance(activity).disableNotifyHome();
			}
			activity.getIntent().setAction(null);
			Intent intent = new Intent(activity, DingManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			StatisticManager stat = StatisticManager.getInstance(activity);
			String usr = stat.buildEvent("010104");
	        stat.addEvent(usr);
	    } else if (view == quickEntry1) {
    		Bundle extra = new Bundle();
    		extra.putBoolean("intent_from_quickentrance", true);	
    		extra.putString("key_url",
    				processUrl(view.getTag().toString(), ((Button)view).getText().toString()));
			BrowserFragment.startBrowser(activity, extra);
            recordQuickEntryClick(quickEntry1);
        } else if (view == quickEntry2) {
    		Bundle extra = new Bundle();
    		extra.putBoolean("intent_from_quickentrance", true);	
    		extra.putString("key_url",
    				processUrl(view.getTag().toString(), ((Button)view).getText().toString()));
            BrowserFragment.startBrowser(activity, extra);
            recordQuickEntryClick(quickEntry2);
        } else if (view == quickEntry3) {
    		Bundle extra = new Bundle();
    		extra.putBoolean("intent_from_quickentrance", true);	
    		extra.putString("key_url",
    				processUrl(view.getTag().toString(), ((Button)view).getText().toString()));
    		
            BrowserFragment.startBrowser(activity, extra);
            recordQuickEntryClick(quickEntry3);
        } else if (view == quickEntry4) {
    		Bundle extra = new Bundle();
    		extra.putBoolean("intent_from_quickentrance", true);	
    		extra.putString("key_url",
    				processUrl(view.getTag().toString(), ((Button)view).getText().toString()));
            BrowserFragment.startBrowser(activity, extra);
            recordQuickEntryClick(quickEntry4);
        } else if (view == quickEntry0) {
    		Bundle extra = new Bundle();
    		extra.putBoolean("intent_from_quickentrance", true);	
    		extra.putString("key_url",
    				processUrl(view.getTag().toString(), ((Button)view).getText().toString()));
            BrowserFragment.startBrowser(activity, extra);
            recordQuickEntryClick(quickEntry0);
        } 
	}
}
