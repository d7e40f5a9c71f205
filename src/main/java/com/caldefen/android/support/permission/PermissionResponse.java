/*
 * Wraps the permission names and grant codes reported for one request, answers whether every
 * permission was granted, and formats them as text.
 */
package com.caldefen.android.support.permission;

import android.content.pm.PackageManager;

/**
 * 用来封装权限请求的结果信息和对应的权限字符串
 */

public class PermissionResponse
{

    private static final byte[] encodedBytes = {90, 14, 33, -38, 0x1a, -26, -12};

    private static int decodeKey = 0x6d;

    /**
     * Stored by reference from the constructor, so later changes to the caller's array show here.
     */
    int[] mGrantResult;
    private String[] mPermission;
    int mRequestCode;

    // 从内置的字节表解码字符串
    private static String decodeString(int index, int length, int base)
    {
        // Emits length + 2 bytes starting at base * 12 + 32, adding each following table entry,
        // read from entry index * 2 + 4 onward.
        int size = length + 2;
        int position = index * 2 + 4;
        byte[] data = encodedBytes;
        int current = base * 12 + 32;
        byte[] out = new byte[size];
        int count = -1;
        int last = size - 1;
        if (data == null)
        {
            current = last + position;
            position++;
            count = -1;
        }
        while (true)
        {
            count++;
            out[count] = (byte) current;
            if (count == last)
            {
                return new String(out, 0);
            }
            current += data[position];
            position++;
        }
    }

    public PermissionResponse(String[] permission, int[] grantResult)
    {
        mPermission = permission;
        mGrantResult = grantResult;
    }

    public int[] getGrantResult()
    {
        return mGrantResult;
    }

    public String[] getPermission()
    {
        return mPermission;
    }


    public boolean isGranted()
    {
        boolean granted = false;
        // Returns true only for a non-empty array whose entries are all PERMISSION_GRANTED; null,
        // empty or any denial gives false. A one-entry granted array therefore counts as fully
        // granted whatever the permission count.
        if (mGrantResult != null && mGrantResult.length > 0)
        {
            for (int i = 0; i < mGrantResult.length; i++)
            {
                if (mGrantResult[i] != PackageManager.PERMISSION_GRANTED)
                {
                    return granted;
                }
            }
            return true;
        } else
        {
            return granted;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder messageBuilder = new StringBuilder();

        if (mPermission != null)
        {
            int index = 0;
            for (String p : mPermission)
            {
                if (messageBuilder.length() > 0)
                {
                    // decodeKey & 3 is 1, so this call is decodeString(1, 0, 1), a two-byte string
                    // placed before every entry but the first.
                    messageBuilder.append((new StringBuilder())
                            .append(decodeString((decodeKey & 3),
                                    (decodeKey & 3) - 1,
                                    ((decodeKey & 3) - 1) + 1).intern()).toString());
                } else
                {
                    messageBuilder.append((new StringBuilder()));
                }
                // Each entry is the permission, then the three-byte result of decodeString(0, 1,
                // 0), then the grant code at the same index.
                messageBuilder.append(p + decodeString(0, 1, 0).intern());

                if (mGrantResult != null)
                {
                    try
                    {
                        // When mGrantResult is shorter than mPermission, the out-of-range read
                        // throws and is swallowed, so that entry ends without a code.
                        messageBuilder.append("" + mGrantResult[index]);
                    } catch (Exception e)
                    {
                    }
                }
                index++;
            }
        }
        return messageBuilder.toString();
    }
}
