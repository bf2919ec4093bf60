package com.dalteria.ica.mob.cn.utils.mp3lame;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 录制语音：麦克风的 PCM 由 AudioRecord 读出，边录边用 jump3r 编码成 MP3 写入文件
 */
public enum LameMp3Manager {
    instance;

    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;

    private volatile boolean recording = false;
    private volatile boolean cancel = false;
    /** The file of the last clip, the one uploading sends. */
    private String mp3Path;
    private MediaRecorderListener mediaRecorderListener;

    public void setMediaRecorderListener(MediaRecorderListener listener) {
        this.mediaRecorderListener = listener;
    }

    /**
     * Starts recording into the MP3 file at path, on a thread of its own; does nothing while a
     * clip is being recorded or when the microphone can't be opened.
     */
    public void startRecorder(final String path) {
        if (recording) {
            return;
        }
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (size <= 0 || record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        mp3Path = path;
        cancel = false;
        recording = true;
        record.startRecording();
        new Thread() {
            @Override
            public void run() {
                encode(record, path, size);
            }
        }.start();
    }

    /** Ends the clip; once the file is complete the listener gets it on the main thread. */
    public void stopRecorder() {
        recording = false;
    }

    /** Ends the clip and deletes its file; the listener is not told. */
    public void cancelRecorder() {
        cancel = true;
        recording = false;
    }

    /**
     * Uploads the last clip the way pictures are uploaded, then sends its address to the service
     * as a voice message; the handler gets CHAT_SENDMSG, or CHAT_SENDMSG_ERROR when either fails.
     */
    public void uploading(final Context context, final Handler handler, final String username, final String token) {
        File file = new File(mp3Path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mp3", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file)).build();
        Request request = new Request.Builder().url(context.getResources().getString(R.string.zl_api_uploadphoto)).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(MessageType.what.CHAT_SENDMSG_ERROR).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String path = response.body().string();
                if (response.isSuccessful()) {
                    JieKouOkhttpUtils.customerSendMp3(context, handler, username, token, context.getResources().getString(R.string.urlTou) + path);
                } else {
                    handler.obtainMessage(MessageType.what.CHAT_SENDMSG_ERROR).sendToTarget();
                }
            }
        });
    }

    private void encode(AudioRecord record, final String path, int size) {
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[Math.min(size, encoder.getPCMBufferSize())];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            while (recording) {
                int n = record.read(pcm, 0, pcm.length);
                if (n > 0) {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
                }
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
        }
        record.stop();
        record.release();
        encoder.close();
        if (cancel || !written) {
            new File(path).delete();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaRecorderListener != null) {
                    mediaRecorderListener.onRecorderFinish(0, path);
                }
            }
        });
    }
}
