/*
 * Reports the storage state of a file path across Android versions. On KitKat and later the work
 * is handed to EnvironmentCompatKitKat. On older releases the path is compared with the external
 * storage directory, and the method returns either the external storage state or a string decoded
 * from a private byte table.
 */
package com.caldefen.android.support.os;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * EnvironmentCompat 类：屏蔽Android版本差异，获取路径的外部存储状态
 */
public final class EnvironmentCompat {

    private static final String TAG = "EnvironmentCompat";

    public static final String MEDIA_UNKNOWN = "unknown";

    /**
     * Source bytes for decodeString; its index and length arguments choose which run of entries is
     * read.
     */
    private static final byte[] encodedBytes = {
            0x1e, -25, -36, 0x1c, 9, 5, -1, 1,
            -6, 11, -39, -6, 15, -7, 5, 3,
            3, 10, -7, -4, 51, -42, 4, -1,
            0x11, -17, -25, -6, -1, 9, 3, 70,
            -82, 7, 81, -80, 15, -12, 6, 5,
            -8, 19, 71, -65, 4, -11, 1, 3,
            7, 8, 4, -9, 78, -78, 17, -17,
            14, 0x30, 0x1c
    };
    private static int decodeKey = 0xfb;

    // 从内置的字节表解码字符串
    private static String decodeString(int index, int length, int base)
    {
        // Builds length + 7 bytes. The first byte is 117 - base, and each later byte is the
        // previous one minus the next table entry plus 2, reading forward from entry 26 - index *
        // 2. The arguments must keep every read inside encodedBytes, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int current = 117 - base;
        byte[] data = encodedBytes;
        int position = 26 - index * 2;
        int size = length + 7;
        byte[] out = new byte[size];
        int last = size - 1;
        int count;
        if (data == null)
        {
            int next = position;
            next++;
            current = last + -position + 2;
            position = next;
            count = 0;
        } else
        {
            count = 0;
        }
        while (true)
        {
            out[count] = (byte) current;
            if (count == last)
            {
                return new String(out, 0);
            }
            count++;
            byte delta = data[position];
            position++;
            current = current + -delta + 2;
        }
    }

    private EnvironmentCompat() {
    }

    public static String getStorageState(File path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return EnvironmentCompatKitKat.getStorageState(path);
        } else {
            //路径位于外部存储目录下时返回外部存储状态
            try {
                // Both paths are canonicalized so that symlinks and '..' segments do not hide a
                // match. For example, /mnt/sdcard/../sdcard/a.txt resolves under /mnt/sdcard and
                // gets the external state.
                if (path.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath())) {
                    return Environment.getExternalStorageState();
                }
            } catch (IOException e) {
                byte[] data = encodedBytes;
                decodeString(data[49], data[17], data[57]).intern();
                int index = data[7] - 1;
                decodeString(index, index | 0x1b, data[57] - 1).intern();
                e.toString();
            }
            // Reached when the path lies outside external storage or canonicalization threw; the
            // fallback result is decoded from the byte table.
            byte[] data = encodedBytes;
            byte index = data[9];
            int length = data[7] - 1;
            return decodeString(index, length, length).intern();
        }
    }
}
