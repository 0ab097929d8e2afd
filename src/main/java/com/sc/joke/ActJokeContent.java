/*
 * Shows one joke's text as a list of lines and lets the user step to the previous or next joke.
 * onCreate builds a Handler with this activity as its callback, then initViews reads the intent
 * extras: the joke list, the current index, the content and the page info. It splits the content
 * on newlines for JokeContentAdapter. A Previous or Next click starts a ButtonListTask on a new
 * thread with the neighbour's id and reply code 4102 or 4103, then posts 10001 to show a progress
 * dialog. handleMessage takes the task's reply, posts 10002 to dismiss the dialog, and either
 * replaces or, for 4101, extends the shown lines.
 */
package com.sc.joke;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordafen.complete.MoMan;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleInfo;
import unnamed.AppUtils;
import unnamed.ButtonListTask;
import unnamed.ExtraKeys;
import unnamed.JokeContentAdapter;
import unnamed.PageInfo;
import unnamed.TopicContent;

/**
 * 天天笑话内容显示
 */

public class ActJokeContent extends Activity implements Handler.Callback, View.OnClickListener {

    private TextView titleView;
    private TextView contentTitleView;
    private TextView timeView;
    private ListView listView;
    JokeContentAdapter adapter;
    private Bundle extras;
    private String title;
    private Button shareButton, backButton, lastButton, nextButton;
    /**
     * Rows shown by the adapter. A new list is made for each previous or next joke, and 4101
     * appends to it.
     */
    private List lines;
    /**
     * Jokes taken from the extras. position indexes into this list to pick a neighbour's id.
     */
    List jokeList;
    String jokeId;
    PageInfo pageInfo;
    /**
     * Index in jokeList of the joke on screen. It changes only after a successful load.
     */
    int position;
    private String content;
    Handler handler;
    private JokeApplication app;
    /**
     * Ensures 10002 removes the dialog only when 10001 has shown it.
     */
    private boolean dialogShowing;
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    int lastIndex;
    /**
     * Holds the task whose reply is being handled. It is cleared to null after each reply.
     */
    ButtonListTask task;
    /**
     * Taken from ActJokeList's static jokeList, not from the extras.
     */
    List listCache;

    private void initViews() {
        Log.e("tangtang", "init view");
        MoMan.initParams(ActJokeContent.this, (LinearLayout) findViewById(R.id.adLayout));
        titleView = (TextView) findViewById(R.id.txvTitle);
        titleView.setVisibility(View.VISIBLE);

        ImageView imvTitle = (ImageView) (findViewById(R.id.imvTitle));
        imvTitle.setVisibility(View.GONE);

        contentTitleView = (TextView) findViewById(R.id.txvContentTitle);
        timeView = (TextView) findViewById(R.id.txvTime);

        if (extras != null) {
            title = extras.getString(ExtraKeys.keyTitle);
            if (title != null && !"".equals(title)) {
                if (title.equals("")) {
                    titleView.setText(title + "");
                } else {
                    titleView.setText(title + "");
                }
            }

            jokeId = extras.getString(ExtraKeys.keySi);
            pageInfo = (PageInfo) extras.getSerializable(ExtraKeys.keyPage);
            jokeList = (List) extras.getSerializable(ExtraKeys.keyList);
            listCache = ActJokeList.jokeList;

            // The content extra must be present, or getContent throws.
            TopicContent item = (TopicContent) extras.getSerializable(ExtraKeys.keyContent);

            content = item.getContent();

            // split drops trailing empty strings, so "a\nb\n\n" gives two rows, not four.
            String[] rows = content.split("\n");
            int len = rows.length;

            lines = new ArrayList();
            for (int i = 0; i < len; i++) {
                lines.add(rows[i]);
            }
            // Defaults to 0 when the extra is absent.
            position = extras.getInt(ExtraKeys.keyCurIndex);

            bindHeader(item.getInfo());
        }
        // Only reached when extras is non-null, because onCreate calls initViews only then. This
        // means lines has been built before the adapter gets it.
        listView = (ListView) findViewById(R.id.lvContent);
        adapter = new JokeContentAdapter(this, lines);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        lastButton = (Button) findViewById(R.id.btnLastItem);
        nextButton = (Button) findViewById(R.id.btnNextItem);
        shareButton = (Button) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * With no info, the whole header row is hidden. Otherwise the title and time are set only when
     * non-empty.
     */
    private void bindHeader(ArticleInfo item) {
        if (item != null) {
            String stitle = item.getTitle();
            if (stitle != null && !"".equals(stitle)) {
                contentTitleView.setText(stitle);
            }
            String time = item.getTime();
            if (time != null && !time.equals("")) {
                String from = item.getFrom();
                if (from != null) {
                    // The source is appended with no separator, so "10:00" and "web" show as
                    // "10:00web". If the time is empty, the source is not shown either.
                    time += item.getFrom();
                }
                timeView.setText(time);
            }
        } else {
            LinearLayout headLayout = (LinearLayout) findViewById(R.id.contentTitleLayout);
            headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4101: {
                // The dialog is dismissed before the result is checked, so it closes on failure
                // too.
                handler.sendEmptyMessage(10002);
                task = (ButtonListTask) msg.obj;

                if (task.isSuccess()) {
                    // append the loaded text to the lines already shown
                    String[] items = ((TopicContent) task.getTopics().get(0)).getContent().split("\n");
                    // Assumes lines is non-empty. An empty list would make this index -1 and get
                    // throw.
                    int last = lines.size() - 1;
                    // The first loaded row gets a leading newline unless the last shown row
                    // already ends in one, so the old and new texts stay separated.
                    if (((String) lines.get(last)).endsWith("\n")) {
                        lines.add(items[0]);
                    } else {
                        lines.add("\n" + items[0]);
                    }
                    for (int i = 1; i < items.length; i++) {
                        lines.add(items[i]);
                    }

                    // Kept so the next load continues from the page this reply describes.
                    pageInfo = task.getPageInfo();
                    adapter.setItems(lines);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the shown lines and position are left unchanged.
                    AppUtils.showSimpleDialog(this, "", task.getMessage());
                }
                task = null;
            }
            break;

            case 4102: {
                handler.sendEmptyMessage(10002);
                task = (ButtonListTask) msg.obj;

                if (task.isSuccess()) {
                    // Unlike 4101, the old rows are discarded because a different joke is now
                    // shown.
                    lines = new ArrayList();
                    TopicContent item = (TopicContent) task.getTopics().get(0);
                    String[] items = item.getContent().split("\n");
                    content = item.getContent();
                    for (int i = 0; i < items.length; i++) {
                        lines.add(items[i]);
                    }

                    // Decremented only on success, so position keeps matching the joke that is
                    // displayed.
                    position--;

                    pageInfo = task.getPageInfo();

                    bindHeader(item.getInfo());
                    adapter.setItems(lines);
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the first row, since the list now holds a different joke.
                    listView.setSelection(0);
                } else {
                    AppUtils.showSimpleDialog(this, "", task.getMessage());
                }
                task = null;
            }
            break;

            case 4103: {
                handler.sendEmptyMessage(10002);
                task = (ButtonListTask) msg.obj;

                if (task.isSuccess()) {
                    lines = new ArrayList();

                    TopicContent item = (TopicContent) task.getTopics().get(0);
                    String[] items = item.getContent().split("\n");
                    content = item.getContent();
                    for (int i = 0; i < items.length; i++) {
                        lines.add(items[i]);
                    }

                    // Mirrors 4102: moves one joke forward only after the new content has loaded.
                    position++;

                    pageInfo = task.getPageInfo();

                    bindHeader(item.getInfo());
                    adapter.setItems(lines);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    AppUtils.showSimpleDialog(this, "", task.getMessage());
                }
                task = null;
            }
            break;

            case 10001: {
                dialogShowing = true;
                // onCreateDialog builds the progress dialog for this id.
                showDialog(10000);
            }
            break;

            case 10002: {
                if (dialogShowing) {
                    dialogShowing = false;
                    // removeDialog discards the dialog, so the next showDialog builds a fresh one.
                    removeDialog(10000);
                }
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            if (v == backButton) {
                finish();
            } else if (v == shareButton) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // Starts the chooser in a new task.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "");
                // The shared text is the full joke plus a fixed sign-off line.
                share.putExtra(Intent.EXTRA_TEXT, content + "\n----来自《天天笑不停》");
                startActivity(Intent.createChooser(share, getTitle()));
            } else if (v == lastButton) {
                // Example: at position 0 there is no previous joke, so only the firstItem toast
                // appears.
                if (position > 0) {
                    if (AppUtils.isNetworkConnected(this)) {
                        // The task gets this activity's handler and code 4102, so its reply comes
                        // back through handleMessage.
                        task = new ButtonListTask(handler, jokeId, ((TopicContent) jokeList
                                .get(position - 1)).getId(), "1", "", 4102);
                        new Thread(task).start();
                        // Posted after the thread starts. The dialog stays up until a reply's
                        // handling posts 10002.
                        handler.sendEmptyMessage(10001);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.firstItem), Toast.LENGTH_SHORT).show();
                }
            } else if (v == nextButton) {
                // Example: with five jokes and position 4, only the lastItem toast appears.
                if (position < jokeList.size() - 1) {
                    if (AppUtils.isNetworkConnected(this)) {
                        task = new ButtonListTask(handler, jokeId, ((TopicContent) jokeList
                                .get(position + 1)).getId(), "1", "",
                                4103);
                        new Thread(task).start();
                        handler.sendEmptyMessage(10001);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.lastItem), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_joke_content);
        app = (JokeApplication) getApplication();
        app.registerActivity(this);
        // Created before initViews so that tasks and listeners set up later can post to this
        // activity.
        handler = new Handler(this);
        Intent intent = getIntent();
        // Without an intent or extras, initViews is skipped and the buttons get no listeners.
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                initViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The same kind of progress dialog is built for any id. Only 10000 is requested here.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setIndeterminate(false);
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets MoMan refresh its state each time this screen comes to the front.
        MoMan.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
