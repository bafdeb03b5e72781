/*
 * Shows each AppShareInfo of the given list as a row with its icon and name. onCreateViewHolder
 * inflates item_share_app, and the holder looks up its two views once. onBindViewHolder then fills
 * those views from the item at the position and sets a click that starts that item's intent from
 * the activity. The list is kept as given, so a later change to it shows only after the
 * RecyclerView is notified.
 */
package com.ixtatra.funnyvoice.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.obj.AppShareInfo;

import java.util.List;

/**
 * One row for each app that takes the shared audio; a tap sends it to that app.
 */
public class AdapterShareApp extends RecyclerView.Adapter<AdapterShareApp.ShareAppViewHolder> {
    /**
     * Used both to inflate the rows and to start the chosen app's intent.
     */
    private final Activity activity;
    private final List<AppShareInfo> apps;

    public AdapterShareApp(Activity activity, List<AppShareInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ShareAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout's params apply.
        return new ShareAppViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_share_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareAppViewHolder holder, int position) {
        AppShareInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getName());
        // The listener is set again on every bind and replaces the one left by the row's previous
        // item, so a reused row always starts the intent of the item it shows now.
        holder.itemView.setOnClickListener(v -> activity.startActivity(app.getIntent()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ShareAppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ShareAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
