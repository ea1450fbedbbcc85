/*
 * Reads a keyframe animation from a JSON stream: the whole stream is buffered, decoded as UTF-8,
 * then each keyframe's time, relative flag and optional RGBA colour are copied in order. Any
 * exception inside the try, whether from reading or JSON, becomes an IllegalArgumentException
 * wrapping it.
 */
package com.cmcm.gl.engine.c3dengine.module.keyframe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a keyframe animation written as JSON:
 * {@code {"length": 30, "keyframes": [{"time": -1, "relative": true},
 * {"time": 0.5, "color": [255, 0, 0, 255]}]}} (colour as red, green, blue, alpha).
 */
public class AnimationParser {

    public static Animation parse(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies only the n bytes each read returned, since a read may fill part of the
            // buffer.
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            is.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Animation animation = new Animation();
            animation.length = json.getInt("length");
            JSONArray frames = json.getJSONArray("keyframes");
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                Keyframe keyframe = new Keyframe();
                // A keyframe without "time" fails the whole parse.
                keyframe.time = (float) frame.getDouble("time");
                // optBoolean gives false when "relative" is absent.
                keyframe.color.relative = frame.optBoolean("relative");
                JSONArray color = frame.optJSONArray("color");
                // Without a "color" array the keyframe keeps its default colour; an array shorter
                // than four makes getInt throw.
                if (color != null) {
                    keyframe.color.setComponents(color.getInt(0), color.getInt(1), color.getInt(2), color.getInt(3));
                }
                animation.keyframes.add(keyframe);
            }
            return animation;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad keyframe animation", e);
        }
    }
}
