/*
 * Feeds an expandable list in which each group row is a Country and each child row is one of that
 * country's servers, read directly from the given list on every call. Group and child views are
 * reused when the list view passes one in and are rebound each time. Bound views show a name, a
 * flag, a selected or unselected check and, for servers, a latency icon. Taps are not handled
 * here: a row tap or an arrow tap is forwarded to the ExpandableListener with the row's positions.
 */
package com.bridazo.neon.screens.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.neon.R;
import com.bridazo.neon.model.proxy.Country;
import com.bridazo.neon.model.proxy.Server;
import com.bridazo.neon.utils.Utility;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Callback the adapter reports taps to; the adapter itself changes no selection or expansion
     * state.
     */
    interface ExpandableListener {
        /**
         * childPosition is -1 when a country row was tapped and the server's index within that
         * country otherwise; selected is the tapped item's state at the moment of the tap.
         */
        void clickItem(int groupPosition, int childPosition, boolean selected);
        /**
         * isExpanded is the group's state when its row was last bound, so the listener learns the
         * state before the tap.
         */
        void expandGroupEvent(int groupPosition, boolean isExpanded);
    }
    private ExpandableListener mExpandableListener;

    private Context mContext;
    /**
     * Read live by every getter, so changes to this list or to a country's servers reach the
     * screen only after notifyDataSetChanged.
     */
    private List<Country> countries;

    ExpandableAdapter(Context context, ExpandableListener expandableListener, List<Country> countries) {
        this.mContext = context;
        this.countries = countries;
        this.mExpandableListener = expandableListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.countries.get(groupPosition).getServers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, so the second server of every country gets id 1.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final Server server = (Server) getChild(groupPosition, childPosition);

        // A recycled view is reused as is; every widget below is set again so no text or image
        // from its previous row remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_server, null);
        }

        TextView tvServerName = convertView.findViewById(R.id.tvServerName);
        ImageView ivFlag = convertView.findViewById(R.id.ivFlag);
        ImageView ivCheck = convertView.findViewById(R.id.ivCheck);
        ImageView ivLatency = convertView.findViewById(R.id.ivLatency);
        // For example, a server with city "Paris" and id 3 shows "Paris 3". Its flag comes from
        // the drawable named "ic_" plus the locale, and its latency icon from "ic_latency_" plus
        // the latency, so a latency of 2 looks up "ic_latency_2".
        tvServerName.setText(server.getCity() + " " + server.getId());
        ivFlag.setImageDrawable(Utility.getDrawable(mContext, "ic_" + server.getLocale()));
        ivLatency.setImageDrawable(Utility.getDrawable(mContext, "ic_latency_" + server.getLatency()));
        if (server.isSelected()) {
            ivCheck.setImageResource(R.drawable.ic_selected);
        } else {
            ivCheck.setImageResource(R.drawable.ic_not_selected);
        }
        // The listener is set again on each bind because the view may have belonged to another
        // row. isSelected is read when the tap happens, not when the row is bound.
        convertView.setOnClickListener(v -> {
            mExpandableListener.clickItem(groupPosition, childPosition, server.isSelected());
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.countries.get(groupPosition).getServers().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return this.countries.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.countries.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Country country = (Country) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_country, null);
            }
        }

        // The country layout reuses the id tvServerName for the country name.
        TextView tvCountryName = convertView.findViewById(R.id.tvServerName);
        ImageView ivFlag = convertView.findViewById(R.id.ivFlag);
        ImageView ivArrow = convertView.findViewById(R.id.ivArrow);
        ImageView ivCheck = convertView.findViewById(R.id.ivCheck);
        RelativeLayout rlArrow = convertView.findViewById(R.id.rlArrow);

        // Countries with no servers lose the arrow, so they offer no expand control.
        if (country.getServers().isEmpty()) {
            rlArrow.setVisibility(View.GONE);
        } else {
            rlArrow.setVisibility(View.VISIBLE);
        }

        tvCountryName.setText(country.getName());
        ivFlag.setImageDrawable(Utility.getDrawable(mContext, "ic_" + country.getLocale()));

        if (isExpanded) {
            ivArrow.setImageResource(R.drawable.ic_drop_up);
        } else {
            ivArrow.setImageResource(R.drawable.ic_drop_down);
        }

        if (country.isSelected()) {
            ivCheck.setImageResource(R.drawable.ic_selected);
        } else {
            ivCheck.setImageResource(R.drawable.ic_not_selected);
        }

        // Passing -1 as the child position tells the listener that the country itself was tapped,
        // not one of its servers.
        convertView.setOnClickListener(v -> {
            mExpandableListener.clickItem(groupPosition, -1, country.isSelected());
        });

        // Only the arrow reports expansion; a tap elsewhere on the row goes to clickItem instead.
        ivArrow.setOnClickListener(v -> {
            mExpandableListener.expandGroupEvent(groupPosition, isExpanded);
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declares ids stable even though both group and child ids are positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every server row is reported as selectable.
        return true;
    }
}
