/*
 * Shows tracked players with a delete button on each row; pressing it reports that row's position
 * to PlayerTrackerCallback. The adapter holds the caller's list and never changes it, so the
 * callback must remove the player and refresh the list itself. Each row's icon shows a lock for
 * players in a league other than FA and a delete icon for FA players.
 */
package com.cytalio.fantasyalarmmlb.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalio.fantasyalarmmlb.R;
import com.cytalio.fantasyalarmmlb.datastruct.Player;

import java.util.ArrayList;

public class PlayerTrackerAdapter extends BaseAdapter {

    private ArrayList<Player> playerList;
    private LayoutInflater inflater;
    private PlayerTrackerCallback callback;

    public PlayerTrackerAdapter(Context context, ArrayList<Player> player, PlayerTrackerCallback playerCallback) {
        this.inflater = LayoutInflater.from(context);
        this.playerList = player;
        this.callback = playerCallback;
    }

    @Override
    public int getCount() {
        return playerList.size();
    }

    @Override
    public Object getItem(int position) {
        return playerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the caller's list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playertracker_cell, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.imgDeleteIcon = (ImageView) convertView.findViewById(R.id.imgDeleteIcon);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.playerName);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag is set to the position in getView, and reading it at click time
                    // keeps recycled rows correct. The position is sent for every row, whichever
                    // icon that row shows.
                    callback.deletePlayers(Integer.valueOf(v.getTag().toString()));
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.nameTextView.setText("");

        }

        if (!playerList.isEmpty()) {
            Player p = playerList.get(position);
            viewHolder.nameTextView.setText(p.PlayerName);
            viewHolder.deleteButton.setTag(position);
            // The match is case-insensitive: "fa" and "FA" get the delete icon, and any other
            // value, including "", gets the lock.
            if (!p.PlayerLeague.equalsIgnoreCase("FA"))
                viewHolder.imgDeleteIcon.setImageResource(R.drawable.lock_icon);
            else
                viewHolder.imgDeleteIcon.setImageResource(R.drawable.delete);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imgDeleteIcon;
        TextView nameTextView;
        Button deleteButton;
    }

    /**
     * Implemented by the host, which receives the position of the row whose delete button was
     * pressed.
     */
    public interface PlayerTrackerCallback {
        public void deletePlayers(int position);
    }

}
