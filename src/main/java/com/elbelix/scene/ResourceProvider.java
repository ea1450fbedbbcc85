package com.elbelix.scene;

import android.graphics.Bitmap;

/** 资源提供方应当实现该接口，以提供资源数据，例如图片，字符串等。
 *
 */
public interface ResourceProvider{
    /** 当界面元素需要该图片资源时调用
     *
     * @param type 资源类型
     * @param name 要获取的名称
     */
    Bitmap getBitmap(String type,String name);

    /** 当界面元素需要该字符串资源时调用
     *
     * @param type 资源类型
     * @param name 要获取的名称
     */
    String getString(String type,String name);

    //当使用完成该提供方时调用。
    void release();
}
