/*
 * Reads today's date from the default Calendar and lays a month out as a 6 by 7 grid of day
 * numbers, Sunday first, padded with the previous and next months' days.
 */
package com.ralrazo.pen;

import java.util.Calendar;

/**
 * 日期工具：今天的年月日，以及一个月在日历格中的排布
 */
public class DateUtils {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，1到12
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 按表头星期日到星期六排出这个月的6行7列：第一行先是上个月的最后几天，
	 * 然后是1到月底，其余的格子从1开始填下个月的日期
	 */
	public static int[][] getDayOfMonthFormat(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Leading cells from the previous month: a month starting on Thursday gives 5 - 1 = 4.
		int before = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Steps back one month, so January's padding uses December's 31 days.
		calendar.add(Calendar.MONTH, -1);
		int previous = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		int days[][] = new int[6][7];
		for (int i = 0; i < 6 * 7; i++) {
			int day = i - before + 1;
			if (day < 1) {
				day += previous;
			} else if (day > length) {
				day -= length;
			}
			days[i / 7][i % 7] = day;
		}
		return days;
	}
}
