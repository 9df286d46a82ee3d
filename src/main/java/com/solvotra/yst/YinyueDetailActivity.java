/*
 * Shows one music category and its song list, and drives playback through MusicService with player
 * state shared via the MainApplication instance. onResume takes the category from the "Id" extra
 * or from the remembered app.counter, loads its description from assets, shows a loading dialog
 * and starts YinyueLoadTask. parseSongs and setupList turn the song JSON into the list. Tapping a
 * song hands the list to app.items and starts the service. From onStart until onStop,
 * progressUpdater runs on the main Handler every 500 ms and shows the shared player position, the
 * playing title in app.phone and each song's download level in the visible rows.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.yst.widget.AudioController;
import com.solvotra.yst.widget.CircleProgressBar;
import com.solvotra.yst.widget.MusicService;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YinyueExpandListener;
import app.yst.ui.YinyueCollapseListener;
import app.yst.ui.YinyueLoadTask;
import app.db.InfoDbHelper;
import app.model.Summary;
import app.list.MusicAdapter;

import app.common.text.util.TextBuilder;
import app.richtext.TextLinkUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YinyueDetailActivity extends SearchMenuActivity implements AdapterView.OnItemClickListener {
    public MainApplication app;
    /**
     * Created on the UI thread, so runnables posted to it, such as progressUpdater, run there.
     */
    public Handler handler = new Handler();
    public ListView musicList;
    /**
     * Song rows for this category; parseSongs replaces the list, and it is shared as app.items
     * when a song is tapped.
     */
    public ArrayList<Summary> songs;

    public InfoDbHelper dataClient;
    public Dialog loadingDialog;

    public TextView songTitleView; // 歌曲标题
    public AudioController audioController;

    public Integer kindId;
    public String memoText = "";
    public TextView memoClickView;
    /**
     * Set to true by fetchContent only when the cache held non-empty text for this kind.
     */
    public Boolean fromServer = false;


    /**
     * Fills a new list with one Summary per row; id is the row index, so it equals the list
     * position. Level 0 marks a song not yet downloading.
     */
    public static void parseSongs(YinyueDetailActivity yStuff, String jsonText) {
        yStuff.songs = new ArrayList<Summary>();
        try {
            JSONObject root = new JSONObject(jsonText);
            int rowCount = root.getInt("count");
            JSONArray table = root.getJSONArray("Table");
            // The loop follows the Table length rather than count. A JSONException stops it and
            // leaves the songs parsed so far.
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                Summary item = new Summary();
                item.title = row.getString("title");
                item.remark = row.getString("timelong");
                item.level = 0;
                item.id = i;
                yStuff.songs.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初始化Activity组件以及成员.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinyue_detail);

        dataClient = InfoDbHelper.getInstance(this, 1);
        dataClient.openDatabase();
        songs = new ArrayList<Summary>();

        audioController = findViewById(R.id.ac_play);
        app = MainApplication.instance;
    }

    // 点击的歌曲不是当前歌曲且不在下载中时，启动播放服务
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Publishing this list as app.items lets progressUpdater read the same Summary objects.
        // song.id equals position because parseSongs assigns it that way.
        Summary song = (app.items = songs).get(position);
        String mp3Name = song.title + ".mp3";
        // A tap on the song whose file name already matches app.token, e.g. "A.mp3" for title "A",
        // starts nothing.
        if (app.token == null || !app.token.equals(mp3Name)) {
            // Levels 0 and 100 pass; a level from 1 to 99 is skipped.
            if (app.items.get(song.id).level == 0 || app.items.get(song.id).level == 100) {
                Intent musicService = new Intent(this, MusicService.class);
                musicService.putExtra("is_play", true);
                musicService.putExtra("title", song.title);
                musicService.putExtra("id", song.id);
                startService(musicService);
                songTitleView.setText(song.title + "正在播放");
                handler.postDelayed(progressUpdater, 100);
            }
        }
        // Stored even when no service was started.
        app.fontSize = position;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.getIntent().getExtras();
        // getInt gives 0 when the extra is missing. A 0 falls back to the kind remembered in
        // app.counter, and any other value is remembered there.
        kindId = bundle.getInt("Id");
        if (kindId != 0) {
            app.counter = kindId;
        } else {
            kindId = app.counter;
        }
        TextView memo = (TextView) findViewById(R.id.memo);

        // A kind outside 1 to 4 keeps the current title and memoText, which is "" on a fresh
        // instance.
        switch(kindId) {
            case 1:
                showTitle("中医五行能量音乐");
                memoText = readAsset(this, "yinyue/1.txt");
                break;
            case 2:
                showTitle("颂钵疗愈音乐");
                memoText = readAsset(this, "yinyue/2.txt");
                break;
            case 3:
                showTitle("阿尔法脑波音乐");
                memoText = readAsset(this, "yinyue/3.txt");
                break;
            case 4:
                showTitle("冥想放松音乐");
                memoText = readAsset(this, "yinyue/4.txt");
                break;
        }
        memo.setText(memoText);
        memoClickView = (TextView) findViewById(R.id.memoclick);
        memoClickView.setOnClickListener(new YinyueExpandListener(this, memo));
        memo.setOnClickListener(new YinyueCollapseListener(this, memo));

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        // This runs on every resume, so each return to the foreground creates a new dialog and a
        // new YinyueLoadTask thread.
        loadingDialog.show();

        new Thread(new YinyueLoadTask(this)).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 0.1秒后开始刷新播放状态
        songTitleView = findViewById(R.id.tv_song);
        // app.phone holds the title of the song being played, or null when none is.
        songTitleView.setText(app.phone != null ? (app.phone + "正在播放") : "当前暂无歌曲播放");
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataClient.closeDatabase();
        // 移除所有待执行的回调
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback, which stops the progressUpdater chain while
        // hidden; onStart posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The controller follows the shared player's position. Once the position reaches the
            // controller's duration, the bar is reset to 0.
            audioController.updateProgress(app.mediaPlayer.getCurrentPosition(), 0);
            if (app.mediaPlayer.getCurrentPosition() >= audioController.duration) {
                audioController.updateProgress(0, 0);
            }
            if (app.phone != null) {
                // When app.loggedIn is true, the caching message is shown instead of the play or
                // pause state.
                if (app.loggedIn) {
                    songTitleView.setText(app.phone + "正在缓存……");
                }
                else {
                    songTitleView.setText(app.mediaPlayer.isPlaying() ? (app.phone + "正在播放") : (app.phone + "暂停播放"));
                }
                // 更新音乐列表
                for (int i = 0; i < app.items.size(); i++) {
                    // 刷新
                    if (app.items.get(i).level > 0) {
                        CircleProgressBar.Status theStatus = CircleProgressBar.Status.Finish;
                        ListView list = musicList;
                        if (list != null) {
                            // List rows are recycled, so item i is child i minus the first visible
                            // position. With first visible 3, item 5 is child 2. Items above the
                            // visible range give a negative index and items below give a null
                            // child; both are skipped.
                            int itemIndex = i - (list.getFirstVisiblePosition());
                            if (itemIndex >= 0) {
                                View view = list.getChildAt(itemIndex);
                                if (view != null) {
                                    if (view.getTag() != null) {
                                        MusicAdapter.ViewHolder holder = (MusicAdapter.ViewHolder)view.getTag();
                                        Summary song = app.items.get(i);
                                        if (song.level > 0) {
                                            holder.progressView = (CircleProgressBar)view.findViewById(R.id.cp_progress);
                                            holder.progressView.setStatus(CircleProgressBar.Status.Loading);
                                            // The song's level is used as the ring's progress, and
                                            // 100 switches the ring to Finish.
                                            holder.progressView.setProgress(song.level);
                                            if (song.level == 100) {
                                                holder.progressView.setStatus(theStatus);
                                            }
                                        } else {
                                            holder.progressView.setStatus(theStatus);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                songTitleView.setText("当前暂无歌曲播放");
                audioController.updateProgress(0, 0);
            }
            // Reposts itself every 500 ms until callbacks are removed in onStop or onDestroy.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Reads the cached text for the kind's path, e.g. kind 2 gives "/getyinyue.aspx?kind=2". An
     * empty value counts as a miss, and then the same path is fetched from TextLinkUtil.host with
     * the "&var=1" suffix. The result is not written to the cache here.
     */
    public String fetchContent() {
        String content = dataClient.getMemoByUrl(TextBuilder.create("/getyinyue.aspx?kind=").append(kindId.toString()).toString());
        if (content.equals("")) {
            content = TextBuilder.fetchWithSuffix(TextBuilder.create("http://").
                    append(TextLinkUtil.host)
                    .append("/getyinyue.aspx?kind=")
                    .append(kindId.toString()), "&var=1");
        } else {
            fromServer = true;
        }
        return content;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Any
     * failure is printed and "" is returned.
     */
    public String readAsset(Context ctx, String filename) {
        AssetManager assetManager = ctx.getAssets();
        String text = "";
        try {
            InputStream is = assetManager.open(filename);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            text = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Binds the list to a MusicAdapter over songs and registers this activity for item clicks.
     * Until this runs, musicList is null and progressUpdater skips the row updates.
     */
    public final void setupList() {
        musicList = this.findViewById(R.id.lv_music);
        MusicAdapter adapter = new MusicAdapter(this, songs);
        musicList.setAdapter(adapter);
        musicList.setOnItemClickListener(this);
    }

}
