/*
 * Player entry used by the tracker and alarm lists; every text field starts as an empty string
 * rather than null.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

public class Player {

    public String PlayerID = "";
    public String PlayerName = "";
    public String PlayerLeague = "";
    public String Summary = "";
    public String Message = "";
    public String ApiMessage = "";
    public String Advice = "";
}
