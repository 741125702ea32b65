package com.example.testandroid.androidapp.utils;

import com.example.testandroid.androidapp.R;

/**
 * Cloud texts and icons: amounts in tenths (成, 0-10) and the high, middle and low cloud type codes
 * 1-9. Icon lookups return -1 when there is no icon.
 */
public class CloudUtils {

    private static final int[] AMOUNT_ICONS = {R.drawable.cloud_amount_0, R.drawable.cloud_amount_1,
            R.drawable.cloud_amount_2, R.drawable.cloud_amount_3, R.drawable.cloud_amount_4,
            R.drawable.cloud_amount_5, R.drawable.cloud_amount_6, R.drawable.cloud_amount_7,
            R.drawable.cloud_amount_8, R.drawable.cloud_amount_9, R.drawable.cloud_amount_10};
    private static final int[] HIGH_ICONS = {R.drawable.cloud_high_1, R.drawable.cloud_high_2,
            R.drawable.cloud_high_3, R.drawable.cloud_high_4, R.drawable.cloud_high_5,
            R.drawable.cloud_high_6, R.drawable.cloud_high_7, R.drawable.cloud_high_8, R.drawable.cloud_high_9};
    private static final int[] MIDDLE_ICONS = {R.drawable.cloud_middle_1, R.drawable.cloud_middle_2,
            R.drawable.cloud_middle_3, R.drawable.cloud_middle_4, R.drawable.cloud_middle_5,
            R.drawable.cloud_middle_6, R.drawable.cloud_middle_7, R.drawable.cloud_middle_8, R.drawable.cloud_middle_9};
    private static final int[] LOW_ICONS = {R.drawable.cloud_low_1, R.drawable.cloud_low_2,
            R.drawable.cloud_low_3, R.drawable.cloud_low_4, R.drawable.cloud_low_5,
            R.drawable.cloud_low_6, R.drawable.cloud_low_7, R.drawable.cloud_low_8, R.drawable.cloud_low_9};

    /**
     * Amount text: 0-8 as the number (the caller adds "成"), 9 as "九成", 10 as "满天".
     */
    public static String getCloudAmountText(int amount) {
        if (amount == 9) {
            return "九成";
        }
        if (amount == 10) {
            return "满天";
        }
        return String.valueOf(amount);
    }

    /**
     * Icon of a cloud amount 0-10, total or of one layer.
     */
    public static int getTotalCloudIconResId(int amount) {
        return pick(AMOUNT_ICONS, amount);
    }

    public static int getHighCloudIconResId(int code) {
        return pick(HIGH_ICONS, code - 1);
    }

    public static int getMiddleCloudIconResId(int code) {
        return pick(MIDDLE_ICONS, code - 1);
    }

    public static int getLowCloudIconResId(int code) {
        return pick(LOW_ICONS, code - 1);
    }

    private static int pick(int[] icons, int index) {
        return index >= 0 && index < icons.length ? icons[index] : -1;
    }
}
