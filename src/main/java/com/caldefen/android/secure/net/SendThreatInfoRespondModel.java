/*
 * Plain holder of a single public String field, with no logic.
 */
package com.caldefen.android.secure.net;

/**
 * The threat info post's answer: a holds the result code as decimal text.
 */
public class SendThreatInfoRespondModel {

    public String a;
}
