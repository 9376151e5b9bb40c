/*
 * Dialog-style screen that offers an update of this app itself, filling its views from the cached
 * main info. On confirm it either installs an already downloaded package or starts a download.
 * showUpdateInfo runs in onCreate and sets the updateInfo that performUpdate later sends with the
 * download request. When no info is cached, it shows an error toast and finishes instead.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.util.AppUtils;

public class UpdateSelfFrame extends MMarketActivity implements View.OnClickListener {
    /**
     * Set only by showUpdateInfo; when it is null the activity has already been told to finish.
     */
    private ExtendedAppItem updateInfo;

    private void showUpdateInfo() {
        AppModule appModule = ((GameApplication) application).getAppModule();
        updateInfo = appModule.getCacheStore().getMainInfo();
        if (updateInfo != null) {
            String formatSize;
            ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.update_self_version, updateInfo.getVersionName()));
            ResultInfo resultInfo = updateInfo.getResultInfo();
            TextView textView;
            // With result info the old size is struck through and a second line shows a new size;
            // without it, a single grayed install-size line is shown and the new-size view is
            // hidden.
            if (resultInfo != null) {
                SpannableString spannableString;
                formatSize = AppUtils.formatSize(updateInfo.getSize());
                spannableString = new SpannableString(getResources().getString(R.string.patch_size, formatSize));
                // Spans start at the string length minus the formatted size length, so they cover
                // the size only if the patch_size text ends with it. Example: "Patch: 5.2 MB" (13
                // chars) with "5.2 MB" (6 chars) gives a span from 7 to 13.
                spannableString.setSpan(new StrikethroughSpan(), spannableString.length() - formatSize.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grayed_out_line)), spannableString.length() - formatSize.length(), spannableString.length(), 33);
                ((TextView) findViewById(R.id.tv_old_size)).setText(spannableString);
                // The new-size line formats the result info's code through the same size
                // formatter.
                formatSize = AppUtils.formatSize(resultInfo.getCode());
                // The size is appended here, so the colored span covers exactly the formatted
                // size.
                spannableString = new SpannableString(getResources().getString(R.string.app_size_install) + formatSize);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.strong_display_text)), spannableString.length() - formatSize.length(), spannableString.length(), 33);
                textView = (TextView) findViewById(R.id.tv_new_size);
                textView.setVisibility(View.VISIBLE);
                textView.setText(spannableString);
            } else {
                textView = (TextView) findViewById(R.id.tv_old_size);
                textView.setText(getString(R.string.app_size_install) + AppUtils.formatSize(updateInfo.getSize()));
                textView.setTextColor(getResources().getColor(R.color.common_grayed_out_line));
                ((TextView) findViewById(R.id.tv_new_size)).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_note)).setText(updateInfo.getUpdateNote());
        } else {
            // The activity finishes right after the toast, so the dialog is never left open
            // without update info.
            Toast.makeText(application, R.string.update_self_total_error_3, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void performUpdate() { // 自我更新
        AppModule appModule = ((GameApplication) application).getAppModule();
        // Looks up the latest download task recorded under this app's own package name.
        TaskItem taskItem = (TaskItem) appModule.getDownloadCache().findLatestByName(4, getPackageName());
        String apkPath;
        SourceInfo sourceInfo;
        if (taskItem != null) {
            apkPath = appModule.getDownloadHelper().getFilePathByPackage(taskItem.getPackageName(), taskItem.getVersionCode());
            // When a task exists but no file path is found, nothing happens: no install and no new
            // download.
            if (apkPath != null) {
                ((GameApplication) application).installApkFile(taskItem.getPackageName(), taskItem.getName(), apkPath);
                return;
            }
            return;
        }

        // A new download is sent only when no earlier task exists, and the update notification is
        // cancelled at the same time.
        sourceInfo = SourceInfoFactory.create(48);
        ((GameApplication) application).getAppModule().sendDownloadRequestPublic(updateInfo, sourceInfo);
        ((GameApplication) application).getNotificationHelper().cancelNotify(R.id.notify_market_update_info);
    }

    public void onClick(View view) { // 点击事件
        switch (view.getId()) {
            case R.id.btn_right:
                // The dialog closes right after performUpdate, whichever path it took.
                performUpdate();
                finish();
                return;
            case R.id.btn_left:
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showUpdateInfo looks views up, so the layout must be set first; the listeners are
        // attached even if showUpdateInfo has already called finish.
        setContentView(R.layout.dialog_update_self);
        showUpdateInfo();
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }
}
