package com.dalteria.ica.mob.cn.utils.mp3lame;

/**
 * 录音结束的回调
 */
public interface MediaRecorderListener {
    /** On the main thread once the MP3 is written: status 0 and the file's path. */
    void onRecorderFinish(int status, String path);
}
