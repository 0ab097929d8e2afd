/*
 * Shows the jokes of one category. The category list passed in the intent is cut into pages of
 * five for a grid, and the joke titles of the chosen category are fetched by a ButtonListTask on a
 * background thread. Replies come back through handler to handleMessage on the main thread. It
 * fills the static jokeList and the list adapter, or opens ActJokeContent when the first topic has
 * no title. Messages 10001 and 10002 show and remove the loading dialog. Choosing the extra grid
 * entry runs AppWallActivity inside this screen through a LocalActivityManager.
 */
package com.sc.joke;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lordafen.complete.AppWallActivity;
import com.lordafen.complete.AppWallSDK;
import com.lordafen.complete.MoMan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ButtonListTask;
import unnamed.Category;
import unnamed.ClassifyAdapter;
import unnamed.ExtraKeys;
import unnamed.JokeListAdapter;
import unnamed.PageInfo;
import unnamed.TopicContent;

public class ActJokeList extends Activity implements Handler.Callback, View.OnClickListener {

	/**
	 * Name given to any category whose name is "两性" when the grid pages are built.
	 */
	private static String coupleLabel = "夫妻";
	/**
	 * Index into pages of the grid page on screen, kept within 0 to pageCount - 1 by the prev and
	 * next buttons.
	 */
	private int pageIndex = 0;
	private int pageCount = 0;
	/**
	 * Number of categories on the last grid page, from 1 to 5.
	 */
	private int lastPageSize = 0;
	/**
	 * True only between a 10001 and the next 10002, so removeDialog never runs for a dialog that
	 * was not shown.
	 */
	private boolean loading = false;

	private Button backButton;
	private LocalActivityManager localActivityManager;
	private FrameLayout classifyContainer;
	private ListView listView;
	private GridView classifyGrid;
	private ClassifyAdapter classifyAdapter;
	JokeListAdapter jokeAdapter;

	private Button prevButton;
	private Button nextButton;

	private JokeApplication application;
	private Bundle savedState, intentExtras;

	/**
	 * Categories in chunks of five; page 0 also gets the app-wall entry, so it can hold six.
	 */
	private List<List<Category>> pages;
	/**
	 * Each joke list shown is appended here; clearLists empties it when a new grid entry is
	 * chosen.
	 */
	private List<List<TopicContent>> jokePages;
	/**
	 * Category ids visited; a new id is added each time showJokes shows a list.
	 */
	List<String> classifyHistory;

	private AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(
			this);
	private AbsListView.OnScrollListener listScrollListener = new ListScrollListener(this);
	Handler handler;
	String currentClassify;
	String currentClassifyId;
	ButtonListTask requestTask;
	PageInfo responseInfo;
	/**
	 * Static so that ListItemClickListener can read the tapped item by position. showJokes
	 * replaces it with a new list and hands that list to the adapter through setItems.
	 */
	public static List<TopicContent> jokeList;
	/**
	 * Position last tapped in the list, passed to ActJokeContent as keyCurIndex.
	 */
	int selectedPosition;
	private String currentClassifyName;
	int lastIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_joke_list);
		savedState = savedInstanceState;
		application = (JokeApplication) this.getApplication();
		application.registerActivity(this);

		handler = new Handler(this);

		String classifyId = "";

		Intent intent = this.getIntent();
		// Without an intent or extras the screen is left bare: no buttons are wired and nothing is
		// loaded.
		if (intent == null) {
			return;
		}
		intentExtras = intent.getExtras();
		if (intentExtras == null) {
			return;
		}
		jokePages = new ArrayList<List<TopicContent>>();
		Log.e("JokeLog", "init view");
		MoMan.initParams(this, (LinearLayout) findViewById(R.id.adLayout));

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		prevButton = (Button) findViewById(R.id.btnLeft);
		nextButton = (Button) findViewById(R.id.btnRigth);

		prevButton.setOnClickListener(this);
		prevButton.setVisibility(View.GONE);

		nextButton.setOnClickListener(this);

		classifyContainer = (FrameLayout) findViewById(R.id.appwall);
		AppWallSDK.init(this, null, null);

		listView = (ListView) findViewById(R.id.lvList);

		if (intentExtras != null) {
			classifyId = intentExtras.getString(ExtraKeys.keyClassifyId);
			// Must run before loadJokes, which reads pages.get(0).
			loadClassify(classifyId);
			jokeList = new ArrayList<TopicContent>();
			jokeAdapter = new JokeListAdapter(this, jokeList);

			listView.setAdapter(jokeAdapter);
			listView.setOnItemClickListener(listItemClickListener);
			listView.setOnScrollListener(listScrollListener);

			// The history starts with the keyId extra when that extra is non-empty.
			classifyHistory = new ArrayList<String>();
			String firstClass = intentExtras.getString(ExtraKeys.keyId);
			if (firstClass != null && !"".equals(firstClass)) {
				classifyHistory.add(firstClass);
			}
		}

		loadJokes(classifyId);

	}

	/**
	 * Every dialog id gets the same progress dialog; this class only ever shows id 10000.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(false);
		return dialog;
	}

	/**
	 * A hosted app-wall activity, if one was started, is destroyed along with this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loading = false;
		if (localActivityManager != null) {
			localActivityManager.dispatchDestroy(isFinishing());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (localActivityManager != null) {
			localActivityManager.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MoMan.onResume();
		AppWallSDK.onResume(this);
		if (localActivityManager != null) {
			localActivityManager.dispatchResume();
		}
	}

	/**
	 * Needs a non-empty category list, since the first entry and page 0 are read. An empty
	 * classifyId falls back to the first category's id. Example: 12 categories give size % 5 = 2,
	 * so lastPageSize is 2 and pageCount is 12 / 5 + 1 = 3. With 10 categories, lastPageSize is 5
	 * and pageCount is 2.
	 */
	private void loadClassify(String classifyId) {
		if (intentExtras != null) {
			List<Category> classifyList = (List<Category>) intentExtras
					.getSerializable(ExtraKeys.keyList);
			if (classifyId != null && !"".equals(classifyId)) {
				this.currentClassify = classifyId;
			} else {
				this.currentClassify = classifyList.get(0).getId();
			}

			int size = classifyList.size();
			lastPageSize = size % 5 == 0 ? 5 : (size % 5);
			if (lastPageSize == 5) {
				pageCount = size / 5;
			} else {
				pageCount = size / 5 + 1;
			}
			// With a single page, next is hidden from the start; prev was already hidden in
			// onCreate.
			if (pageCount == 1) {
				nextButton.setVisibility(View.GONE);
			}

			this.pages = new ArrayList<List<Category>>();
			List<Category> list = null;
			for (int i = 0; i < size; i++) {
				Category category = classifyList.get(i);
				if(category.getName().equals("两性")){
					category.setName(coupleLabel);					
				}
				// A new chunk starts at indexes 0, 5, 10 and so on, so list is never null when a
				// category is added to it.
				if (i % 5 == 0) {
					list = new ArrayList<Category>();
					this.pages.add(list);
				}
				list.add(category);
			}
			
			// The extra entry goes on page 0 only; case 100 in handleMessage opens the app wall
			// when it is chosen.
			Category category = new Category();
			category.setName("推荐");
			category.setId("classify_for_appWall");
			this.pages.get(0).add(category);
			
			classifyGrid = (GridView) findViewById(R.id.gvClass);
			// The adapter gets handler; case 100 below reads the chosen Category from msg.obj.
			this.classifyAdapter = new ClassifyAdapter(this, this.pages.get(0),
					currentClassify, handler);
			classifyGrid.setAdapter(classifyAdapter);
		}
	}

	/**
	 * Looks for classifyId on page 0 only. It uses position 0 when classifyId is empty or not
	 * found there, then requests page "1" of that entry's classifyId. Example: a match at the
	 * third entry of page 0 gives jokePosition 2.
	 */
	private void loadJokes(String classifyId) {
		if (AppUtils
				.isNetworkConnected(ActJokeList.this)) {
			int jokePosition = 0;
			if (classifyId != null && !classifyId.equals("")) {
				List<Category> list = this.pages.get(0);
				for (int i = 0; i < list.size(); i++) {
					String tempId = list.get(i).getId();
					if (tempId.equals(classifyId)) {
						jokePosition = i;
						break;
					}
				}
			}

			currentClassifyId = this.pages.get(0).get(jokePosition)
					.getClassifyId();
			currentClassifyName = this.pages.get(0).get(jokePosition).getName();

			requestTask = new ButtonListTask(this.handler, currentClassifyId,
					currentClassify, "1", "", 4098);
			new Thread(requestTask).start();
			// The reply's case in handleMessage sends 10002, which takes the dialog away again.
			this.handler.sendEmptyMessage(10001);
		} else {
			Toast.makeText(ActJokeList.this,
					getResources().getString(R.string.noNetwork),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, so any reply brings back the title bar that the app wall hides.
		findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		switch (msg.what) {
		// Reply to a request from loadJokes or from ListItemClickListener, both of which pass
		// 4098.
		case 4098:
			requestTask = (ButtonListTask) msg.obj;
			if (requestTask.isSuccess()) {
				showJokes();
			} else {
				AppUtils.showSimpleDialog(ActJokeList.this, "",
						requestTask.getMessage());
			}
			// Sent on success and on failure alike, so the dialog goes away either way.
			this.handler.sendEmptyMessage(10002);
			requestTask = null;
			break;
		case 10001:
			loading = true;
			this.showDialog(10000);
			break;
		case 10002:
			if (loading) {
				loading = false;
				this.removeDialog(10000);
			}
			break;
		// 分类标签开发事件
		case 100:
			Category category = (Category) msg.obj;
			currentClassify = category.getId();
			classifyContainer.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (currentClassify == "classify_for_appWall") {
				// The app wall takes the place of the list and the title bar inside the container.
				findViewById(R.id.title_layout).setVisibility(View.GONE);

				classifyContainer.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				Intent appWallIntent = new Intent(this, AppWallActivity.class);
				// A new manager is created each time this entry is chosen; the one before is destroyed
				// with its activity and view.
				if (localActivityManager != null) {
					localActivityManager.dispatchDestroy(true);
					classifyContainer.removeAllViews();
				}
				localActivityManager = new LocalActivityManager(this, true);
				localActivityManager.dispatchCreate(savedState);
				Window window = localActivityManager.startActivity("TagName",
						appWallIntent);
				View appWallView = null;
				if (window != null) {
					appWallView = window.getDecorView();
				}
				if (appWallView != null) {
					appWallView.setVisibility(View.VISIBLE);
					appWallView.setFocusableInTouchMode(true);
					((ViewGroup) appWallView)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				classifyContainer.addView(appWallView);
				// Returns before any request is made, so no loading dialog appears for the app
				// wall.
				return false;
			}
			// 获取classifyId
			if (!"".equals(category.getClassifyId())) {
				// Taken only when non-empty; otherwise the currentClassifyId from the previous
				// choice is kept.
				currentClassifyId = category.getClassifyId();
			}
			currentClassifyName = category.getName();
			requestTask = new ButtonListTask(this.handler, currentClassifyId,
					currentClassify, "1", "",
					4100);
			new Thread(requestTask).start();
			this.handler.sendEmptyMessage(10001);

			break;
		// Reply to a grid choice: all lists are cleared before the new jokes are shown, and the
		// list jumps back to the top.
		case 4100:
			requestTask = (ButtonListTask) msg.obj;
			if (requestTask.isSuccess()) {
				clearLists();
				showJokes();
				listView.setSelection(0);
			} else {
				AppUtils.showSimpleDialog(this, "",
						requestTask.getMessage());
			}
			this.handler.sendEmptyMessage(10002);
			requestTask = null;
			break;
		// Appends the topics of a further page to the current jokeList instead of replacing it,
		// copying only id and title. It then adds that same list object to jokePages again.
		case 4099:
			requestTask = (ButtonListTask) msg.obj;
			if (requestTask.isSuccess()) {
				responseInfo = requestTask.getPageInfo();
				List<TopicContent> temp = requestTask.getTopics();
				if (temp != null && temp.size() > 0) {
					int size = temp.size();
					for (int i = 0; i < size; i++) {
						TopicContent content = new TopicContent();
						content.setId(temp.get(i).getId());
						content.setTitle(temp.get(i).getTitle());
						jokeList.add(content);
					}
					jokePages.add(jokeList);
					jokeAdapter.setItems(jokeList);
					jokeAdapter.notifyDataSetChanged();
				}
			} else {
				AppUtils.showSimpleDialog(this, "",
						requestTask.getMessage());
			}
			this.handler.sendEmptyMessage(10002);
			requestTask = null;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Empties the three lists in place rather than replacing them, so every holder of the same
	 * list objects sees them empty.
	 */
	private void clearLists() {
		// 清除主界面的笑话条目列表
		while (jokeList.size() > 0) {
			jokeList.remove(0);
		}
		// 清楚历史记录
		while (classifyHistory.size() > 0) {
			classifyHistory.remove(0);
		}
		// 清除笑话缓存
		while (jokePages.size() > 0) {
			jokePages.remove(0);
		}
	}

	/**
	 * Prev and next page through the category grid only while the network is connected. Prev stays
	 * hidden on page 0 and next on the last page. Example: with pageCount 3, pressing next on page
	 * 1 moves to page 2 and hides next.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			if (v == backButton) {
				this.finish();
			} else if (v == prevButton || v == nextButton) {
				if (AppUtils.isNetworkConnected(this)) {
					if (v == prevButton) {
						if (pageIndex > 0) {
							pageIndex--;
							classifyAdapter.setItems(pages.get(pageIndex));
							if (pageIndex == 0) {
								prevButton.setVisibility(View.GONE);
							}
							nextButton.setVisibility(View.VISIBLE);
						}
					} else if (v == nextButton) {
						if (pageIndex < pageCount - 1) {
							pageIndex++;
							classifyAdapter.setItems(pages.get(pageIndex));
							if (pageIndex == pageCount - 1) {
								nextButton.setVisibility(View.GONE);
							}
							prevButton.setVisibility(View.VISIBLE);
						}
					}
				}

				else {
					Toast.makeText(this,
							getResources().getString(R.string.noNetwork),
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Reads requestTask, so it must run while the reply's task is still set. A first topic with a
	 * non-empty title means a list: each topic is copied into a new jokeList, which becomes the
	 * adapter's items, and currentClassify goes into the history. Otherwise the first topic is
	 * taken as a joke's content, and ActJokeContent is opened with it, the page info, the current
	 * list and the tapped position. A null or empty topic list changes nothing.
	 */
	private void showJokes() {
		int size;
		if (requestTask.getTopics() != null && requestTask.getTopics().size() > 0) {
			if (((TopicContent) requestTask.getTopics().get(0)).getTitle() != null
					&& !"".equals(((TopicContent) requestTask.getTopics().get(0)).getTitle())) {
				responseInfo = requestTask.getPageInfo();
				jokeList = new ArrayList<TopicContent>();
				List<TopicContent> temp = requestTask.getTopics();
				size = temp.size();
				for (int i = 0; i < size; i++) {
					TopicContent content = new TopicContent();
					content.setId(temp.get(i).getId());
					content.setTitle(temp.get(i).getTitle());
					jokeList.add(content);
				}
				jokePages.add(jokeList);
				jokeAdapter.setItems(jokeList);
				jokeAdapter.notifyDataSetChanged();
				classifyHistory.add(currentClassify);
			} else { 
				Bundle args = new Bundle();
				args.putSerializable(ExtraKeys.keyContent, (Serializable) requestTask.getTopics().get(0));
				args.putSerializable(ExtraKeys.keyPage, requestTask.getPageInfo());
				args.putSerializable(ExtraKeys.keyList, (Serializable) jokeList);
				args.putString(ExtraKeys.keyTitle, currentClassifyName);
				args.putInt(ExtraKeys.keyCurIndex, selectedPosition);
				args.putString(ExtraKeys.keySi, currentClassifyId);
				// Buttons are passed on only when the reply has at least one.
				if (requestTask.getButtons() != null
						&& requestTask.getButtons().size() > 0) {
					args.putSerializable(ExtraKeys.keyButton, (Serializable) requestTask.getButtons());
				}
				AppUtils.startPage(this, ActJokeContent.class, args);
			}
		}
	}
}
