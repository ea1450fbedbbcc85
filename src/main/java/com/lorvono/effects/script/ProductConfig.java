/*
 * Holds a process-wide product id, set from Java code and read by scripts through
 * call("getProductId"); the id starts at 0.
 */
package com.lorvono.effects.script;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class ProductConfig implements ScriptCallable {
    private static int productId = 0;


    public static void setProductId(int productId) {
        ProductConfig.productId = productId;
    }

    public static boolean isProductTypeOne() {

        // True only when the id is exactly 1.
        return ProductConfig.productId == 1;
    }
    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("getProductId".equals(methodName)) {
            result = new ParameterObject(ProductConfig.productId);
        }
        return result;
    }
}
