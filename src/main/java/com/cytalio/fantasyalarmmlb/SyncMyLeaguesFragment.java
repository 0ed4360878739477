/*
 * Lists the league providers from FALeague and turns a tapped row into an import URL, which the
 * host SyncMyLeaguesActivity opens in a new fragment. onCreate reads the stored login and shows a
 * progress dialog, and onCreateView builds the list and then dismisses that dialog, so the dialog
 * must exist before the view is made. The row index is the only link between a display name and
 * its key, so this relies on FALeague's two arrays keeping the same order.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elberen.common.FragmentBase;
import com.elberen.common.SettingsHelper;
import com.cytalio.fantasyalarmmlb.datastruct.FALeague;

public class SyncMyLeaguesFragment extends FragmentBase {

    private String[] mLeagueList;
    private ProgressDialog mDialog;
    private String mUser;

    public SyncMyLeaguesFragment() {
        // Names come from the League enum in declaration order, and each index must line up with
        // getLeagueKeyArray.
        mLeagueList = FALeague.getLeagueArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUser = SettingsHelper.getString(getActivity(), "userlogin_key", "m@e");
        // The dialog is indeterminate and cannot be cancelled, so it stays up until onCreateView
        // dismisses it.
        mDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {

        View root = inflater.inflate(R.layout.sync_my_leagues_view, null);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_list_item_1, mLeagueList) {
            // Forces black row text whatever the theme's default text colour is.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };

        ListView listview = (ListView) root.findViewById(R.id.syncLeagueListView);
        listview.setAdapter(arrayAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same index into the key array; for example, row 3 shows the fourth
                // league name and yields key "RT".
                String key = FALeague.getLeagueKeyArray()[position];
                setLeague(key);
            }
        });

        mDialog.dismiss();

        return root;
    }

    /**
     * For keys Y and RT the addFrom value gets "?addSingle=Y" appended, so "RT" becomes
     * "RT?addSingle=Y", while keys such as "E" pass unchanged. The login is URI-encoded so
     * characters like @ survive in the query string. The cast below requires the host activity to
     * be a SyncMyLeaguesActivity.
     */
    private void setLeague(String code) {
        String s;
        if (code.contentEquals("Y") || code.contentEquals("RT"))
            s = code + "?addSingle=Y";
        else
            s = code;

        String url =
                "http://api.example/partnerStart?email=" + Uri.encode(mUser) + "&isMobile=Y&sport=mlb&addFrom=" + s;

        ((SyncMyLeaguesActivity) getActivity()).addFragmentToStack(url);
    }

}
