package com.xiaodong.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TabHost whose tabs show fragments in the container given to setup: a tab's fragment is added
 * the first time the tab is chosen, then attached and detached as the tabs change. Its layout holds
 * the TabWidget (android:id/tabs) and an empty android:id/tabcontent beside that container.
 */
public class CustomFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory {
	/** Tabs above the content. */
	public static final int LAYOUT_RULE_UP = 0;
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private Map<String, Class<? extends Fragment>> classes = new HashMap<String, Class<? extends Fragment>>();
	private Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	private Fragment current;
	private OnTabChangeListener listener;

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		// setup() finds android:id/tabs and android:id/tabcontent, and must run before any tab is
		// added.
		setup();
		// The super call is needed because setOnTabChangedListener is overridden here and only
		// stores the outside listener.
		super.setOnTabChangedListener(this);
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
	}

	/** LAYOUT_RULE_UP puts the tabs above the content, any other rule below it. */
	public void setLayoutRule(int rule) {
		TabWidget tabs = getTabWidget();
		ViewGroup parent = (ViewGroup) tabs.getParent();
		parent.removeView(tabs);
		// Index 0 puts the tabs first; otherwise they go last, after the content.
		parent.addView(tabs, rule == LAYOUT_RULE_UP ? 0 : parent.getChildCount());
	}

	public void setTabHight(int dp) {
		// Rounded dp to px: 50 dp at density 2.25 gives 112.5 + 0.5, so 113 px. It takes effect at
		// the next layout; nothing here requests one.
		getTabWidget().getLayoutParams().height = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** One tab per model: its title on its drawable, with the title as tab id. */
	public void addAllTab(List<TabhostModel> models) {
		// Titles must differ. A repeated title replaces the first one's class, and both tabs share
		// one id and fragment. The first addTab makes tab 0 current and calls onTabChanged, so
		// setup must come first.
		for (TabhostModel model : models) {
			TextView indicator = new TextView(context);
			indicator.setText(model.getTitle());
			indicator.setGravity(Gravity.CENTER);
			indicator.setTextColor(0xFF333333);
			indicator.setBackgroundResource(model.getDrawable());
			classes.put(model.getTitle(), model.getNowClass());
			addTab(newTabSpec(model.getTitle()).setIndicator(indicator).setContent(this));
		}
	}

	/** Listeners hear of a change after the fragments are switched. */
	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		listener = l;
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = manager.beginTransaction();
		if (current != null) {
			// detach keeps the fragment in the manager but drops its view, so coming back reuses
			// the instance.
			ft.detach(current);
		}
		current = fragments.get(tabId);
		if (current == null) {
			// A tabId missing from classes throws NullPointerException. The class needs a public
			// no-argument constructor.
			current = Fragment.instantiate(context, classes.get(tabId).getName());
			fragments.put(tabId, current);
			// Tagged with the tab id, so findFragmentByTag(title) finds it.
			ft.add(containerId, current, tabId);
		} else {
			ft.attach(current);
		}
		// commit runs later on the main looper, so the listener below is called before the
		// fragment's view exists.
		ft.commit();
		if (listener != null) {
			listener.onTabChanged(tabId);
		}
	}

	/** The tabs' own content stays empty: the fragments show in the container. */
	@Override
	public View createTabContent(String tag) {
		// A new empty view for each tab.
		return new View(context);
	}
}
