/*
 * Draws a month calendar grid with a freehand drawing layer over it, keeps one drawing per month,
 * and mirrors the calendar into a home-screen widget. A full-size ImageView on top takes every
 * touch. A touch-down within 10 ms after a hover exit is taken as a stylus and drawn into
 * baseBitmap; any other touch is read as a vertical swipe that changes the month. Drawings are PNG
 * files in the app's files directory, keyed by year and month. saveDrawing writes them, plus a
 * snapshot of the calendar for the widget, on touch-down, on the eraser toggle and in onPause,
 * onStop and onDestroy. When the Huawei pen engine runtime is present and the user opted in, its
 * HwHandWritingView under the ImageView does the drawing and saves its own file per month. At
 * startup a background thread fetches an app page, and the main-thread handler compares the
 * version found there with the installed one to offer an update.
 */
package com.ralrazo.pen;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.stylus.penengine.HwPenEngineManager;
import com.huawei.stylus.penengine.view.HwHandWritingView;
import com.huawei.stylus.penengine.view.IPaintViewListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;

/**
 * Apart from the page fetch started by Update, all code here runs on the main thread. The
 * listeners, the Handler callbacks and the lifecycle methods share the fields below.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Second (0-59) and millisecond (0-999) of the last touch-down and of the last hover exit.
     * onTouch compares them to tell a stylus from a finger.
     */
    int ss_touch, mi_touch;
    int ss_hover, mi_hover;
    /**
     * Set on each touch-down and read by the move and up events of the same gesture: 1 means the
     * gesture is drawn as a stroke, 0 means it is read as a swipe.
     */
    int touch_mouse = 0;
    /**
     * 0 is the pen (SRC, 3 px) and 1 is the eraser (CLEAR, 64 px). onOptionsItemSelected and
     * eraser_clean keep this value, the paint mode and the first toolbar icon in step.
     */
    int BrushType = 0;
    /**
     * Set to 1 when a stroke starts in pen mode. While it is still 0, switching to the eraser
     * reloads the month through ToMonth.
     */
    int clear_canvas = 0;
    /**
     * True when strokes were drawn since the last save. saveDrawing() writes the bitmap and clears
     * the flag only while it is true.
     */
    Boolean paint_history = false;
    /**
     * True only when the engine runtime is present and the stored "pencil" preference is 1. It is
     * read once in onCreate, so a new answer in the dialog takes effect after a restart. While it
     * is true, readCanvas hands back blank bitmaps and the engine view holds the drawing.
     */
    Boolean huawei =false;
    int huawei_2 = 0;

    HwHandWritingView mHandWritingView;
    private LinearLayout lr_widget, week_wight;
    private GridView record_gridView;
    /**
     * Day numbers of the shown month as returned by DateUtils.getDayOfMonthFormat. Month,
     * nextMonth and prevMonth replace them, and each new DateAdapter receives them.
     */
    private int[][] days = new int[6][7];
    private DateAdapter dateAdapter;
    /**
     * month runs from 1 to 12 and, with year, names every file: "<year>-<month>" for the bitmap,
     * "<year>-<month>-" for the engine page and "<year>-<month>-widget" for the widget snapshot.
     */
    private int month;
    private int year;
    Toolbar toolbar;
    private String title;
    private TextView title_toolbar;
    /**
     * Full-size overlay added above the grid and the engine view. It shows baseBitmap and receives
     * every touch and hover event.
     */
    private ImageView iv_canvas;

    /**
     * Decides on each touch-down whether the gesture is a stroke or a swipe, using the hover-exit
     * time that the hover listener records.
     */
    private View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) { //点击状态说明符
                case MotionEvent.ACTION_DOWN: //点击或触笔按下
                    // Worked case across a second boundary: a hover exit at 12 s 995 ms and a
                    // touch-down at 13 s 3 ms give (13 - 12 + 60) % 60 = 1, 995 > 990 and 3 + 1000
                    // - 995 = 8 < 10, so touch_mouse becomes 1. A touch at 13 s 20 ms gives 25 and
                    // stays 0.
                    final Calendar calendar = Calendar.getInstance();
                    ss_touch = calendar.get(Calendar.SECOND);
                    mi_touch = calendar.get(Calendar.MILLISECOND);
                    // Same second: a gap of 0 to 9 ms means drawing; an earlier touch-down
                    // millisecond means the hover was in another minute.
                    if (ss_touch == ss_hover && mi_touch >= mi_hover && mi_touch - mi_hover < 10) {
                        touch_mouse = 1;
                    } else if (ss_touch == ss_hover) {
                        touch_mouse = 0;
                    }
                    // The hover fell in the last 10 ms of the previous second, so a touch early in
                    // the next second may still be close enough. Seconds are counted across the
                    // minute boundary.
                    if ((ss_touch - ss_hover + 60) % 60 == 1 && mi_hover > 990 && mi_touch + 1000 - mi_hover < 10) {
                        touch_mouse = 1;
                    } else if ((ss_touch - ss_hover + 60) % 60 == 1) {
                        touch_mouse = 0;
                    }
                    // Two or more seconds after the last hover exit, the touch is always a swipe,
                    // whatever the milliseconds.
                    if ((ss_touch - ss_hover + 60) % 60 > 1) {
                        touch_mouse = 0;
                    }
                    if (touch_mouse == 1) {
                        // The bitmap is built lazily on the first stroke, when the overlay already
                        // has its size, and starts from the month's saved drawing. Without a file
                        // the read throws, the exception is only printed, and drawing starts on a
                        // blank bitmap.
                        if (baseBitmap == null) {
                            baseBitmap = Bitmap.createBitmap(iv_canvas.getWidth(), iv_canvas.getHeight(), Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(baseBitmap);
                            try {
                                if (!huawei) {
                                    canvas.drawBitmap(readCanvas(year + "-" + month), 0f, 0f, paint);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Records that a pen stroke happened, so the next eraser switch does not
                        // reload the month from its file.
                        if (BrushType == 0) {
                            clear_canvas = 1;
                        }
                        mStartX = event.getX();
                        mStartY = event.getY();
                        // In night mode only a toast is shown here. The widget snapshot is skipped
                        // later in saveDrawing() by its own uiMode check.
                        if (getApplication().getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)) {

                            print("深色模式下不更新小部件");
                        }
                    } else {
                        // Finger touch-down. mCurPosY starts equal to mPosY, so a tap with no move
                        // gives a distance of 0 and changes no month. saveDrawing(0) stores
                        // pending strokes under the current month before a swipe can change year
                        // and month.
                        mPosX = event.getX();
                        mPosY = event.getY();
                        mCurPosY = mPosY;
                        saveDrawing(0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: //触笔移动
                    if (touch_mouse == 1) {
                        float x = event.getX();
                        float y = event.getY();
                        if (paint_history == false) {
                            paint_history = true;
                        }
                        // Draws one segment from the previous point to this one, then makes this
                        // point the start of the next segment, so a stroke is a chain of short
                        // lines. setImageBitmap refreshes the overlay with the changed bitmap.
                        canvas.drawLine(mStartX, mStartY, x, y, paint);
                        mStartX = event.getX();
                        mStartY = event.getY();
                        iv_canvas.setImageBitmap(baseBitmap);
                    } else {
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP: //触笔松开

                    if (touch_mouse == 1) {
                        // After a stroke all four stamps are zeroed, so the next decision rests on
                        // whatever hover exit is recorded next.
                        ss_touch = 0;
                        ss_hover = 0;
                        mi_touch = 0;
                        mi_hover = 0;
                    } else {
                        // A vertical swipe of more than 125 px moves one month. Swiping down goes
                        // to the previous month and swiping up goes to the next.
                        if ((mCurPosY - mPosY) > 0.0f && (Math.abs(mCurPosY - mPosY)) > 125.0f) {
                            // Example: a finger moving from y = 400 to y = 600 gives +200 > 125
                            // and goes back one month. A move of 100 px changes nothing.
                            ToLastMonth();
                        } else if ((mCurPosY - mPosY) < 0.0f && (Math.abs(mCurPosY - mPosY)) > 125.0f) {
                            ToNextMonth();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Consuming ACTION_DOWN is what lets the move and up events of the same gesture reach
            // this listener.
            return true; //表示已消费
        }

        // mPosX and mPosY hold where a finger went down, and mCurPosX and mCurPosY where it is
        // now; these give the swipe length. mStartX and mStartY hold the last point of the stroke
        // being drawn.
        float mPosX, mPosY, mCurPosX, mCurPosY;
        float mStartX, mStartY;

    };
    /**
     * canvas draws into baseBitmap. Both stay null until the first stroke or a month change, and
     * restore_canvas replaces them together.
     */
    private Canvas canvas;
    private Paint paint;
    public Bitmap baseBitmap;
    /**
     * Stamps the time of each hover exit for onTouch and, while the engine is active, hides the
     * overlay briefly. It returns false, so the hover event is not consumed.
     */
    private View.OnHoverListener mouse = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    Log.e("--------------", "bottom ACTION_HOVER_MOVE");
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    Log.e("--------------", "bottom ACTION_HOVER_ENTER");
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:

                    Log.e("--------------", "bottom ACTION_HOVER_EXIT");
                    // With the engine active, the overlay is hidden on hover exit and made visible
                    // again 20 ms later by the posted runnable.
                    if(iv_canvas.getVisibility() == View.VISIBLE&&huawei) {
                        iv_canvas.setVisibility(View.INVISIBLE);
                    }
                    new Handler().postDelayed(new Runnable(){
                        public void run(){
                            if(iv_canvas.getVisibility() == View.INVISIBLE&&huawei) {
                                iv_canvas.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 20);

                    // The stamp that the next touch-down compares against: a touch-down within 10
                    // ms after it counts as a stylus.
                    final Calendar calendar = Calendar.getInstance();
                    ss_hover = calendar.get(Calendar.SECOND);
                    mi_hover = calendar.get(Calendar.MILLISECOND);
                    break;
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Analytics setup: preInit and init are called with the same key and channel, with logging
        // on.
        UMConfigure.setLogEnabled(true);
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "mod");
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "mod", UMConfigure.DEVICE_TYPE_PHONE, "");
        screen = findViewById(R.id.screen);
        //初始化
        if (HwPenEngineManager.isEngineRuntimeAvailable(this)) {
            mHandWritingView = new HwHandWritingView(this);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
            );
            mHandWritingView.setLayoutParams(layoutParam);

            screen.addView(mHandWritingView);
            huawei();
            // The engine view is shown only after the user answered yes earlier (pencil = 1).
            // Otherwise it is added but kept invisible.
            SharedPreferences sp = getSharedPreferences("huawei", MODE_PRIVATE);
            int pencil = sp.getInt("pencil", 0);
            if (pencil == 1) {
                huawei = true;
            } else {
                mHandWritingView.setVisibility(View.INVISIBLE);
            }
        }
        iv_canvas = new ImageView(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
        );
        iv_canvas.setLayoutParams(layoutParam);
        screen.addView(iv_canvas);
        // initData must run first, because initView builds the adapter and reads the drawing from
        // year and month. initEvent needs iv_canvas, which is created just above. Update starts
        // the version check in the background.
        initData();
        initView();
        initEvent();
        Update();
        // Pen paint: an anti-aliased 3 px stroke in SRC mode, so a stroke replaces the pixels
        // under it. The eraser switches this same object to CLEAR.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setStrokeWidth(3f);
        paint.setColor(0xffa52a2a);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Opens an event editor through an explicit component name. Where no such component
        // exists, startActivity throws and a snackbar is shown instead.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName comp = new ComponentName("com.huawei.calendar", "com.android.calendar.EditEventActivity");
                    intent.setComponent(comp);
                    startActivity(intent);
                } catch (Exception e) {
                    print_down("非Huawei设备，启动失败。");
                }

            }
        });
    }

    /**
     * Wires the engine view. Each finished step saves its page to "<year>-<month>-" in the files
     * directory, and engine start loads that file or a blank page. The tool bar, scrolling and
     * scaling are switched off and dragging is switched on.
     */
    private void huawei() {
        mHandWritingView.setPaintViewListener(new IPaintViewListener() {

            @Override
            public void onLoaded() {
            }
            @Override
            public void onStepChanged(int i) {
                if ( getApplication ( ).getApplicationContext ( ).getResources ( ).getConfiguration().uiMode  == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)) {

                    print("深色模式下不更新小部件");
                }
                    // The overlay is made visible again after each engine step; the night-mode
                    // check above only shows a toast and does not stop the save.
                    iv_canvas.setVisibility(View.VISIBLE);
                try {
                    File fileName = new File (getFilesDir() + "/" + year + "-" + month + "-");
                    // save returns false on failure, which is only logged. The path has no
                    // extension and is the same one that onEngineInit and huawei_update load.
                    if (!mHandWritingView.save(fileName.getCanonicalPath())) {
                        Log.e ( "TAG", "save file failed." );
                    }
                } catch (IOException e) {
                    Log.e ( "TAG", "invalid file" );
                }

            }

            @Override
            public void onEngineInit() {
                File fileName = new File (getFilesDir() + "/" + year + "-" + month + "-");
                // A missing file means this month has no engine page yet, so load() with no
                // argument starts a blank one.
                if (fileName.exists()) {
                    try {
                        mHandWritingView.load(fileName.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e ("TAG", "mOpen: mHandWritingView.load :IOException");
                } else {
                    mHandWritingView.load();
                }
            }
        });
        mHandWritingView.setToolViewVisible(View.INVISIBLE, false);
        mHandWritingView.setPaintScrollable(false);
        mHandWritingView.enableDrag(true);
        mHandWritingView.enableCanvasScale(false);
    }

    /**
     * Reloads the engine page after year or month has changed. Without a file it loads a blank
     * page only when the engine is active, so the engine is not called then on other devices.
     */
    private void huawei_update(){
        File fileName = new File (getFilesDir() + "/" + year + "-" + month + "-");
        if (fileName.exists()) {
            try {
                mHandWritingView.load(fileName.getCanonicalPath());
            } catch (Exception e) {
                Log.e ("TAG", "mOpen: mHandWritingView.load :IOException");
            }
        }else {
            if (huawei){
                mHandWritingView.load();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // Type 1 makes the next update check show a toast when the versions match. The group key
        // is then passed to joinQQGroup.
        if (id == R.id.action_settings) {
            Type = 1;
            Update();
            String key = "YOUR_QQ_GROUP_KEY";
            joinQQGroup(key);
            return true;
        }
        //earsers
        if (id == R.id.painter) {
            // The opt-in dialog appears on every tap of the painter item while the preference is
            // still 0, that is, until either yes (1) or no (2) is chosen.
            SharedPreferences sp = getSharedPreferences("huawei", MODE_PRIVATE);
            int pencil = sp.getInt("pencil", 0);
            if (pencil == 0) {
                huawei_dialog();
            }
            // Toggles between pen and eraser; the icon of the first toolbar item shows the tool
            // now active.
            if (BrushType == 0) {
                print_down("橡皮");
                // Switching to the eraser before drawing anything in pen mode reloads the month,
                // which also saves and refreshes the widget through saveDrawing(1).
                if (clear_canvas == 0) {
                    ToMonth(); //读取对应日期的数据
                }
                toolbar.getMenu().getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.earser));
                // CLEAR with a 64 px stroke makes the pixels under the eraser transparent, so the
                // calendar grid below shows through.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStrokeWidth(64f);
                BrushType = 1;

            } else if (BrushType == 1) {
                print_paint("画笔");
                toolbar.getMenu().getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.painter));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(3f);
                BrushType = 0;

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the answer in the "huawei" preferences. 1 enables the engine from the next onCreate,
     * and 2 stops the painter item from offering the dialog again. commit writes synchronously
     * before the click returns.
     */
    private void huawei_dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("您的设备是华为吗？")
                .setMessage("我们即将启用华为Pencil Engine   ")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getSharedPreferences("huawei", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("pencil", 1);
                        editor.commit(); //提交修改
                        if (!huawei) {
                            print_down("Pencil Engine将会在重启后生效");
                        }
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getSharedPreferences("huawei", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("pencil", 2);
                        editor.commit(); //提交修改
                        dialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * Returns the tool to the pen; the snackbar appears only if the eraser was active. It runs
     * before every month reload, so BrushType and the paint agree with the SRC mode that
     * clear_canvas leaves behind.
     */
    private void eraser_clean() {
        if (BrushType == 1) {
            print_down("画笔");
        }
        toolbar.getMenu().getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.painter));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setStrokeWidth(3f);
        BrushType = 0;
    }

    /**
     * Replaces baseBitmap with a new bitmap of the overlay's current size and paints the month's
     * drawing into it, except while the engine is active. iv_canvas must be laid out, since
     * createBitmap throws on a zero width or height. A missing file leaves the new bitmap blank.
     */
    private void restore_canvas() {
        baseBitmap = Bitmap.createBitmap(iv_canvas.getWidth(),iv_canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(baseBitmap);
        try {
            if (!huawei) {
                canvas.drawBitmap(readCanvas(year + "-" + month), 0f, 0f, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes the whole current canvas to transparent, then puts the paint back to SRC, which is the
     * pen mode. With no canvas yet, only the paint mode changes.
     */
    private void clear_canvas() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (canvas != null) {
            canvas.drawPaint(paint);//擦去背景
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Slides the grid 108 px up and fades the drawing out over 300 ms. After those 300 ms it
     * switches to the next month and plays the reverse slide and fade.
     */
    private void ToNextMonth() {

        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -108);
        translateAnimation.setDuration(300);
        record_gridView.setAnimation(translateAnimation);
        Animation setImageAlpha = new AlphaAnimation(1, 0);
        setImageAlpha.setDuration(300);
        iv_canvas.setAnimation(setImageAlpha);
        dateAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -108, Animation.ABSOLUTE, 0);
                translateAnimation.setDuration(300);
                record_gridView.setAnimation(translateAnimation);
                Animation setImageAlpha = new AlphaAnimation(0, 1);
                setImageAlpha.setDuration(300);
                iv_canvas.setAnimation(setImageAlpha);
                // nextMonth updates year and month first. Everything after it, including the
                // adapter, title, engine page and bitmap file, is keyed on the new values.
                days = nextMonth();
                dateAdapter = new DateAdapter(getApplication(), days, year, month, intwidth(), cell_height);
                record_gridView.setAdapter(dateAdapter);
                dateAdapter.notifyDataSetChanged();
                setTitle();

                huawei_update();
                eraser_clean();
                try {
                    // The file read here is shown at once. clear_canvas then wipes the old canvas,
                    // and restore_canvas builds a new bitmap from the same file for further
                    // strokes.
                    iv_canvas.setImageBitmap(readCanvas(year + "-" + month));
                    clear_canvas();
                    restore_canvas();
                } catch (IOException e) {
                    // No file for this month: the overlay is emptied and the old bitmap is wiped
                    // but kept, so new strokes start blank on it. If there is no canvas yet, the
                    // first stroke builds one.
                    iv_canvas.setImageBitmap(null);
                    clear_canvas();
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Reloads the current month from its file and then saves with a widget refresh. The order
     * matters: saveDrawing(1) runs after restore_canvas, so the saved bitmap is the one just read
     * back.
     */
    private void ToMonth() {

        // eraser_clean runs first so that the reload leaves the pen active.
        eraser_clean();
        try {
            iv_canvas.setImageBitmap(readCanvas(year + "-" + month));
            clear_canvas();
            restore_canvas();
            saveDrawing(1);
        } catch (IOException e) {
            iv_canvas.setImageBitmap(null);
            clear_canvas();
            e.printStackTrace();
        }
    }


    private void ToLastMonth() {


        // Mirror of ToNextMonth: the grid slides 108 px down and prevMonth steps back one month,
        // wrapping January to December of the previous year.
        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 108);
        translateAnimation.setDuration(300);
        record_gridView.setAnimation(translateAnimation);
        Animation setImageAlpha = new AlphaAnimation(1, 0);
        setImageAlpha.setDuration(300);
        iv_canvas.setAnimation(setImageAlpha);
        dateAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 108, Animation.ABSOLUTE, 0);
                translateAnimation.setDuration(300);
                record_gridView.setAnimation(translateAnimation);
                Animation setImageAlpha = new AlphaAnimation(0, 1);
                setImageAlpha.setDuration(300);
                iv_canvas.setAnimation(setImageAlpha);
                days = prevMonth();
                dateAdapter = new DateAdapter(getApplication(), days, year, month, intwidth(), cell_height);
                record_gridView.setAdapter(dateAdapter);
                dateAdapter.notifyDataSetChanged();
                setTitle();
                huawei_update();
                eraser_clean();
                try {
                    iv_canvas.setImageBitmap(readCanvas(year + "-" + month));
                    clear_canvas();
                    restore_canvas();
                } catch (IOException e) {
                    iv_canvas.setImageBitmap(null);
                    clear_canvas();
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Saves pending strokes. With updateWidget 1 it also snapshots lr_widget as
     * "<year>-<month>-widget" for the home-screen widget. Today's highlight is off for the
     * snapshot and back on 1 ms later, after the grid has redrawn. The snapshot is skipped in
     * night mode.
     */
    private void saveDrawing(int updateWidget) {

        try {
            if (paint_history) {
                saveCanvas(baseBitmap, year + "-" + month);
                if (updateWidget == 1) {
                    dateAdapter.setToday(1);
                    record_gridView.setAdapter(dateAdapter);
                    dateAdapter.notifyDataSetChanged();
                    // Night mode is read when the snapshot is posted, so the check reflects the
                    // moment of saving rather than when the runnable later runs.
                    final Boolean nightMode = getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The new adapter is built before the snapshot but set on the grid
                                // only after it, so view_bitmap captures the grid as drawn with
                                // setToday(1).
                                dateAdapter = new DateAdapter(getApplication(), days, year, month, intwidth(), cell_height);
                                if (!nightMode) {
                                    saveCanvas(view_bitmap(lr_widget), year + "-" + month + "-widget");
                                }
                                dateAdapter.setToday(0);
                                record_gridView.setAdapter(dateAdapter);
                                dateAdapter.notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1);
                }
                // Reset after the write, so the next call saves again only if new strokes have
                // been drawn.
                paint_history = false;
            }
            // Engine strokes do not set paint_history, so with the engine active the widget
            // snapshot is posted on every saveDrawing(1). If both branches run, two snapshots are
            // posted.
            if (huawei) {
                if (updateWidget == 1) {
                    dateAdapter.setToday(1);
                    record_gridView.setAdapter(dateAdapter);
                    dateAdapter.notifyDataSetChanged();
                    final Boolean nightMode = getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dateAdapter = new DateAdapter(getApplication(), days, year, month, intwidth(), cell_height);
                                if (!nightMode) {
                                    saveCanvas(view_bitmap(lr_widget), year + "-" + month + "-widget");
                                }
                                dateAdapter.setToday(0);
                                record_gridView.setAdapter(dateAdapter);
                                dateAdapter.notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bitmap from the view's drawing cache and then turns caching off again. saveDrawing
     * stores the result as the widget image.
     */
    public Bitmap view_bitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Pushes the stored widget image for the real current month from DateUtils, not the month on
     * screen, to the widget provider class. A missing file is only printed, and the views are then
     * pushed without the image.
     */
    public void view_widget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName componentName = new ComponentName("com.ralrazo.pen", "com.ralrazo.pen.GirdWidgetProvider");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.calender_widget);
        try {
            remoteViews.setImageViewBitmap(R.id.iv_widget_canvas, readCanvasHuawei(DateUtils.getYear() + "-" + DateUtils.getMonth() + "-widget"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }

    /**
     * onPause, onStop and onDestroy each save with a widget snapshot and, in day mode, push the
     * widget. The snapshot is posted 1 ms later, so view_widget here reads the file as it stands,
     * which may come from an earlier call.
     */
    @Override
    protected void onDestroy() {
        System.out.println("first activity: onDestroy()");
        saveDrawing(1);
        // uiMode must equal NIGHT_NO combined with TYPE_NORMAL exactly, so any other UI type skips
        // the push.
        if (getApplication().getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)) {
            view_widget();
        }
        MobclickAgent.onKillProcess(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        System.out.println("first activity: onPause()");
        saveDrawing(1);
        if (getApplication().getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)) {
            view_widget();
        }
        MobclickAgent.onKillProcess(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        System.out.println("first activity: onStop()");
        saveDrawing(1);
        if (getApplication().getApplicationContext().getResources().getConfiguration().uiMode == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)) {
            view_widget();
        }
        MobclickAgent.onKillProcess(this);
        super.onStop();
    }

    /**
     * Writes the bitmap as a lossless PNG named filename in the app's files directory.
     * openFileOutput replaces any existing file, and filename must not contain a path separator.
     * Stream errors are printed, not thrown.
     */
    private void saveCanvas(Bitmap bitmap, String filename) throws IOException {
        File fileName = new File(this.getApplicationContext().getCacheDir().getAbsolutePath() + filename);
        if (fileName.exists()) {
            fileName.delete();
        }
        FileOutputStream fos;
        try {

            fos = this.openFileOutput(filename, Context.MODE_PRIVATE);

            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty array. BitmapFactory also returns null for bytes it cannot decode.
     */
    public Bitmap Bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The PNG encoder ignores the quality value, so the bytes are lossless.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Row height passed to DateAdapter. It is 0 until the first layout pass sets it from the
     * overlay's height.
     */
    int cell_height;

    private void initData() {
        // Starts on the current year and month from DateUtils.
        year = DateUtils.getYear();
        month = DateUtils.getMonth();
    }

    ConstraintLayout screen;

    private void initEvent() {

        iv_canvas.setOnHoverListener(mouse);
        iv_canvas.setOnTouchListener(touch);
    }

    /**
     * Before layout the grid is built twice with cell_height still 0: first from fixed days, then
     * from the current month. The one-shot layout listener rebuilds it once the overlay's height
     * is known.
     */
    private void initView() {

        lr_widget = findViewById(R.id.lr_widget);
        week_wight = findViewById(R.id.week_wight);
        record_gridView = findViewById(R.id.record_gridView);
        days = DateUtils.getDayOfMonthFormat(2016, 8);
        dateAdapter = new DateAdapter(this, days, year, month, intwidth(), cell_height);
        record_gridView.setAdapter(dateAdapter);
        record_gridView.setVerticalSpacing(60);
        // The grid is disabled and the overlay above it takes all touches, so the item click
        // listener below does nothing.
        record_gridView.setEnabled(false);
        record_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }

        });
        title_toolbar = findViewById(R.id.title_toolbar);
        days = Month();
        setTitle();
        try {
            iv_canvas.setImageBitmap(readCanvas(year + "-" + month));
        } catch (IOException e) {
            e.printStackTrace();
        }

        ViewTreeObserver vto = iv_canvas.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the rebuild happens once, not on every later layout pass.
                iv_canvas.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Height left after 11 gaps of 14 dp, split into 6 rows. At 1800 px and density 3,
                // dp2px gives 42, so (1800 - 462) / 6 = 223 px per row.
                cell_height = (iv_canvas.getHeight() - (dp2px(getApplication(), 14) * 11)) / 6;
                days = Month();
                dateAdapter = new DateAdapter(getApplication(), days, year, month, intwidth(), cell_height);
                record_gridView.setAdapter(dateAdapter);
                dateAdapter.notifyDataSetChanged();
                setTitle();
            }
        });

    }

    public int intwidth() {
        // Returns the MATCH_PARENT constant (-1), which every DateAdapter here receives as its
        // width.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int intHeight() {
        // One sixth of the real display height, system bars included: a 2400 px display gives 400.
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(p);
        return p.y/6;
    }

    private Bitmap readCanvas(String filename) throws IOException {
        // A missing file throws FileNotFoundException, which callers take as a month without a
        // drawing. With the engine active the file is still decoded, but a blank 100 x 100 bitmap
        // is returned instead.
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(getFilesDir() + "/" + filename));
        if (huawei){
            return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        else {
            return bitmap;
        }
    }

    private Bitmap readCanvasHuawei(String filename) throws IOException {
        // Same read without the engine substitution. view_widget uses it for the widget image.
        return BitmapFactory.decodeStream(new FileInputStream(getFilesDir() + "/" + filename));
    }

    private int[][] nextMonth() {
        // Steps forward one month, wrapping December to January of the next year. The new days go
        // into the field and are also returned.
        if (month == 12) {
            month = 1;
            year = year + 1;
        } else {
            month = month + 1;
        }
        days = DateUtils.getDayOfMonthFormat(year, month);
        return days;
    }

    private int[][] Month() {

        // Refreshes days for the current year and month without changing either one.
        days = DateUtils.getDayOfMonthFormat(year, month);
        return days;

    }

    private int[][] prevMonth() {

        if (month == 1) {
            month = 12;
            year = year - 1;
        } else {
            month = month - 1;
        }
        days = DateUtils.getDayOfMonthFormat(year, month);
        return days;

    }

    private void setTitle() {
        // The title reads "<year>年<month>月", and the month has no leading zero: month 5 shows as
        // 5.
        title = (year + "年" + month + "月");
        title_toolbar.setText(title);
    }

    private void print(String a){
        Toast.makeText(this, a, Toast.LENGTH_SHORT).show();
    }

    public void print_down(String a) {
        // Long snackbar anchored on the grid; its action has an empty label and does nothing.
        Snackbar.make(record_gridView, a, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    public void print_paint(String a) {
        // Same snackbar, but with a "选项" action that reopens the engine opt-in dialog.
        Snackbar.make(record_gridView, a, Snackbar.LENGTH_LONG)
                .setAction("选项", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        huawei_dialog();

                    }
                })
                .show();
    }

    private void paint_setting() {
        // Lists brush names; every choice only shows a snackbar and leaves the paint as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择一个画笔");
        final String[] items = new String[]{"钢笔", "毛笔", "铅笔", "马克笔", "橡皮"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                print_down("废弃的画笔调整方案，请等待更新！");
            }
        });
        builder.show();

    }

    public boolean joinQQGroup(String key) {
        // Appends key to a fixed intent URI. Returns false when startActivity throws, as when no
        // installed app handles that URI.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 判断横竖屏
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Any orientation other than landscape, undefined included, gives false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * Unlike view_bitmap, returns the drawing cache itself and leaves caching enabled. A null view
     * gives null.
     */
    public static Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: 101 px at density 2.0 gives 50.5
        // + 0.5 = 51.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 14 dp at density 2.75 is 38.5, and adding 0.5 gives 39 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Type 0 keeps the startup check silent when the versions match; the settings item sets it to
     * 1. ERROR and SUCCESS are the message codes that Update sends.
     */
    int Type = 0;
    protected static final int ERROR = 1;
    private static final int SUCCESS = 0;

    /**
     * Parses the fetched page by plain text splitting, with no HTML parser. Any missing piece or
     * non-numeric part throws, and handler_update swallows the exception, so no dialog appears.
     */
    private void showAlterDialog_update(String html) throws PackageManager.NameNotFoundException {
        //分割处理提取的数据
        String numbers_web = html.split("title")[1];
        // Parts 2 and 4 after the split on dots are cut down to digits. Part 3 is parsed as it is,
        // so it must already be a bare number.
        String version_web = numbers_web.split("\\.")[2].replaceAll("[^0-9]", "");
        String version_web1 = numbers_web.split("\\.")[3];
        String version_web2 = numbers_web.split("\\.")[4].replaceAll("[^0-9]", ""); //取到内部版本号

        int[] version_web_ch = {Integer.parseInt(version_web),
                Integer.parseInt(version_web1),
                Integer.parseInt(version_web2)};


        // The installed versionName must have at least three dot-separated numeric parts, such as
        // 1.2.0.
        numbers_web = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        String version_local = numbers_web.split("\\.")[0]; //主版本号
        String version_local1 = numbers_web.split("\\.")[1]; //次版本号
        String version_local2 = numbers_web.split("\\.")[2]; //内部版本号

        int[] version_local_ch = {Integer.parseInt(version_local),
                Integer.parseInt(version_local1),
                Integer.parseInt(version_local2)};


        // The release notes are the five pieces after "apk_left_title_info" that lie between "<br
        // />" tags, joined with no separator.
        String for_update = html.split("apk_left_title_info")[1];
        String update = for_update.split("<br />")[1]
                + for_update.split("<br />")[2]
                + for_update.split("<br />")[3]
                + for_update.split("<br />")[4]
                + for_update.split("<br />")[5];


        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置图标
        builder.setIcon(R.drawable.calander);
        //标题
        builder.setTitle("检查到新版本");
        //内容
        builder.setMessage("本次更新内容：" + update + "\n......");
        //积极按钮
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The update button opens the app's page in a browser through ACTION_VIEW.
                Uri uri = Uri.parse("https://www.coolapk.com/apk/277539");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //消极按钮
        builder.setNegativeButton("屏蔽", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                print_down("功能尚未开发");
            }
        });
        //中性按钮
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The parts are compared in order, major first: web 1.0.5 against local 1.2.0 is older.
        if (version_web_ch[0] > version_local_ch[0] || version_web_ch[0] == version_local_ch[0] && (version_web_ch[1] > version_local_ch[1] || version_web_ch[1] == version_local_ch[1] && version_web_ch[2] > version_local_ch[2])) {
            builder.show();
        } else if (version_web_ch[0] == version_local_ch[0] && version_web_ch[1] == version_local_ch[1] && version_web_ch[2] == version_local_ch[2] && Type == 1) {
            print("暂无更新,欢迎加入内测群");
        }
    }


    private void Update() {
        // The page is fetched on a new thread, because the platform refuses network calls on the
        // main thread. The result goes back to handler_update as a Message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://www.coolapk.com/apk/277539"; //更新网址
                String html = getHtmlFromInternet(url);
                if (!TextUtils.isEmpty(html)) {
                    Message message = new Message();
                    message.what = SUCCESS;
                    message.obj = html; //子线程中的html，储存入在message对象里。
                    handler_update.sendMessage(message);  //message对象又通过handler对象，发送给主线程中。
                } else {
                    Message message = new Message();
                    message.what = ERROR;
                    handler_update.sendMessage(message);
                }
            }
        }).start();


    }

    /**
     * Created with the activity on the main thread, so its messages, and the dialog they open, run
     * there. ERROR messages are ignored.
     */
    private Handler handler_update = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                String web_html = "" + msg.obj;
                try {
                    showAlterDialog_update(web_html);
                } catch (Exception e) {

                }

            }
        }
    };

    /**
     * 通过GET方式发送请求，获取HTML页面信息
     *
     * @param url
     * @return html
     */
    protected String getHtmlFromInternet(String url) {
        // Returns null for any status other than 200 or on any exception; Update then sends ERROR.
        String html = null;
        try {
            //1.创建一个URL对象
            java.net.URL _url = new java.net.URL(url);
            //2.通过URL对象，创建一个HttpURLConnection对象
            HttpURLConnection huc = (HttpURLConnection) _url.openConnection();//底层是建立了TCP的连接
            //3.设置GET方式
            huc.setRequestMethod("GET");
            //5.设置连接服务器的超时时间（单位：毫秒）
            huc.setConnectTimeout(10000);
            //6.设置读取数据的超时时间（适用于服务端读取的数据量比较多的时候）
            huc.setReadTimeout(5000);
            //7.通过状态码判断是否连接成功
            int code = huc.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                //8.得到服务器写回客户端输出流
                InputStream is = huc.getInputStream();
                html = getStringFromInputStream(is);
            } else {
                Log.i("TAG", "访问失败: " + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * 将指定的输入流，转换成String类型的字符串
     *
     * @param in
     * @return String
     * @throws IOException
     */
    private String getStringFromInputStream(InputStream in) throws IOException {
        // Reads the whole stream and closes it. It first decodes with the platform default charset
        // only to look for a GBK or GB2312 marker, then decodes the same bytes again as GBK or
        // UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        in.close();
        String whole = baos.toString();
        String coding = "utf-8";
        // The match is on plain text anywhere in the page. For example, a page containing "gb2312"
        // even in body text is decoded as GBK.
        if ((whole.contains("gbk")) || (whole.contains("gb2312")) || (whole.contains("GBK")) || (whole.contains("GB2312"))) {
            coding = "gbk";
        }
        String str = new String(baos.toByteArray(), coding);
        baos.close();
        return str;
    }
}
