/*
 * Resolves the audio of a voice-message element to a local file path and reports it through a
 * listener, checking the shared instance's SoundCache first. On a miss it downloads the bytes
 * through the element's getSound callback, saves them to the cache, then reads the path back.
 */
package com.evvenix.module.sns.tim.soundLoader;

import android.text.TextUtils;

import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

public class SoundLoader {
    private static SoundLoader ourInstance = null;

    private SoundCache mCache = new SoundCache();

    public interface OnLoadListener{
        void onLoadFail(String uuid);
        void onLoadSucc(String uuid, String file);
    }

    private SoundLoader() {
    }

    public static synchronized SoundLoader getInstance() {
        if(ourInstance == null){
            ourInstance = new SoundLoader();
        }
        return ourInstance;
    }

    public void loadSound(TIMSoundElem soundElem, final OnLoadListener listener){
        // Null input ends the call silently; no listener method runs.
        if(soundElem == null || listener == null){
            return;
        }
        final String uuid = soundElem.getUuid();
        if(uuid == null) {
            // A missing uuid is reported as a failure with an empty id.
            listener.onLoadFail("");
            return;
        }
        final String file = mCache.getFile(uuid);

        if(TextUtils.isEmpty(file)) {
            soundElem.getSound(new TIMValueCallBack<byte[]>() {
                @Override
                public void onError(int code, String desc) {
                    listener.onLoadFail(uuid);
                }

                @Override
                public void onSuccess(byte[] bytes) {
                    mCache.saveFile(uuid, bytes);
                    // Reading the path back means a save that yields no file still ends in
                    // onLoadFail.
                    String file = mCache.getFile(uuid);
                    if(TextUtils.isEmpty(file)){
                        listener.onLoadFail(uuid);
                    } else {
                        listener.onLoadSucc(uuid, file);
                    }
                }
            });
        } else {
            // A cache hit notifies the listener before loadSound returns.
            listener.onLoadSucc(soundElem.getUuid(), file);
        }
    }
}
