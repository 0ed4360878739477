/*
 * Two parallel enums list the supported league providers, one by display name and one by short
 * key. The static methods turn each enum into a String array in declaration order, so entry i in
 * one array pairs with entry i in the other. Both enums hold eight constants, and adding or
 * reordering one without the other breaks that pairing.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

public class FALeague {
    public enum League {
        Yahoo,
        ESPN,
        CBS,
        RTSports,
        FanTrax,
        FleaFlicker,
        NFBC,
        OnRoto
    }

    public enum LeagueKey {
        Y,
        E,
        C,
        RT,
        FT,
        FF,
        NF,
        O
    }

    public static String[] getLeagueArray() {
        String[] s = new String[League.values().length];
        int i = 0;

        for (League lg : League.values()) {
            s[i++] = lg.name();
        }
        return s;
    }

    public static String[] getLeagueKeyArray() {
        String[] s = new String[LeagueKey.values().length];
        int i = 0;

        for (LeagueKey lg : LeagueKey.values()) {
            s[i++] = lg.name();
        }
        return s;
    }
}
