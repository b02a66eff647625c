/*
 * Animates a scan-bar bitmap moving up and down on a transparent surface drawn on top of the
 * window. A Timer started when the surface changes redraws a frame every 10 ms on its own thread,
 * and the timer is cancelled when the surface is destroyed.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.utils.Logger;

public class ScanLineView extends SurfaceView implements SurfaceHolder.Callback {
    private Context context;
    private SurfaceHolder holder;
    private Bitmap scanBar;
    private Paint paint;
    private float scanSpeed = 5.0f;
    private float scanX = 0.0f;
    /**
     * Top edge of the bar; it starts at 0 with movingDown false, so the first frame flips the
     * direction and the bar moves down.
     */
    private float scanY = 0.0f;
    private boolean paused = false;
    private boolean movingDown = false;
    /**
     * Bound passed in by the caller, not taken from the view's own size; the bar turns back when
     * its top reaches viewHeight minus the bitmap height.
     */
    private int viewHeight;
    private Timer timer;
    private TimerTask timerTask;

    public ScanLineView(Context context, int viewHeight) {
        super(context);

        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        this.setZOrderOnTop(true);//置于窗口最上层
        holder.setFormat(PixelFormat.TRANSLUCENT);// 透明效果

        paint = new Paint();

        paint.setStyle(Paint.Style.FILL);// 实心

        paint.setAntiAlias(true);// 抗锯齿
        paint.setFilterBitmap(true);// 过滤
        scanBar = BitmapFactory.decodeResource(getResources(), R.drawable.scanbar);

        this.viewHeight = viewHeight;

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startScan();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopScan();
    }


    public void startScan() {
        // A second surfaceChanged replaces the running timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        //延迟10毫秒，每隔10毫秒执行一次 drawFrame() 这个方法
        timer.schedule(timerTask, 10, 10);
    }

    public void stopScan() {
        // Expects startScan to have run, since timer is only created there.
        timer.cancel();
    }

    private void drawFrame() {
        // Runs on the timer thread; lockCanvas can return null once the surface is gone, and the
        // exception that follows is caught and logged.
        Canvas canvas = getHolder().lockCanvas();
        try {
            // Clearing to transparent first erases the previous frame, so only one bar is visible.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(scanBar, scanX, scanY, paint);
// 如果扫描条达到视图的边界，则翻转。否则，继续按指定速度向指定方向移动扫描条
            if (scanY <= 0 || scanY >= viewHeight - scanBar.getHeight())
                movingDown = !movingDown;
            // With viewHeight 600 and a 20-pixel bar, the turning point is 580, reached after 580
            // / 5 = 116 frames, about 1.16 s at one frame per 10 ms.
            if (movingDown)
                scanY += scanSpeed;
            if (!movingDown)
                scanY -= scanSpeed;

            getHolder().unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            Logger.logDebug("" + e);
        }

    }
}
