/*
 * Pairs a team key with its display name; both fields are public and can be changed.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

public class MLBTeam {
    public String key;
    public String name;

    public MLBTeam(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
