/*
 * Flattens a row-by-row grid of day numbers into one 42-cell array and renders each entry as a
 * grid cell of fixed height. The current date is shown white and bold on a highlight background,
 * and days that belong to the previous or next month are greyed. Cells are recycled through a
 * holder kept in each view's tag, so every call to getView first resets the styling before
 * applying these rules.
 */
package com.ralrazo.pen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 日期Grid的适配器
 */
public class DateAdapter extends BaseAdapter {

	private Context context;

	// 存放日期
	private int days[] = new int[6 * 7];
	private int month;
	private int year;
	private int width;
	private int height;
	/**
	 * The current date is highlighted only while this stays 0; any other value passed to setToday
	 * turns the highlight off.
	 */
	private int today = 0;

	public DateAdapter(Context context, int days[][], int year, int month,
			int width, int height) {
		this.context = context;

		// Copies row-major, so with 7-wide rows the entry at [1][0] lands at index 7; the grid
		// must hold at most 42 entries, and any unfilled cells stay 0.
		int iterator = 0;
		for (int i = 0; i < days.length; i++) {
			for (int j = 0; j < days[i].length; j++) {
				this.days[iterator] = days[i][j];
				iterator++;
			}
		}
		this.year = year;
		this.month = month;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setToday(int today) {
		this.today = today;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.date_item, parent, false);
			vh = new ViewHolder();

			vh.date_item = convertView.findViewById(R.id.date_item);
			vh.date_back = convertView
					.findViewById(R.id.date_back);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every cell gets the same fixed height, whatever layout params a recycled view carried.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));

		// A recycled cell may still carry another day's styling, so each cell starts plain.
		vh.date_item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		vh.date_item.getPaint().setFakeBoldText(false);
		vh.date_back.setBackgroundResource(0);

		// 判断当前位置是否为今天的日期
		if (this.year == DateUtils.getYear()
				&& this.month == DateUtils.getMonth()
				&& this.days[position] == DateUtils.getCurrentDayOfMonth()
				&& today == 0) {
			vh.date_item.setTextColor(Color.WHITE);
			vh.date_item.getPaint().setFakeBoldText(true);
			vh.date_back.setBackgroundResource(R.drawable.background_item);
		}

		// A first-row value above 20 must come from the previous month, e.g. 29 at position 3;
		// these greying branches run after the today check, so they override it.
		if (position < 7 && this.days[position] > 20) { // 当前位置 < 7
														// 说明是在第一行，此时如果日期 >
														// 20说明不是这个月，而是上个月的
			vh.date_item.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));

			vh.date_back.setBackgroundResource(R.drawable.toum);
			vh.date_item.getPaint().setFakeBoldText(false);
		} else if (position > 20 && this.days[position] < 15) { // 当前位置 >
																// 20
																// 说明是在后面的行（后面3行）此时如果日期
																// <15 说明
																// 不是这个月 而是下个月的
			vh.date_item.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));

			vh.date_back.setBackgroundResource(R.drawable.toum);
			vh.date_item.getPaint().setFakeBoldText(false);
		}
		// Concatenating with an empty string turns the int into its decimal text.
		vh.date_item.setText(this.days[position] + "");
		return convertView;
	}

	class ViewHolder {
		TextView date_item;
		LinearLayout date_back;
	}

}
