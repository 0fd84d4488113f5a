/*
 * Builds a dialog presenting one AppInfo: summary as title, developer and name with text prefixes,
 * optional size, description and an icon fetched from iconUrl. The layout is picked by
 * orientation, and every view is found through ResourceUtil by resource name, so both layouts must
 * define the same ids. The confirm button gets a DialogButtonListener carrying the app, position,
 * mode and actionType, and the cancel button gets a CloseClickListener. actionType is also kept in
 * type for getButtonType.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.DeviceUtil;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.Public.InstallRecordUtil;
import com.solsalio.Public.ResourceUtil;
import com.solsalio.model.AppInfo;

/**
 * 顯示App資訊的下載Dialog。
 * 
 *
 */
public final class AppInfoDownloadDialog extends AlertDialog {
    Context context;
    /**
     * Static, so shared by all instances; each constructor call overwrites it with the layout for
     * the current orientation.
     */
    static int layoutRes;

    int type;

    /**
     * actionType is saved as type and later decides getButtonType.
     */
    public AppInfoDownloadDialog(Context parentContext, AppInfo app, int actionType, int position, int mode) {
        super(parentContext);

        this.context = parentContext;
        this.type = actionType;
        setInverseBackgroundForced(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Landscape uses its own layout name; only when isPortrait is true is the plain layout
        // used.
        if (!DeviceUtil.isPortrait(context)) {

            ResourceUtil.init(context);
            layoutRes = ResourceUtil.getLayoutId("exchange_download_dialog_landscape");
        } else {
            ResourceUtil.init(context);
            layoutRes = ResourceUtil.getLayoutId("exchange_download_dialog");
        }

        View dialogView = inflater.inflate(layoutRes, null);
        // Zero spacing on all four sides so the inflated view fills the dialog's content area.
        setView(dialogView, 0, 0, 0, 0);
        ResourceUtil.init(context);
        ((TextView) dialogView.findViewById(ResourceUtil.getId("exchange_download_popup_title"))).setText(app.summary);

        ResourceUtil.init(context);
        ((TextView) dialogView.findViewById(ResourceUtil.getId("exchange_dev"))).setText("开发：" + app.developer);
        ResourceUtil.init(context);
        ((TextView) dialogView.findViewById(ResourceUtil.getId("exchange_appname"))).setText("名称：" + app.name);
        ResourceUtil.init(context);
        TextView appSize = (TextView) dialogView.findViewById(ResourceUtil.getId("exchange_size"));
        // When sizes are disabled the view is removed from the layout instead of being left blank.
        if (AppConfig.showSize) {
            appSize.setText(InstallRecordUtil.formatSize(context, app.size));
        } else {
            appSize.setVisibility(View.GONE);
        }
        ResourceUtil.init(context);
        ((TextView) dialogView.findViewById(ResourceUtil.getId("exchange_des0"))).setText(app.description);
        ResourceUtil.init(context);
        ImageView imageView = (ImageView) dialogView.findViewById(ResourceUtil.getId("exchange_photo"));
        new ImageDownloader(context, imageView, app.iconUrl).start();

        ResourceUtil.init(context);
        Button ok = (Button) dialogView.findViewById(ResourceUtil.getId("exchange_ok"));
        ok.setOnClickListener(new DialogButtonListener(this, app, position, mode, actionType));

        ResourceUtil.init(context);
        Button cancel = (Button) dialogView.findViewById(ResourceUtil.getId("exchange_cancel"));
        cancel.setOnClickListener(new CloseClickListener(this));

        // Applied after setView so the dialog window takes the full height of its parent.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(params);
    }

    /**
     * 依照type決定按鈕的類型。
     * 
     */
    final int getButtonType() {
        // This local shadows the field; the switch reads the field through this.type. Example:
        // actionType 4, 5 or 7 gives 3, and any other value, such as 6, gives 2.
        int type = 0;

        switch (this.type) {
            case 5:
            case 4: {

                type = 3;
                break;
            }
            case 7: {

                type = 3;
                break;
            }
            default: {
                type = 2;
            }
        }
        return type;
    }
}
