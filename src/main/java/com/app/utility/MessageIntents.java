/*
 * Starts other apps to send mail or SMS, and shows a toast through ToastUtils when none can be
 * started. Mail goes through a system chooser titled from a string resource. The attachment
 * variant turns the path into a shareable URI with getFileUri, which uses the same FileProvider
 * authority pattern as AppUtils.installApk. sendSmsBody is sendSms with an empty recipient.
 */
package com.app.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tripnow.dings.R;

import java.io.File;

import files.FileUtils;

/**
 * 调起发送邮件、短信等第三方Intent.
 *
 */
public class MessageIntents {
    /**
     * 调起邮件客户端
     *
     * @param context 上下文
     * @param subject 邮件主题
     * @param text    邮件内容
     */
    public static void sendMail(Context context, String subject, String text) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Plain-text type, so the chooser lists apps that accept ACTION_SEND for text.
        intent.setType("text/plain");
        try {
            // The chooser asks the user each time instead of using a default app. If it can't be
            // started, the no_support_mail toast is shown instead.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_mail_client)));
        } catch (Exception e) {
            ToastUtils.showToast(context.getString(R.string.no_support_mail));
        }
    }

    /**
     * 调起邮件客户端，带附件
     *
     * @param context
     * @param subject
     * @param text
     * @param path    附件全路径，如 /sdcard/example.txt
     */
    public static void sendMailWithAttachment(Context context, String subject, String text, String path) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // getFileUri returns null for a missing file, so the attachment extra is null in that
        // case.
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, new File(path)));
        //附件使用二进制类型
        intent.setType("application/octet-stream");
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_mail_client)));
        } catch (Exception e) {
            ToastUtils.showToast(context.getString(R.string.no_support_mail));
        }
    }

    /**
     * 仅仅调起短信客户端，不指定目标接收人
     */
    public static void sendSmsBody(Context context, String body) {
        sendSms(context, body, "");
    }

    /**
     * 调起短信客户端
     *
     * @param context
     * @param body    要发送的短信内容
     * @param address 发送给哪个手机
     */
    public static void sendSms(Context context, String body, String address) {
        // With an empty address the URI is just "smsto:", which opens the SMS app with only the
        // body filled in.
        Uri uri = Uri.parse("smsto:" + address);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" is the extra key SMS apps read for prefilled message text.
        intent.putExtra("sms_body", body);
        // NEW_TASK lets a non-Activity context start the SMS app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context.getString(R.string.no_support_sms));
        }
    }

    public static Uri getFileUri(final Context context, File file) {
        // Callers must accept null when the file doesn't exist.
        if (!FileUtils.fileExists(file)) {
            return null;
        }

        // From API 24 on, the file is exposed as a content URI; the authority is the package name
        // plus ".fileprovider" and must match a manifest provider. Older versions pass a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    AppUtils.getPackageName(context) + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
