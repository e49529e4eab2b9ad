/*
 * Plays a video bundled in the app's raw resources as soon as the screen opens, with a
 * MediaController attached to the VideoView for on-screen controls. The MediaPlayerControl methods
 * implemented here only log under the tag VideoView and report a player that cannot pause or seek,
 * has zero position, duration and buffer, and is never playing.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 公司信息Activity
 *
 */
public class CompanyInfoActivity extends Activity implements MediaController.MediaPlayerControl {

    private VideoView vv;// 视屏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companyinfo);
        vv = (VideoView) findViewById(R.id.videoView);
        // The android.resource scheme, followed by the package name and the numeric resource id,
        // lets VideoView open R.raw.yunshu without a file path.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.yunshu;
        vv.setVideoURI(Uri.parse(uri));
        vv.start();
        MediaController mMediaController = new MediaController(this);
        // The controller is handed to the VideoView, which then acts as the player the controller
        // drives.
        vv.setMediaController(mMediaController);
    }

    @Override
    public boolean canPause() {
        Log.e("VideoView", "canPause");
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        Log.e("VideoView", "canSeekBackward");
        return false;
    }

    @Override
    public boolean canSeekForward() {
        Log.e("VideoView", "canSeekForward");
        return false;
    }

    @Override
    public int getBufferPercentage() {
        Log.e("VideoView", "getBufferPercentage");
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        Log.e("VideoView", "getCurrentPosition");
        return 0;
    }

    @Override
    public int getDuration() {
        Log.e("VideoView", "getDuration");
        return 0;
    }

    @Override
    public boolean isPlaying() {
        Log.e("VideoView", "isPlaying");
        return false;
    }

    @Override
    public void pause() {
        Log.e("VideoView", "pause");

    }

    @Override
    public void seekTo(int pos) {
        Log.e("VideoView", "seekTo");

    }

    @Override
    public void start() {
        Log.e("VideoView", "start");
    }

    @Override
    public int getAudioSessionId() {
        Log.e("VideoView", "getAudioSessionId");
        return 0;
    }
}
