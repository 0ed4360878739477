/*
 * Player record whose natural order is surname, then first name.
 */
package com.cytalio.fantasyalarmmlb.datastruct;

public class MLBPlayer implements Comparable<MLBPlayer>{
    public String ID = "";
    public String League = "";
    public String Sport = "";
    public String FirstName = "";
    public String Surname = "";
    public String Team = "";
    public String Position = "";
    public String StatsPosition = "";
    public String Active = "";
    public String Injured = "";
    public String InjuryDetail = "";

    @Override
    public int compareTo(MLBPlayer another) {
        // Order by surname, then by first name
        int last = this.Surname.compareTo(another.Surname);

        // The comparison is case-sensitive: "Smith, Al" sorts before "Smith, Bo", and "adams"
        // sorts after "Zane" because lowercase letters have higher code points. Fields start as
        // "", so an unset name sorts first, while a null one throws.
        return last == 0 ? this.FirstName.compareTo(another.FirstName) : last;
    }
}
