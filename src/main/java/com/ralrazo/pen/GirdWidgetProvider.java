/*
 * Builds the home-screen widget's view: an image of the current month's saved drawing, read from
 * the app's files directory under the name year-month-widget, and a tap target that opens
 * MainActivity. When the file cannot be read, the widget shows a bundled calendar drawable
 * instead. The same build steps appear in onReceive, onUpdate and updateAppWidget. Of these, only
 * updateAppWidget hands its views to the AppWidgetManager, and onUpdate calls it once for each
 * widget id. The remaining lifecycle callbacks only log or defer to the superclass.
 */
package com.ralrazo.pen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 日历手写桌面快捷小控件实现
 */
public class GirdWidgetProvider extends AppWidgetProvider {

	/**
	 * 接收广播，为widget设置点击后开启MainActivity界面
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.calender_widget);
		// The action string is set on the intent the widget tap will launch.
		Intent intentClick = new Intent(context, MainActivity.class);
		intentClick.setAction("com.ralrazo.pen");
		PendingIntent pending = PendingIntent.getActivity(context, 0, intentClick, 0);
		rv.setOnClickPendingIntent(R.id.iv_widget_canvas, pending);
		// 根据应用文件目录中的图片生成Bitmap，显示到widget上面
		try {
			Bitmap bitmap = readCanvas(context, DateUtils.getYear() + "-"
					+ DateUtils.getMonth() + "-widget");
			rv.setImageViewBitmap(R.id.iv_widget_canvas, bitmap);
		} catch (IOException e) {
			rv.setImageViewResource(R.id.iv_widget_canvas, R.drawable.calander);
			e.printStackTrace();
		}
		// The superclass routes the broadcast to callbacks such as onUpdate and onDeleted, so the
		// widget update flows through there.
		super.onReceive(context, intent);
	}

	/**
	 * Rebuilds the click intent and the month image for one widget and pushes them to the manager.
	 * The image is looked up again on each call, so it reflects whatever file exists at that
	 * moment.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.i("AppWidget", "开始了更新");
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.calender_widget);
		Intent intentClick = new Intent(context, MainActivity.class);
		intentClick.setAction("com.ralrazo.pen");
		PendingIntent pending = PendingIntent.getActivity(context, 0, intentClick, 0);
		rv.setOnClickPendingIntent(R.id.iv_widget_canvas, pending);
		// 根据应用文件目录中的图片生成Bitmap，显示到widget上面
		try {
			Bitmap bitmap = readCanvas(context, DateUtils.getYear() + "-"
					+ DateUtils.getMonth() + "-widget");
			rv.setImageViewBitmap(R.id.iv_widget_canvas, bitmap);
		} catch (IOException e) {
			rv.setImageViewResource(R.id.iv_widget_canvas, R.drawable.calander);
			e.printStackTrace();
		}
		appWidgetManager.updateAppWidget(appWidgetId, rv);

	}

	// 在更新时，就给按钮设置事件
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.calender_widget);
		Intent intentClick = new Intent(context, MainActivity.class);
		intentClick.setAction("com.ralrazo.pen");
		PendingIntent pending = PendingIntent.getActivity(context, 0, intentClick, 0);
		rv.setOnClickPendingIntent(R.id.iv_widget_canvas, pending);
		try {
			Bitmap bitmap = readCanvas(context, DateUtils.getYear() + "-"
					+ DateUtils.getMonth() + "-widget");
			rv.setImageViewBitmap(R.id.iv_widget_canvas, bitmap);
		} catch (IOException e) {
			rv.setImageViewResource(R.id.iv_widget_canvas, R.drawable.calander);
			e.printStackTrace();
		}
		// Each id gets its own freshly built RemoteViews through updateAppWidget.
		for (int appWidgetId : appWidgetIds) {
			this.updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	// 删除时，运行
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i("AppWidget", "删除成功！");
	}

	// 这里是第一次 创建的 时候运行
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.i("AppWidget", "创建成功！");
	}

	// 最后一个删除时，运行
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.i("AppWidget", "删除成功！");
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	/**
	 * 从应用文件目录读取图片
	 */
	private Bitmap readCanvas(Context context, String filename) throws IOException {
		// A missing file raises FileNotFoundException, an IOException, which sends callers to the
		// drawable fallback. Try-with-resources closes the stream even when decoding fails.
		String path = context.getFilesDir() + "/" + filename;
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	// 判断系统是否是暗黑模式
	public static boolean getDarkModeStatus(Context context) {
		// Masking keeps only the night-mode bits of uiMode, so the result is true only when night
		// mode is explicitly on, not when it is undefined.
		int mode = context.getResources().getConfiguration().uiMode& Configuration.UI_MODE_NIGHT_MASK;
		return mode == Configuration.UI_MODE_NIGHT_YES;
	}
}
