/*
 * Backs a list of players that can be narrowed by position and by a search string, with an add
 * button on each row that hands the chosen player to AddPlayersAdapterCallback. The full list is
 * kept as given, and each filter method clears and refills a separate filtered list. getCount,
 * getItem and getView all read only that filtered list. The filtered list starts empty, so nothing
 * shows until a filter method runs, and no filter method calls notifyDataSetChanged, so the caller
 * must do that afterwards.
 */
package com.cytalio.fantasyalarmmlb.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cytalio.fantasyalarmmlb.R;
import com.cytalio.fantasyalarmmlb.datastruct.MLBPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPlayersAdapter extends BaseAdapter {
    /**
     * playerList is the caller's list, held by reference; filteredPlayerList belongs to this
     * adapter and is rebuilt by each filter call.
     */
    private List<MLBPlayer> playerList,filteredPlayerList;
    private LayoutInflater inflater;
    private AddPlayersAdapterCallback callback;


    public AddPlayersAdapter(Context context, List<MLBPlayer> player, AddPlayersAdapterCallback addPlayersCallback) {
        this.inflater = LayoutInflater.from(context);
        this.playerList = player;
        filteredPlayerList = new ArrayList<>();
        this.callback = addPlayersCallback;
    }

    public void setFilter(String filterBy)
    {
         filteredPlayerList.clear();
         // "ALL" is a literal marker; any other value must equal Position exactly, case included,
         // so "ss" does not match "SS".
         if(filterBy.equals("ALL"))
         {
            filteredPlayerList.addAll(playerList);
         }else{
             for(MLBPlayer player : playerList)
            {
                   if(player.Position.equals(filterBy))
                   {
                     filteredPlayerList.add(player);
                   }
            }
         }
    }

    /**
     * Matches are case-insensitive substrings of the first name, the surname, both name orders
     * joined by a space, or the team. For example, "lee ken" matches Surname "Lee" and FirstName
     * "Ken" through the "Surname FirstName" form. An empty search matches every player in the
     * chosen position. Results keep playerList order and are not sorted, and search must not be
     * null.
     */
    public void setFilter(String filterBy, String search)
    {
        filteredPlayerList.clear();
        if(filterBy.equals("ALL"))
        {
            for(MLBPlayer player : playerList)
            {
                if(player.FirstName.toLowerCase().contains(search.toLowerCase()) || player.Surname.toLowerCase().contains(search.toLowerCase())
                        || (player.Surname + " " + player.FirstName).toLowerCase().contains(search.toLowerCase())
                        || (player.FirstName + " " + player.Surname).toLowerCase().contains(search.toLowerCase())
                        || player.Team.toLowerCase().contains(search.toLowerCase()))
                {
                    filteredPlayerList.add(player);
                }

            }
        }else{
            for(MLBPlayer player : playerList)
            {
                if(player.Position.equals(filterBy))
                {
                    if(player.FirstName.toLowerCase().contains(search.toLowerCase())
                            || player.Surname.toLowerCase().contains(search.toLowerCase())
                            || (player.Surname + " " + player.FirstName).toLowerCase().contains(search.toLowerCase())
                            || (player.FirstName + " " + player.Surname).toLowerCase().contains(search.toLowerCase())
                            || player.Team.toLowerCase().contains(search.toLowerCase()))
                    {
                        filteredPlayerList.add(player);
                    }

                }
            }
        }
    }

    /**
     * Applies the same name and team test across all positions, then sorts the matches by surname
     * and first name through MLBPlayer.compareTo.
     */
    public void searchFilter(String search)
    {
        filteredPlayerList.clear();
        for(MLBPlayer player : playerList)
        {
            if(player.FirstName.toLowerCase().contains(search.toLowerCase()) || player.Surname.toLowerCase().contains(search.toLowerCase())
                    || (player.Surname+" "+player.FirstName).toLowerCase().contains(search.toLowerCase())
                    || (player.FirstName+" "+player.Surname).toLowerCase().contains(search.toLowerCase())
                    || player.Team.toLowerCase().contains(search.toLowerCase()))
            {
                filteredPlayerList.add(player);
            }
        }
        Collections.sort(filteredPlayerList);
    }

    public void setSubfilter(String filterBy)
    {

    }
    @Override
    public int getCount() {
        return filteredPlayerList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredPlayerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The listener is attached once per inflated row and reads the position from the button
        // tag at click time, because a recycled row later shows other positions.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addplayers_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.teamTextView = (TextView) convertView.findViewById(R.id.teamTextView);
            viewHolder.addButton = (Button) convertView.findViewById(R.id.addButton);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This checks the full list, not the filtered one.
                    if (playerList.isEmpty())
                        return;

                    int pos = (Integer)v.getTag();
                    // Indexes the filtered list as it stands at click time, so the caller must
                    // refresh the view after each filter change to keep tags and entries in step.
                    MLBPlayer p = filteredPlayerList.get(pos);
                    callback.addPlayers(p);

                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
            // Clears the old text before the recycled row is bound again.
            viewHolder.nameTextView.setText("");
            viewHolder.teamTextView.setText("");
        }

        // Binds the entry at this position in the filtered list; the tag set here is what the add
        // button's listener reads.
        if (!playerList.isEmpty()) {
            MLBPlayer p = filteredPlayerList.get(position);
            // Shows the name as "Surname, FirstName", for example "Lee, Ken", and the second line
            // as team and stats position, for example "ABC - SS".
            viewHolder.nameTextView.setText(p.Surname + ", " + p.FirstName);
            viewHolder.teamTextView.setText(p.Team + " - " + p.StatsPosition);
            viewHolder.addButton.setTag(position);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView nameTextView;
        TextView teamTextView;
        Button addButton;
    }

    /**
     * Implemented by the host to receive the player whose add button was pressed.
     */
    public interface AddPlayersAdapterCallback {
        public void addPlayers(MLBPlayer player);
    }
}
