/*
 * Scans a book barcode through the inherited CaptureActivity camera flow, checks that the decoded
 * text looks like an ISBN, plays a confirmation sound and queries the book through ApiHelper.
 * handleDecode drives each scan. A valid code triggers the query and schedules InitRunnable on the
 * handler to re-arm the scanner after five seconds; an invalid one re-arms it at once. When
 * onApiReturn reports success for handle 162, the user is sent to AddGoodsInformationActivity.
 * onDestroy cancels the pending re-arm and releases the sound pool so neither outlives the screen.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyStudyScanAdapter;
import com.renlavan.book.share.adapter.ScanBookSelectAdapter;
import com.renlavan.book.share.data.MyStudyScanBookMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.zxing.camera.CaptureActivity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class AddGoodsActivity extends CaptureActivity {
    /**
     * The handler processes no messages; it only serves to run InitRunnable after a delay on the
     * thread that created the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private TextView textTitle;
    public Button cancelScanButton;
    private Button addBook;
    private ApiHelper apiHelper;
    private ProgressBar progress;
    private List<MyStudyScanBookMo> tempList;
    private MyStudyScanAdapter adapter;
    private ImageView btnBack;
    private String curScanBookISBN;
    private LinearLayout layoutScanBook;
    private LinearLayout layoutPrePayBook;
    private ListView listBook;
    private ScanBookSelectAdapter scanAdapter;
    private SoundPool soundPool;
    private int streamID;
    private InitRunnable initRunnable;
    public Button btnSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_goods);
        initView();
    }

    @Override
    public void onDestroy() {
        if (initRunnable != null) {
            // Removing the pending runnable stops initScanner from being called after the activity
            // is gone.
            handler.removeCallbacks(initRunnable);
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }


    private void initView() {
        // 隐藏ActionBar
        getActionBar().hide();
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Built after the progress bar lookup because it receives that bar; handleDecode uses it
        // for the ISBN query.
        apiHelper = new ApiHelper(this, this, progress);
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        cancelScanButton = (Button) findViewById(R.id.btn_cancel_scan);
        addBook = (Button) findViewById(R.id.btn_add_all_books);
        addBook.setVisibility(View.VISIBLE);
        tempList = new LinkedList<MyStudyScanBookMo>();
        adapter = new MyStudyScanAdapter(this);
        textTitle.setText(R.string.scan_title);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddGoodsActivity.this.finish();

            }
        });
        addBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        super.handleDecode(result, barcode);
        curScanBookISBN = result.getText();
        //对ＩＳＢＮ条形码进行校检
        curScanBookISBN = curScanBookISBN.replace("-", "");
        // The pattern allows letters, so a 10-character ISBN ending in X also passes.
        boolean barcode_check = curScanBookISBN.matches("[a-zA-Z0-9]+");
        // Only letters and digits are accepted, with a length of exactly 10 or 13. Anything else
        // shows the scan error toast and arms the scanner again.
        if (!StringUtils.isEmpty(curScanBookISBN) && barcode_check && (curScanBookISBN.length() == 10 || curScanBookISBN.length() == 13)) {
            //扫到码后，播放声音
            showSwipeSuccessSound();
            try {
                // A JSONException from building the request is only printed; the sound has already
                // played and the re-arm below is still scheduled.
                apiHelper.scanIsbnDetail(curScanBookISBN);//向服务端发起查询
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (initRunnable == null) {
                initRunnable = new InitRunnable();
            }
            // Cancelling before posting keeps at most one pending re-arm, so rapid scans restart
            // the five-second wait instead of stacking runnables.
            handler.removeCallbacks(initRunnable);
            // 定时器设置
            handler.postDelayed(initRunnable, 5000);
        } else {
            Toast.makeText(AddGoodsActivity.this, getResources().getString(R.string.scan_error), Toast.LENGTH_SHORT).show();
            // Invalid codes re-arm the scanner right away rather than waiting for the timer.
            initScanner();
        }
    }

    /**
     * 播放扫码成功提示音
     */
    private void showSwipeSuccessSound() {
        //如果已经播放，停止之前的播放
        if (soundPool != null) {
            // Each scan replaces the sound pool: the previous stream is stopped and its pool
            // released before a new one is created.
            soundPool.stop(streamID);
            soundPool.release();
        }
        // The pool holds one stream. Playback starts from the load-complete listener because a
        // sample cannot play before it has loaded.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(this, R.raw.saomiao, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The returned stream id is kept so the next scan can stop this sound.
                streamID = soundPool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
    }

    @Override
    public void onApiReturn(int handle, int success, String message) {
        super.onApiReturn(handle, success, message);
        switch (handle) {
            case 162:
                // Any other handle, or a success value other than 1, does nothing here; only the
                // timer re-arms the scanner.
                if (success == 1) {
                    //查询成功后，跳转到图书填写界面
                    Intent intent = new Intent(this, AddGoodsInformationActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private class InitRunnable implements Runnable {
        @Override
        public void run() {
            // Re-enables decoding through the inherited initScanner once the delay set in
            // handleDecode has passed.
            initScanner();
        }
    }

}
