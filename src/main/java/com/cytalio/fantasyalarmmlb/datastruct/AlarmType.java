/*
 * Plain holder for one alarm kind's id, name and subscription flag, each starting with a default
 * value.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

public class AlarmType {
    public int alarmId = 0;
    public String alarmName = "";
    public Boolean subscribed = false;
}
