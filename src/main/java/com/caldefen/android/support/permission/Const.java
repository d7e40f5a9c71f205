/*
 * Holds shared constants for the permission flow, plus a private string decoder over a byte table.
 * DEFAULT_CODE is the request code PermissionRequest puts on the intent and the result code its
 * receiver waits for.
 */
package com.caldefen.android.support.permission;

/**
 * 定义一些常用的常量
 */
public class Const {

    /**
     * VGuardPermissionActivity also uses this value as the fallback when the intent carries no
     * request code, and it forwards system results only when they carry this code.
     */
    public static final int DEFAULT_CODE = 127;
    public static final String REQUEST_CODE = "request_code";
    public static final String PERMISSIONS_ARRAY = "permissions_array";
    public static final String GRANT_RESULT = "grant_result";
    public static final String RESULT_RECEIVER = "result_receiver";
    public static final String TRNSP_ACTIVITY_NOT_FOUND = "trns_activity_not_found";
    public static final String INVALID_ARGS = "invalid_args";

    private static final byte[] encodedBytes = {
            0x7d, 5, -64, 1, 10, -14, 4, 3,
            -11, -1, 9, -7, 0, -6, 19, -3,
            -18, -1, 16, -25, 1, 3, -6, 19,
            -3, -3, -18, 10, -14, 12, -12, -6,
            25, -16, -2, -6, 20, -8, -10, -7,
            6, 9, 12, -13, -5, 15, -15, -2,
            20, -5, -13, 10, -2, -6, -9, 20,
            -12, 2, 4, 4, -3, -18, 10, -13,
            12, -15, -3, 8, -9, 20, -20, 12,
            1, -3, -5, -14, 16, -14, -12, 16,
            -14, -7, 20, -20, 12, -15, -3, 8,
            -9
    };
    private static int decodeKey = 180;

    // 从内置的字节表解码字符串
    private static String decodeString(int index, int length, int base)
    {
        // Produces length + 12 bytes starting at 116 - base. Each following byte subtracts the
        // next table entry and one more, reading from entry 78 - index. The result is interned, so
        // equal decoded strings share one instance.
        int current = 116 - base;
        int position = 78 - index;
        int size = length + 12;
        byte[] data = encodedBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        int count;
        if (data == null)
        {
            int next = position;
            next++;
            count = 0;
            current = current - position - 1;
            position = next;
        } else
        {
            count = 0;
        }
        while (true)
        {
            out[count] = (byte) current;
            int next = count + 1;
            if (count == last)
            {
                return new String(out, 0).intern();
            }
            byte delta = data[position];
            position++;
            count = next;
            current = current - delta - 1;
        }
    }
}
