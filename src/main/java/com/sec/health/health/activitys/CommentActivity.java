/*
 * Shows one patient's rating of a vet, taken from a serialized VetDetail passed in the launching
 * intent under "vet": name, avatar, comment text, a read-only star rating and, when a video link
 * exists, a thumbnail of that video. initView reads the extra and fills every view. A background
 * worker stores the video frame in the shared bm field. onPostExecute displays that frame, and
 * onDestroy recycles it. Tapping the play button passes the video link to the player screen and
 * closes this one.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.VetDetail;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.FileUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.ui.record.VideoPlayerActivity1;
import com.squareup.picasso.Picasso;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RatingBar rbar_rating;
    private ImageView videoSurface;
    private TextView tv_name,tv_content;
    private  CircleImageView cv_img;
    private  Intent intent;
    private  ImageView im_play;
    /**
     * Filled from the required "vet" extra in initView and read by every later callback without a
     * null check.
     */
    VetDetail vet;
    /**
     * Written by the background worker, shown in onPostExecute and recycled in onDestroy; stays
     * null when there is no video link.
     */
    Bitmap bm;
    String ratingNum;
    String url;
    String ratingTime;
    String ratingContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("评价");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_comment);
        vet= (VetDetail) getIntent().getSerializableExtra("vet");
        // Concatenating with "" turns a null field into the text "null" rather than null.
        url=vet.marksVideoQiniuUrl+"";
        ratingContent=vet.marksContent+"";
        ratingTime=vet.markTime+"";
        videoSurface = (ImageView) findViewById(R.id.videoSurface);
        im_play= (ImageView) findViewById(R.id.im_play);
        im_play.setOnClickListener(this);
        cv_img = (CircleImageView) findViewById(R.id.cv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rbar_rating = (RatingBar) findViewById(R.id.rbar_rating);
        rbar_rating.setClickable(false);
        // Resets any change so the rating stays read-only
        rbar_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Recomputes the rating from vet.marks on every change, so any drag snaps back;
                // null gives 0, and non-digit text throws NumberFormatException.
                int num = vet.marks == null ? 0 : Integer.parseInt(vet.marks);
                rbar_rating.setRating(num);
            }
        });

        int num = vet.marks == null ? 0 : Integer.parseInt(vet.marks);
        // Star count and rating both equal marks, so marks "4" shows four filled stars out of
        // four, and null shows no stars.
        rbar_rating.setNumStars(num);
        rbar_rating.setRating(num);
        tv_name.setText(vet.sickName);
        tv_content.setText(vet.marksContent);
        // A null or empty avatar link falls back to the bundled default image.
        if (StringUtils.isEmpty(vet.sickHeadImgUrl)){
            Picasso.with(this).load(R.drawable.user_default).into(cv_img);
        }else {Picasso.with(this).load(vet.sickHeadImgUrl).into(cv_img);}
        // The thumbnail is only fetched when a video link exists; otherwise videoSurface keeps its
        // layout image.
        if(!StringUtils.isEmpty(vet.marksVideoQiniuUrl)){
            AsyncExecutor executor=new AsyncExecutor();
            executor.execute(new AsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    // Extracts a 200 by 100 micro-kind frame from the remote video inside
                    // doInBackground, so the slow decode stays off the calling thread.
                    bm = FileUtils.getVidioBitmap(vet.marksVideoQiniuUrl,200,100,MediaStore.Video.Thumbnails.MICRO_KIND ,CommentActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Object data) {
                    super.onPostExecute(data);
                  videoSurface.setImageBitmap(bm);
                }
            });
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the thumbnail's pixels; the check covers the no-video case and a worker that has
        // not finished.
        if (bm!=null){bm.recycle();}

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id. im_play:
                // Uses the same emptiness test as the thumbnail fetch, so a missing link shows a
                // toast instead of opening the player.
                if (StringUtils.isEmpty(vet.marksVideoQiniuUrl)){
                    Toast.makeText(this,"对方没有给您拍摄视频",Toast.LENGTH_SHORT).show();
                }else {
                    intent=new Intent(this, VideoPlayerActivity1.class);
                    intent.putExtra("title", "");
                    intent.putExtra("path", vet.marksVideoQiniuUrl);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so leaving the
                    // player does not return to it.
                    finish();
                }
                break;
        }
    }


}
