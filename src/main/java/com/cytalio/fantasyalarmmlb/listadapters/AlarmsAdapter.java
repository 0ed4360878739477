/*
 * Renders alarm history grouped by day. Each list item pairs a key string with the notification
 * groups under it, shown as a formatted header followed by one nested block per group and one line
 * per player inside each block. Child layouts are inflated on every bind, so a recycled row has
 * its header and container cleared first. A player line with advice becomes clickable, and the
 * premium setting read at bind time decides whether a click opens AdviceActivity or shows an
 * upgrade dialog that can lead to PurchasePremiumActivity.
 */
package com.cytalio.fantasyalarmmlb.listadapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elberen.common.SettingsHelper;
import com.elberen.common.TimeUtility;
import com.cytalio.fantasyalarmmlb.AdviceActivity;
import com.cytalio.fantasyalarmmlb.PurchasePremiumActivity;
import com.cytalio.fantasyalarmmlb.R;
import com.cytalio.fantasyalarmmlb.datastruct.NotificationGroup;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class AlarmsAdapter extends BaseAdapter {
    private Context mContext;
	private LayoutInflater inflater;
	/**
	 * An ordered list of pairs: each key goes to the date formatter for the header, and each value
	 * holds the groups shown under it.
	 */
	private List<AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>>> alarms;
	
	public AlarmsAdapter(Context context, List<AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>>> alarmArray){
		alarms = alarmArray;
		inflater = LayoutInflater.from(context);
        mContext = context;

	}
	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Premium users go straight to the advice screen, with the text passed in the "advice" extra;
     * everyone else gets a newly built upgrade dialog.
     */
    private void handleNewsItemClick(View v, boolean isPremium, String adv) {
        if (isPremium == false) {
            alertDialog().show();
        } else {
            Intent intent = new Intent(mContext, AdviceActivity.class);
            intent.putExtra("advice", adv);
            mContext.startActivity(intent);
        }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.alarms_cell, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headerTextView = (TextView)convertView.findViewById(R.id.headerTextView);
			viewHolder.containerView = (ViewGroup)convertView.findViewById(R.id.containerView);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
			viewHolder.headerTextView.setText("");
			// Without this, the previous item's group blocks would remain and the new ones would
			// be appended after them.
			viewHolder.containerView.removeAllViews();
		}
		
		if(!alarms.isEmpty()){
			AbstractMap.SimpleEntry<String, ArrayList<NotificationGroup>> content = alarms.get(position);
			viewHolder.headerTextView.setText(TimeUtility.MLBAlarmDateFormatter(content.getKey()));
			
			ArrayList<NotificationGroup> notificationArray = content.getValue();
			// One inflated block per group, holding its time and its own list of player lines.
			for(int x=0;x<notificationArray.size();x++)
            {
				NotificationGroup group = notificationArray.get(x);
				
				ViewGroup v = (ViewGroup)inflater.inflate(R.layout.alarm_cell_subview,null);
				TextView timeTextview = (TextView)v.findViewById(R.id.timeTextView);
				timeTextview.setText(TimeUtility.MLBAlarmTimeFormatter(group.Date));
                // There is one caret per group block, shared by all the player lines inside it.
                Button rightCaret = (Button)v.findViewById(R.id.button_right_caret);

				ViewGroup subContainer = (ViewGroup)v.findViewById(R.id.subContainer);
                for(int y=0;y<group.Players.size();y++){
                    ViewGroup w = (ViewGroup)inflater.inflate(R.layout.alarm_cell_subview2,null);
					TextView alarmContent = (TextView)w.findViewById(R.id.contentTextView);
                    String bold =  group.Players.get(y).PlayerName;
					String text =   bold + " "+group.Players.get(y).ApiMessage;

                    SpannableStringBuilder spb = new SpannableStringBuilder(text);
                    // The text begins with the name, so indexOf returns 0 and the span covers
                    // exactly the name; for example, "Ken Lee" plus " placed on IL" bolds
                    // characters 0 to 6.
                    spb.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(bold), bold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					alarmContent.setText(spb);
                    // Read once per player line and captured by the listeners, so a later purchase
                    // takes effect only when the row is bound again.
                    final boolean isPremium = SettingsHelper.getBoolean(mContext, "premium_key", false);
                    // The literal string "null", in any case, marks a player with no advice; such
                    // lines get no click listener and leave the caret as it is.
                    if (!group.Players.get(y).Advice.equalsIgnoreCase("null")) {
                        final String adv = group.Players.get(y).Advice;
                        alarmContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleNewsItemClick(v, isPremium, adv);
                            }
                        });

                        rightCaret.setVisibility(View.VISIBLE);
                        // Each player with advice replaces the caret's listener, so the caret
                        // opens the advice of the last such player in the group.
                        rightCaret.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleNewsItemClick(v, isPremium, adv);
                            }
                        });
                    }

                    // Non-premium users see a red caret whether or not any advice exists.
                    if (isPremium == false) {
                        rightCaret.setTextColor(Color.RED);
                    }
					subContainer.addView(w);
				}

				viewHolder.containerView.addView(v);
			}

		
		}
		return convertView;
	}
 
    /**
     * Builds a new dialog on each call; "No Thanks" does nothing beyond the dismissal that
     * AlertDialog buttons perform by default.
     */
    private AlertDialog alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Advice").setMessage("Expert Advice Available - Upgrade Today To View!")
                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("Purchase", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, PurchasePremiumActivity.class);
                mContext.startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

	/**
	 * Caches the header and the container that getView refills on each bind.
	 */
	static class ViewHolder{
        TextView headerTextView;
        ViewGroup containerView;
	}
}
