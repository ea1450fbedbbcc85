/*
 * Logging stub: log accepts a message and discards it.
 */
package com.cmcm.gl.engine.log;

public class Logger {
    
    public void log(String msg){
        
    }
    
}
