package com.caldefen.android;

/**
 * A threat kept in the database; a is set once the server has the threat info.
 */
public class ThreatRecord {

    public int id;
    public boolean a;
}
