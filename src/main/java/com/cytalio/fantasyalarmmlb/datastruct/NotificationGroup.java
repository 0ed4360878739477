/*
 * One notification with its id, date, read flag and the players it concerns.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

import java.util.ArrayList;

public class NotificationGroup {
    public String NotificationID = "";
    public String Date = "";
    public int Read = 0;
    public ArrayList<Player> Players;


    /**
     * Players starts unset, so it must be assigned before this is called.
     */
    public int getPlayerCount()
    {
        return Players.size();
    }
}
