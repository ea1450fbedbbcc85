/*
 * Resolves named resources for the scene from one of three sources: a theme directory on storage,
 * a map of ResourceItem entries, or the ResourceProvider together with the app's assets. A quality
 * level above 1 selects the theme directory for both bitmaps and streams; otherwise bitmaps come
 * from the provider and streams from the map or the assets. setBaseDirectory has to run before any
 * theme-directory load, since the path is built from it.
 */
package com.elbelix.scene;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmcm.gl.engine.GLEngine;
import com.elbelix.scene.core.config.ResourceItem;
import com.elbelix.scene.core.config.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Class <i>ResourceLoader</i> is used to load resources,
 * like pictures and music and so on.
 */
public class ResourceLoader {
    private String themeDirectory;
    private boolean useThemeDirectory =false;

    private HashMap<String ,Object> resourceMap;
    private ResourceProvider resourceProvider;

    public ResourceLoader(ResourceProvider resourceProvider) {
        this.resourceProvider=resourceProvider;
    }

    private String resolveResource(String type,String name){
        // After release drops the provider, this returns null for every lookup.
        return resourceProvider!=null?resourceProvider.getString(type,name):null;
    }

    public Bitmap loadBitmap(String fn) {

        Bitmap bmp=null;
        if (useThemeDirectory){
            // Loads the base directory plus the file name, passing 480 as the density argument.
            bmp=ResourceUtils.loadDensityBitmap(GLEngine.getInstance().getContext(), themeDirectory +fn, 480);
        }else {
            if (resourceProvider!=null)
                bmp=resourceProvider.getBitmap("3d_model",fn);
        }
        return bmp;
    }

    public InputStream openStream(String fn) {
        if (useThemeDirectory){
            return ResourceUtils.openStream(themeDirectory + fn);
        }else if (!TextUtils.isEmpty(fn) && resourceMap!=null){
            return ResourceUtils.openStream(((ResourceItem)resourceMap.get(fn)).getResourcePath());
        }
        try {
            // The asset name is looked up from the provider under type 3d_model; an IOException
            // yields null instead of propagating.
            return GLEngine.getInstance().getContext().getAssets().open(resolveResource("3d_model",fn));
        } catch (IOException e) {
            return null;
        }
    }

    public String getLiveImagePath(String name) {
        return resolveResource("live_images",name);
    }

    public String getFileText(String name){
        return ResourceUtils.readText(openStream(name));
    }

    public void release() {
        if (resourceMap!=null)resourceMap=null;

        if (resourceProvider!=null){
            resourceProvider.release();
            resourceProvider=null;
        }
    }

    /**
     * Levels above 1 make <class>ResourceLoader</class> load resources from the theme directory.
     * @param qualityLevel current quality level;
     */
    public void setQualityLevel(int qualityLevel) {
        useThemeDirectory =qualityLevel>1;
    }

    /**
     * Set the theme directory.
     * A theme's base directory is used to locating this theme's resource.
     * @param baseDirectory theme base directory;
     */
    public void setBaseDirectory(String baseDirectory){
        // For example "base" becomes "base/theme/", so file "a.png" is later read from
        // "base/theme/a.png".
        themeDirectory =baseDirectory+"/theme/";
    }

    public void setResourceMap(HashMap<String, Object> map){
        resourceMap=map;
    }
}
