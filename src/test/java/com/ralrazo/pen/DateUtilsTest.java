package com.ralrazo.pen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void monthGridRules() {
        // March 2026 starts on the header's first weekday (Sunday): no previous days, April from 1.
        int[][] march = DateUtils.getDayOfMonthFormat(2026, 3);
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7}, march[0]);
        // Cell 30 (row 4, column 2) holds the 31st only because before is 0.
        assertEquals(31, march[4][2]);
        assertArrayEquals(new int[]{5, 6, 7, 8, 9, 10, 11}, march[5]);

        // Leap February 2024 starts on a Thursday: January's last four days first, 29 days.
        int[][] leap = DateUtils.getDayOfMonthFormat(2024, 2);
        assertArrayEquals(new int[]{28, 29, 30, 31, 1, 2, 3}, leap[0]);
        // With before 4, the 29th is cell 4 + 28 = 32, row 4 column 4.
        assertEquals(29, leap[4][4]);
        assertEquals(1, leap[4][5]);

        // Common February 2026: 28 days, then March from 1.
        int[][] common = DateUtils.getDayOfMonthFormat(2026, 2);
        // February 2026 also starts on a Sunday, so the 28th is cell 27, row 3 column 6.
        assertEquals(28, common[3][6]);
        assertEquals(1, common[4][0]);

        // January's previous month is December of the year before.
        assertArrayEquals(new int[]{27, 28, 29, 30, 31, 1, 2}, DateUtils.getDayOfMonthFormat(2027, 1)[0]);
    }
}
