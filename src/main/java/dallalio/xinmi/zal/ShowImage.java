/*
 * Shows one private file: an image path from the "images" extra is loaded into the ImageView with
 * Glide; otherwise the "videos" path is played in the VideoView. The title is fixed and the back
 * arrow finishes the activity.
 */
package dallalio.xinmi.zal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

public class ShowImage extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage);
        findViewById(R.id.title_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
        TextView tv=findViewById(R.id.title_name);
        // The title is the same whether an image or a video is shown.
        tv.setText("私密文件");
        Intent intent = getIntent();
        String paths = intent.getStringExtra("images");
            String pathString = intent.getStringExtra("videos");
            VideoView videoView = findViewById(R.id.videoview);
        // The image extra wins, so when both extras are set the video is ignored. When "images" is
        // empty, the "videos" value is passed on as it is, even if it is absent.
        if(!TextUtils.isEmpty(paths)) {
                ImageView v = findViewById(R.id.showimage);
                Glide.with(ShowImage.this).load(paths).into(v);
                // Only the video view's visibility is switched; the ImageView stays in place in
                // the video case.
                videoView.setVisibility(View.GONE);
            }
            else {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(pathString);
                videoView.start();
            }
        }
}
