/*
 * Requests Android runtime permissions for a caller that need not be an Activity, and reports
 * through PermissionResultCallback. getPermission answers at once when inputs are missing or
 * nothing is left to ask for. Otherwise it starts VGuardPermissionActivity with the missing
 * permissions, a request code and a ResultReceiver. The activity sends the outcome back through
 * that receiver, whose onReceiveResult wraps it in a PermissionResponse for the callback.
 * getInstance supplies one shared instance, and getPermission locks on it so calls run one at a
 * time.
 */
package com.caldefen.android.support.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.caldefen.android.support.content.ContextCompat;
import com.caldefen.android.support.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * android 权限管理，获取权限的封装类
 */
public class PermissionRequest {

    private static PermissionRequest sInstance;
    private static final String TAG = PermissionRequest.class.getSimpleName();

    private static final byte[] encodedBytes = {
        0x5f, 6, -42, -64, 10, -14, 4, 3,
        -11, -1, 9, -7, 0, -6, 19, -3,
        -18, -1, 16, -25, 1, 3, -6, 19,
        -3, -3, -18, 10, -14, 12, -12, -6,
        25, -16, -2, -6, 20, -8, -10, -7,
        6, 9, 12, -13, -5, 15, -15, -2,
        20, -5, -13, 10, -2, -6, -9, 20,
        -12, 2, 4, 4, -3, -18, 10, -13,
        12, -15, -3, 8, -9, 20, -20, 12,
        1, -3, -5, -14, 16, -14
    };
    private static int decodeKey = 0x47;

    // 从内置的字节表解码字符串
    private static String decodeString(int base, int length, int offset)
    {
        // Emits 23 - length bytes, the first being base + 105. Each later byte is the previous one
        // minus the next table entry minus one. Because position is advanced before each read, the
        // first entry used is offset + 5.
        int current = base + 105;
        byte[] data = encodedBytes;
        int position = offset + 4;
        int size = 23 - length;
        byte[] out = new byte[size];
        int last = size - 1;
        int count;
        if (data == null)
        {
            current = last - current - 1;
            count = -1;
        } else
        {
            count = -1;
        }
        while (true)
        {
            count++;
            out[count] = (byte) current;
            if (count == last)
            {
                return new String(out, 0).intern();
            }
            position++;
            current = current - data[position] - 1;
        }
    }

    public static PermissionRequest getInstance()
    {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (sInstance == null)
        {
            synchronized (PermissionRequest.class)
            {
                if (sInstance == null)
                {
                    sInstance = new PermissionRequest();
                }
            }
        }

        return sInstance;
    }

    private PermissionRequest()
    {
    }

    public void getPermission(Context context, String[] permissionArray, final PermissionResultCallback callback)
    {
        synchronized (PermissionRequest.this)
        {
            // A missing context or permission list is reported through onError, when a callback
            // exists, with a decoded message; nothing is requested.
            if (context == null || permissionArray == null)
            {
                if(callback != null){
                    callback.onError(decodeString(encodedBytes[12], -encodedBytes[8], 48));
                }
                return;
            }

            ResultReceiver resultReceiver = null;

            if (!Util.hasPermission(context, permissionArray))
            {
                // new Handler() binds to the calling thread's Looper, so getPermission must run on
                // a thread that has one. The callback later runs on that thread.
                resultReceiver = new ResultReceiver(new Handler())
                {
                    private final byte[] encodedBytes = {
                        37, -123, -55, 30, -12, 12, -6, -5,
                        9, -1, -11, 5, -2, 4, -21, 1,
                        16, -1, -18, 23, 10, -18, 12, 5,
                        -22, 18, -14, 13, 1, -10, 7
                    };
                    private int decodeKey = 103;

                    // 从内置的字节表解码字符串
                    private String decodeString(int index, int length, int base)
                    {
                        // Output length is 17 - length * 5 and the first byte is base * 9 + 103.
                        // Reading starts at entry index * 16 + 4, and each step adds the entry
                        // plus one.
                        int start = index * 16 + 4;
                        byte[] data = encodedBytes;
                        int size = 17 - length * 5;
                        int current = base * 9 + 103;
                        byte[] out = new byte[size];
                        int last = size - 1;
                        int position;
                        int count;
                        if (data == null)
                        {
                            position = start;
                            position++;
                            current = start + current + 1;
                            count = 0;
                        } else
                        {
                            count = 0;
                            position = start;
                        }
                        while (true)
                        {
                            out[count] = (byte) current;
                            if (count == last)
                            {
                                return new String(out, 0);
                            }
                            byte delta = data[position];
                            count++;
                            position++;
                            current = current + delta + 1;
                        }
                    }

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data)
                    {
                        super.onReceiveResult(resultCode, data);

                        // Only the DEFAULT_CODE result is handled; other codes are ignored and the
                        // callback is not called. The bundle is assumed to be non-null here.
                        if (resultCode == Const.DEFAULT_CODE)//权限请求的结果
                        {
                            byte[] table = encodedBytes;
                            byte index = table[15];
                            // The key here must equal the one VGuardPermissionActivity.onComplete
                            // writes for the value to be found; a missing key yields null.
                            int[] grantResult = data.getIntArray(decodeString(index, index, index - 1).intern());
                            int position = table[15] - 1;
                            String[] permissions = data.getStringArray(decodeString(position, position, table[15]).intern());

                            if (callback != null) {
                                callback.onResult(new PermissionResponse(permissions, grantResult));
                            }
                        }

                    }
                };

                //如果有部分权限已经获取了，剔除已获取到的
                List<String> notGrantedPermission = new ArrayList<>();
                // Each permission is rechecked on its own so the activity is asked only for those
                // still denied. For example, with camera granted and storage denied, only storage
                // is passed on.
                if(permissionArray.length > 0) {
                    for (String permission : permissionArray) {
                        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            notGrantedPermission.add(permission);
                        }
                    }
                }
                if (notGrantedPermission.size() > 0) {
                    //未获取的权限
                    if (Util.isActivityExists(context, VGuardPermissionActivity.class)) {

                        String[] arr = notGrantedPermission.toArray(new String[0]);

                        Intent trnsPermissionIntent = new Intent(context, VGuardPermissionActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
                        // context such as an Application.
                        trnsPermissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        byte[] data = encodedBytes;
                        //定义 请求权限 码
                        trnsPermissionIntent.putExtra(decodeString(data[10], -data[8], 37), Const.DEFAULT_CODE);
                        //定义 需要申请 权限数组
                        trnsPermissionIntent.putExtra(decodeString(-data[11], data[1], data[9]), arr);
                        //定义回调结果接收器
                        byte base = data[10];
                        byte length = data[67];
                        // The receiver travels in the intent so the activity can send its result
                        // back to the handler created above.
                        trnsPermissionIntent.putExtra(decodeString(base, length, length | 0x33), resultReceiver);
                        context.startActivity(trnsPermissionIntent);
                    }else {//未找到 VGuardPermissionActivity
                        if(callback != null){
                            byte[] data = encodedBytes;
                            callback.onError(decodeString(-data[8], data[12], data[45]));
                        }
                    }

                    // The callback fires later from onReceiveResult, not from this call.
                    return;
                }else{
                    if (callback != null)
                    {
                        // Util.hasPermission reported something missing, yet every permission now
                        // checks as granted, so success is returned directly. The grant array
                        // holds one entry whatever the permission count, and
                        // PermissionResponse.isGranted reads that as fully granted.
                        callback.onResult(
                                new PermissionResponse(permissionArray,
                                        new int[]{PackageManager.PERMISSION_GRANTED}));
                    }
                    return;
                }
            } else
            {
                if (callback != null)
                {
                    // Everything is already granted, so no activity starts and the callback runs
                    // synchronously on the calling thread.
                    callback.onResult(
                            new PermissionResponse(permissionArray,
                                    new int[]{PackageManager.PERMISSION_GRANTED
                                    }));
                }
            }
        }
    }
}
