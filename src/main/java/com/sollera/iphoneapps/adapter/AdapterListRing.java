/*
 * RecyclerView adapter that shows ringtone names for MainActivity. Tapping a row plays it through
 * the shared ThePlayer, and the option button hands the ringtone to activity.showOption. The
 * adapter keeps the list it is given and setListRing edits that same object, so the caller's list
 * changes with it.
 */
package com.sollera.iphoneapps.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollera.iphoneapps.MainActivity;
import com.sollera.iphoneapps.R;
import com.sollera.iphoneapps.ThePlayer;
import com.sollera.iphoneapps.model.Ringtone;

import java.util.List;

public class AdapterListRing extends RecyclerView.Adapter<AdapterListRing.Holder> {
    private final MainActivity activity;
    private final List<Ringtone> listRing;

    /**
     * The recyclerView argument is not kept.
     */
    public AdapterListRing(MainActivity activity, List<Ringtone> listRing, RecyclerView recyclerView) {
        this.activity = activity;
        this.listRing = listRing;
    }

    public void setListRing(List<Ringtone> list) {
        // Clears before copying, so passing the adapter's own list would leave it empty.
        listRing.clear();
        listRing.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ring, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Ringtone ring = listRing.get(position);
        holder.name.setText(ring.getName());
        // Listeners are replaced on every bind, so a recycled holder always acts on the ringtone
        // now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThePlayer.getInstance().play(activity, ring);
            }
        });
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showOption(ring);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listRing.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View option;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            // The typeface is applied once per holder at creation rather than on each bind.
            name.setTypeface(activity.getTypeface());
            option = view.findViewById(R.id.btn_option);
        }
    }
}
