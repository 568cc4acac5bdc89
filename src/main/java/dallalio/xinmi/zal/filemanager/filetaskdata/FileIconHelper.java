package dallalio.xinmi.zal.filemanager.filetaskdata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.filemanager.FileInfo;
import dallalio.xinmi.zal.tools.FileManangerUtils;

/**
 * Images and videos show their own picture (Glide), an APK shows its icon, every other file the
 * icon of its type.
 */
public class FileIconHelper {
    private final Context mContext;

    public FileIconHelper(Context context) {
        this.mContext = context;
    }

    public void setIcon(FileInfo fileInfo, ImageView imageView) {
        String suffix = fileInfo.fileSuffix;
        int typeResource = FileManangerUtils.getResourceForFileType(suffix);
        if (typeResource == R.mipmap.default_image || typeResource == R.mipmap.sd_file_type_video) {
            Glide.with(mContext).load(new File(fileInfo.filePath)).placeholder(typeResource).error(typeResource).into(imageView);
            return;
        }
        // A recycled row may still have a picture load running.
        Glide.with(mContext).clear(imageView);
        if ("apk".equalsIgnoreCase(suffix)) {
            Drawable apkIcon = FileManangerUtils.getApkIcon(mContext, fileInfo.filePath);
            if (apkIcon != null) {
                imageView.setImageDrawable(apkIcon);
                return;
            }
        }
        imageView.setImageResource(typeResource);
    }
}
