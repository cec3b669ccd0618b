/*
 * Checks the server for a newer app version, offers it in a dialog, and downloads and installs it.
 * init must run first, because the shared instance's activity and context are used by every later
 * step. checkUpdate sends the version code with UpdateCheckCallBack, and the dialog's buttons are
 * listener classes holding this manager and the Update. The download runs on its own thread
 * writing the cache file, posts progress and the final install to the main thread, and stops when
 * the volatile cancelled flag is set.
 */
package com.jalnodex.HSD.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.UpdateCallBack;
import com.jalnodex.HSD.entity.Update;
import com.jalnodex.HSD.util.AppUtils;
import com.jalnodex.HSD.widget.DownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向服务器查询最新版本，提示更新，下载安装包并打开安装界面
 */
public class UpdateManager {

    /**
     * 取消下载
     */
    public interface UpdateCancelListener {
        void onCancelled();
    }

    private static UpdateManager instance;

    Context context;
    private Activity activity;
    private DownloadDialog downloadDialog;
    /**
     * Written by the cancel listener on the main thread and read by the download loop on its own
     * thread, hence volatile.
     */
    private volatile boolean cancelled;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The manager is shared, so the latest screen to call this shows its dialogs.
     */
    public void init(Activity activity) {
        // The manager keeps this Activity referenced until the next call; before any call, context
        // is null and showUpdateDialog fails on context.getString.
        this.activity = activity;
        this.context = activity;
    }

    public void attach(Activity activity) {
        init(activity);
    }

    /**
     * 检查更新
     *
     * @param showToast 手动检查时提示服务器消息
     */
    public void checkUpdate(boolean showToast, UpdateCallBack callBack) {
        ServerApi.checkVersion(AppUtils.getVersionCode(context), UpdateManager.class.getSimpleName(),
                new UpdateCheckCallBack(this, callBack, showToast));
    }

    public void showUpdate(boolean manual, boolean hasUpdate, Update update) {
        showUpdateDialog(manual, hasUpdate, update);
    }

    public void handleUpdate(boolean manual, boolean hasUpdate, Update update) {
        showUpdateDialog(manual, hasUpdate, update);
    }

    /**
     * 更新提示框：强制更新只有更新按钮，否则可以取消
     */
    public void showUpdateDialog(boolean manual, boolean hasUpdate, Update update) {
        // Nothing is shown when there is no update or no details.
        if (!hasUpdate || update == null) {
            return;
        }
        String title = String.format(context.getString(R.string.update_title), update.getVersionName());
        if (update.getIsneed() == 1) {
            // its one button starts the update, so it reads as the confirm button, not "cancel"
            DialogUtils.showCustomButton(activity, title, update.getContent(),
                    context.getString(R.string.dialog_right_btn), new UpdateInstallClickListener(this, update));
        } else {
            DialogUtils.showConfirm(activity, title, update.getContent(), new CancelClickListener(this),
                    new UpdateConfirmClickListener(this, update));
        }
    }

    /**
     * 下载安装包，显示进度，完成后打开安装界面
     */
    static void startUpdate(final UpdateManager manager, final Update update) {
        // Reset first, so a download cancelled earlier does not stop this one at its first read.
        manager.cancelled = false;
        UpdateCancelListener cancelListener = new UpdateCancelListener() {
            @Override
            public void onCancelled() {
                manager.cancelled = true;
                if (manager.downloadDialog != null && manager.downloadDialog.isShowing()) {
                    manager.downloadDialog.dismiss();
                }
            }
        };
        manager.downloadDialog = new DownloadDialog(manager.activity);
        // The size is cast to int, so a value above Integer.MAX_VALUE would wrap.
        manager.downloadDialog.setTotalSize((int) update.getFileSize());
        // 强制更新不能取消下载
        manager.downloadDialog.setCancelButton(update.getIsneed() != 1,
                manager.context.getString(R.string.btn_cancel));
        manager.downloadDialog.setCallback(new CancelCallBackAdapter(cancelListener));
        // The cancel button and any dismissal call the same listener, so dismissing the dialog
        // also sets cancelled.
        manager.downloadDialog.setOnDismissListener(new DismissListenerAdapter(cancelListener));
        // Back presses and outside touches cannot close it, so only the button or the code
        // dismisses it.
        manager.downloadDialog.setCancelable(false);
        manager.downloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.download(update);
            }
        }).start();
    }

    private void download(Update update) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Captured once, so progress goes to this download's dialog even if startUpdate later
        // replaces the field.
        final DownloadDialog dialog = downloadDialog;
        final File apk = new File(context.getCacheDir(), "HSD.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(update.getDownloadLink()).openConnection();
            // The server's Content-Length is used when positive; otherwise the size from the
            // Update is used.
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : update.getFileSize();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // For example, 4096 of 8192 bytes done gives 50, and with no known total it stays
                // 0; one progress post is made per buffer read.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setProgress(progress);
                    }
                });
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            cancelled = true;
        }
        // Read before the final dismiss, which itself fires the dismiss listener and sets
        // cancelled; reading it afterwards would never install.
        final boolean completed = !cancelled;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (completed) {
                    install(apk);
                }
            }
        });
    }

    private void install(File apk) {
        // The authority is the package name plus .fileprovider, so the provider declared for the
        // app must use that name.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI of the cache file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
