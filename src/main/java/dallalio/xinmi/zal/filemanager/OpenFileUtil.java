/*
 * Opens a file in another app through an ACTION_VIEW intent, choosing the MIME type from the
 * file's extension. When the extension gives no usable type, a dialog first lets the user pick
 * text, audio, video or image. Both paths end in openResourceForIntent, which builds the URI and
 * starts the activity.
 */
package dallalio.xinmi.zal.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import dallalio.xinmi.zal.R;

import protections.lock.camoufla.prvatefilemanager.MimeUtils;

public class OpenFileUtil {

/**
 * 根据文件路径打开文件
 * @param context
 * @param filePath
 */
public static void openFileForFilePath(final Context context, final String filePath) {
        // 调用系统方式打开
        final String mimeType = getMimeType(filePath);
        // getMimeType returns the wildcard when there is no dot or the extension is unknown; the
        // method then returns right after showing the dialog, and the file is opened only from the
        // item callback.
        if (TextUtils.isEmpty(mimeType) || TextUtils.equals(mimeType, "*/*")) {
                // 不支持的类型 弹框
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.dialog_select_type);
                builder.setItems(new CharSequence[] {
                        context.getString(R.string.dialog_type_text),
                        context.getString(R.string.dialog_type_audio),
                        context.getString(R.string.dialog_type_video),
                        context.getString(R.string.dialog_type_image),
                }, (dialog, which) -> {
                        String type = "*/*";
                        // The item index maps to a type in the same order as the labels: 0 text, 1
                        // audio, 2 video, 3 image.
                        switch (which) {
                                case 0:
                                        type = "text/plain";
                                        break;
                                case 1:
                                        type = "audio/*";
                                        break;
                                case 2:
                                        type = "video/*";
                                        break;
                                case 3:
                                        type = "image/*";
                                        break;
                        }
                        openResourceForIntent(context, filePath, type);
                });
                builder.show();
                return;
        }
        openResourceForIntent(context, filePath, mimeType);
}

/**
 * 根据文件路径和文件的type打开文件
 * @param context
 * @param path
 * @param type
 */
private static void openResourceForIntent(final Context context, final String path,
    final String type) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a content URI from FileProvider is used, with read permission granted to the
        // opening app; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容7.0
                //使用共享文件的形式
                intent.setFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This authority must match a FileProvider registered for the app, and
                // getUriForFile throws IllegalArgumentException for a path outside that provider's
                // configured roots.
                String authority = context.getPackageName() + ".authority";
                Uri contentUri = FileProvider.getUriForFile(context, authority, new File(path));
                intent.setDataAndType(contentUri, type);
        } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), type);
        }

        // An ActivityNotFoundException, raised when no app handles the type, is not caught in this
        // method.
        context.startActivity(intent);
}


    private static String getMimeType(String filePath) {
        // Takes the text after the last dot in the whole path and lowercases it: "/sdcard/Pic.JPG"
        // gives "jpg"; no dot gives the wildcard type.
        int dotPosition=filePath.lastIndexOf('.');
        if (dotPosition==-1){
            return "*/*";
        }
        String ext = filePath.substring(dotPosition+1).toLowerCase();
        String type = MimeUtils.guessMimeTypeFromExtension(ext);
        if (ext.equals("mtz")){
            type = "application/miui-mtz";
        }
        return type != null ? type : "*/*";
    }

}
