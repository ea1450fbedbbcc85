/*
 * Turns a JSON atlas into child sprites and shifts them with device tilt. load parses the "images"
 * array and adds one AtlasSprite per entry, and that sprite's texture later calls this class's
 * loadBitmap with the entry's texture name. onSensorEvent feeds a shared TiltSensorFilter, and
 * prepare reads its angles every frame to place each sprite.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.extension.util.NumberParser;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.c3dengine.scene.SceneNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AtlasContainer extends SceneNode {

    /**
     * Stays null until a load succeeds, so before then prepare leaves sprites where they are.
     */
    private AtlasDescriptor atlas;
    private TiltSensorFilter tilt = new TiltSensorFilter();

    private void createSprites() {
        for (int i = 0; i < atlas.images.size(); i++) {
            AtlasImageInfo entry = atlas.images.get(i);
            AtlasSprite sprite = new AtlasSprite(this, entry);
            this.addChild(sprite);
        }
    }

    private void parseImages(JSONArray images, AtlasDescriptor atlas) throws JSONException {
        for (int i = 0; i < images.length(); i++) {
            JSONObject obj = images.getJSONObject(i);
            AtlasImageInfo atlasImage = new AtlasImageInfo();
            atlasImage.texture = obj.getString("texture");
            atlasImage.width = NumberParser.parse(obj.getString("width"));
            atlasImage.height = NumberParser.parse(obj.getString("height"));
            if (obj.has("offset")) {
                atlasImage.offset = NumberParser.parse(obj.getString("offset"));
            }
            atlas.images.add(atlasImage);
        }
    }

    @Override
	public void prepare(RenderState rs) {
        super.prepare(rs);
        if (atlas != null) {
            float[] tiltAngles = tilt.getTiltAngles();
            float rx = tiltAngles[0];
            float ry = tiltAngles[1];
            for (int i = 0; i < numChildren(); i++) {
                // Assumes every child is an AtlasSprite; any other child makes this cast fail.
                AtlasSprite sprite = (AtlasSprite) getChildAt(i);
                float offset = sprite.getEntry().offset;
                // The first tilt angle drives y and the second drives x, both scaled by the
                // entry's offset: offset 2 with angles (0.5, -0.1) gives y = 1.0 and x = -0.2.
                sprite.position().y = rx * offset;
                sprite.position().x = offset * ry;
            }
        }
    }

    public abstract Bitmap loadBitmap(String assetName);

    public void load(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AtlasDescriptor descriptor = new AtlasDescriptor();
            parseImages(obj.getJSONArray("images"), descriptor);
            // Assigned only after every entry has parsed, so a bad document leaves the earlier
            // atlas in place; new sprites are added without removing existing children.
            this.atlas = descriptor;
            this.createSprites();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad atlas", e);
        }
    }

    public void onSensorEvent(float[] values, int type) {
        tilt.onSensorChanged(values, type);
    }
}
