/*
 * Adapts a list of AppInfo objects to list rows, each inflated from layoutResId with its child
 * views cached in an ItemViewHolder set as the view tag. getView fills the icon (placeholder, then
 * cache, then download), action label, name, summary and size, picks button icons and texts from
 * install state and adType, and wires listeners: one AppActionListener shared by both buttons, and
 * a DetailClickListener on the row whose type comes from displayMode. A header branch for position
 * 0 exists, but showHeader is false after construction.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.Public.ResourceUtil;
import com.solsalio.View.resources.ActionIds;
import com.solsalio.View.resources.PlaceholderIds;
import com.solsalio.ads.AdListener;
import com.solsalio.model.AppInfo;

import java.util.List;

/**
 * 应用列表的Adapter。
 *
 */
public final class AppListAdapter extends ArrayAdapter {
    private int layoutResId; // Layout resource of each list item.

    public AdListener listener = null;
    boolean enabled = false;
    /**
     * When true, position 0 shows the header layout in place of an item row.
     */
    private boolean showHeader;
    private View headerView;
    Context context;
    /**
     * Chooses the click type handed to DetailClickListener; see the switch at the end of getView.
     */
    int displayMode;
    int lastPosition;

    public AppListAdapter(Context context, List items, int layout_id, int displayMode) {
        // getView does not use this built-in layout; rows come from layoutResId or the header
        // layout.
        super(context, android.R.layout.simple_list_item_checked, items);
        this.context = context;
        this.layoutResId = layout_id;
        this.showHeader = false;
        this.displayMode = displayMode;
        lastPosition = 0;
    }

    @Override
    public final long getItemId(int position) {
        // Items must be AppInfo; the id is the app's own id, not the position.
        AppInfo row = (AppInfo) this.getItem(position);
        return row.id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (showHeader && position == 0) {
            // The header view is inflated once and reused.
            if (headerView == null) {
                ResourceUtil.init(context);
                convertView = inflater.inflate(ResourceUtil.getLayoutId("exchange_recom_header"), null);
                headerView = convertView;
            } else
                convertView = headerView;
        } else {

            ItemViewHolder holder;
            // A recycled view without a holder tag, such as the header view, is not reused for an
            // item row, and a fresh row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {

                // Passing parent with attachToRoot false applies the parent's layout params
                // without adding the row to it; the list attaches it itself.
                convertView = inflater.inflate(layoutResId, parent, false);

                // holds the view objects
                holder = new ItemViewHolder();
                ResourceUtil.init(context);
                holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getId("exchange_icon"));
                ResourceUtil.init(context);
                holder.openType = (TextView) convertView.findViewById(ResourceUtil.getId("exchange_open_type"));
                ResourceUtil.init(context);
                holder.name = (TextView) convertView.findViewById(ResourceUtil.getId("exchange_name"));
                ResourceUtil.init(context);
                holder.description = (TextView) convertView.findViewById(ResourceUtil.getId("exchange_des"));

                ResourceUtil.init(context);
                holder.size = (TextView) convertView.findViewById(ResourceUtil.getId("exchange_size0"));
                ResourceUtil.init(context);
                holder.downloadButton = (ImageButton) convertView.findViewById(ResourceUtil.getId("exchange_download_btn"));
                ResourceUtil.init(context);
                holder.actionButton = (Button) convertView.findViewById(ResourceUtil.getId("exchange_ad_action_btn"));

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            AppInfo current_app = (AppInfo) this.getItem(position);

            // The placeholder is set first so a recycled row never shows the previous app's icon
            // while the new one loads.
            if (holder.icon != null)
                holder.icon.setImageDrawable(context.getResources().getDrawable(PlaceholderIds.getPlaceholderId(context)));

            // Try loading icon from cache.
            if (holder.icon != null) {

                // A cache hit is shown at once; on a miss ImageDownloader fetches iconUrl into the
                // same ImageView.
                Drawable drawable = NetworkHelper.loadCachedDrawable(context, current_app.iconUrl);

                if (drawable != null)
                    holder.icon.setImageDrawable(drawable);
                else
                    new ImageDownloader(context, holder.icon, current_app.iconUrl, true).start();
            }

            if (holder.openType != null) {
                // Label order: openable gives the open text, adType 2, 3 or 4 the browse text,
                // otherwise the download text.
                if (current_app.openable) { // open flag
                    holder.openType.setText(ActionIds.getOpenActionId(context));
                } else if (current_app.adType == 3 || current_app.adType == 2 || current_app.adType == 4) {
                    holder.openType.setText(ActionIds.getBrowseActionId(context));
                } else {
                    holder.openType.setText(ActionIds.getDownloadActionId(context));
                }

                // A non-empty actionText replaces the label only for non-openable apps. Example:
                // openable false, adType 3, actionText "" keeps the browse text.
                if (!current_app.openable && current_app.actionText != null && current_app.actionText.length() != 0)
                    holder.openType.setText(current_app.actionText);
            }

            if (holder.name != null) // name
            {
                holder.name.setText(current_app.name);
            }

            if (holder.description != null) // description
            {
                holder.description.setText(current_app.summary);
            }
            if (AppConfig.showSize) {
                if (holder.size != null) {
                    holder.size.setText(InstallRecordUtil.formatSize(context, current_app.size));
                }
            } else {
                if (holder.size != null) {
                    holder.size.setVisibility(View.GONE); //不顯示檔案size大小
                }
            }

            // One listener instance serves both buttons of this row and carries the row's app and
            // position.
            AppActionListener actionListener = new AppActionListener(this, current_app, position);

            if (holder.downloadButton != null) {
                // Unlike the label above, which reads openable, the button state comes from
                // checking whether packageName is installed on the device.
                if (DeviceUtil.isInstalled(current_app.packageName, context)) {
                    ResourceUtil.init(context);
                    holder.downloadButton.setImageResource(ResourceUtil.getDrawableId("exchange_icon_open"));
                } else if (current_app.adType == 3 || current_app.adType == 2 || current_app.adType == 4) {
                    ResourceUtil.init(context);
                    holder.downloadButton.setImageResource(ResourceUtil.getDrawableId("exchange_icon_web"));
                } else { // Not installed: show the download icon.
                    ResourceUtil.init(context);
                    holder.downloadButton.setImageResource(ResourceUtil.getDrawableId("exchange_icon_download"));
                }
                holder.downloadButton.setOnClickListener(actionListener);
            }

            if (holder.actionButton != null) {
                // Same three-way choice as the icon above: installed, then adType 2, 3 or 4, then
                // download.
                if (DeviceUtil.isInstalled(current_app.packageName, context)) {
                    holder.actionButton.setText(ActionIds.getOpenActionId(context));
                } else if (current_app.adType == 3 || current_app.adType == 2 || current_app.adType == 4) {
                    holder.actionButton.setText(ActionIds.getBrowseActionId(context));
                } else { // Not installed: show the download text.
                    holder.actionButton.setText(ActionIds.getDownloadActionId(context));
                }
                holder.actionButton.setOnClickListener(actionListener);
            }

            // Choose the dialog type of the item click by the display mode.
            int type = 3;
            // displayMode 0, 1, 4, 5 and 6 give 3; 7 and 9 give 2; 8 gives 1; any other value
            // keeps the default 3. Example: ListViewController passes 8, so its rows use type 1.
            switch (displayMode) {
                case 0:
                case 1: {

                    type = 3;

                    break;

                }

                case 4:
                case 5:
                case 6: {

                    type = 3;
                    break;
                }

                case 7: {

                    type = 2;

                    break;
                }

                case 8: {

                    type = 1;

                    break;
                }

                case 9: {

                    type = 2;

                    break;
                }
            }

            // Set on every bind so a recycled row never keeps the previous app's click listener.
            convertView.setOnClickListener(new DetailClickListener(this, current_app, type, position));
        }

        // Returns either the shared header view or the bound item row.
        return convertView;
    }
}
