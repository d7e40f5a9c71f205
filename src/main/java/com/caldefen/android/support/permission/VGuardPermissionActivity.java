/*
 * Runs the system permission request on behalf of PermissionRequest and returns the outcome
 * through a ResultReceiver. onCreate reads the receiver, permission array and request code from
 * the launching intent. It then either reports success at once or calls
 * ActivityCompat.requestPermissions. The system answer arrives in onRequestPermissionsResult, and
 * onComplete packs the names, results and code into a Bundle, sends it and finishes the activity.
 */
package com.caldefen.android.support.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.caldefen.android.support.app.ActivityCompat;
import com.caldefen.android.support.content.ContextCompat;
import com.caldefen.android.support.os.ResultReceiver;

/**
 * 实现request 权限的 activity
 */

public class VGuardPermissionActivity extends Activity
{


    private static final byte[] encodedBytes = {
        3, -61, -76, 36, -12, 12, -6, -5,
        9, -1, -11, 5, -2, 4, -21, 1,
        16, -1, -18, 23, -14, 11, 3, -17,
        13, 0, -22, 3, 11, -12, 0, -14,
        13, 1, -10, 7, -22, 18, -14, -3, 
        1, 3, 12, -18, 12, 10, -18, 12,
        5, -22, 18, -14, 13, 1, -10, 7
    };
    private static int decodeKey = 9;

    // 从内置的字节表解码字符串
    private static String decodeString(int base, int length, int offset)
    {
        // Emits 17 - length bytes starting at 114 - base. Position advances before each read, so
        // the first entry used is offset + 5, and each step adds that entry plus one.
        int size = 17 - length;
        int position = offset + 4;
        byte[] data = encodedBytes;
        int current = 114 - base;
        byte[] out = new byte[size];
        int last = size - 1;
        int count;
        if (data == null)
        {
            current = last + position + 1;
            count = 0;
        } else
        {
            count = 0;
        }
        while (true)
        {
            out[count] = (byte) current;
            position++;
            if (count == last)
            {
                return new String(out, 0);
            }
            count++;
            current = current + data[position] + 1;
        }
    }

    /**
     * Set in onCreate from the intent and required by onComplete, which sends through it.
     */
    private ResultReceiver mResultReceiver;


    public VGuardPermissionActivity(){
    }

    //判断权限是否获取了
    private synchronized boolean hasPermissions(String[] permissionArray){
        // permissions 这个数组中所有的权限是否都有权限了
        boolean res = false;
        // A null or empty array counts as all granted, so onComplete runs at once with that array.
        if(permissionArray != null && permissionArray.length > 0) {
            for (String per : permissionArray) {
                if (ContextCompat.checkSelfPermission(VGuardPermissionActivity.this, per)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else{
            return true;
        }
        return true;
    }
    //通知回调，返回权限数组、授权结果和请求码，然后结束 activity
    private synchronized void onComplete(int requestCode,String[] permissionArray,int[] performResult){
        Bundle data = new Bundle();
        byte[] table = encodedBytes;
        data.putStringArray(decodeString(-table[12], table[25], table[9]).intern(),permissionArray);
        data.putIntArray(decodeString(table[21], table[11], 40).intern(),performResult);
        byte base = table[25];
        byte length = table[11];
        data.putInt(decodeString(base, length, length | 0xa).intern(),requestCode);
        // The request code also serves as the result code, and PermissionRequest's receiver acts
        // only on DEFAULT_CODE. finish() then closes the activity.
        mResultReceiver.send(requestCode,data);
        finish();
    }

    /**
     * 生命周期 的方法
     * activity 创建需要做的事情:
     * 1.从意图中取出回调接收器放入成员变量，并取出权限数组和请求码
     * 2.看看权限都获取了没，如果都有权限了，执行 onComplete方法
     * 3.如果有至少一个没有权限，申请权限
     * 4.如果意图为空，直接finish ,不做任何事
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getIntent() != null)
        {
            byte[] table = encodedBytes;
            byte base = table[25];
            int length = -table[12];
            mResultReceiver = getIntent()
                    .getParcelableExtra(decodeString(base, length, length | 0x18).intern());
            String[] arr = getIntent().getStringArrayExtra(decodeString(-table[12], table[25], table[9]).intern());
            byte codeBase = table[25];
            byte codeLength = table[11];
            // Falls back to DEFAULT_CODE when the intent has no code extra, which keeps the result
            // code recognisable to the receiver.
            int code = getIntent().getIntExtra(decodeString(codeBase, codeLength, codeLength | 0xa).intern(),Const.DEFAULT_CODE);

            if(hasPermissions(arr)){
                // A single PERMISSION_GRANTED entry is reported and no system dialog is shown.
                onComplete(code,arr,new int[]{PackageManager.PERMISSION_GRANTED});
            }else {
                // The activity stays open until the system calls onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, arr,code);
            }
        } else
        {//如果 意图为空，则不处理
            // No result is sent, so the caller's callback is never called.
            finish();
        }
    }

    //请求码匹配时，把权限请求的结果传给回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under other request codes are dropped: no bundle is sent and the activity stays
        // open.
        if(requestCode == Const.DEFAULT_CODE) {
            onComplete(requestCode,permissions,grantResults);
        }
    }



}
