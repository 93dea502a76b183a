/*
 * Declares one operation that takes a file path and reports its outcome to an awPushCallback.
 */
package com.melmelio.controlpoint.modules.push;

public interface PushInterface {
    void generateURI(String filePath, awPushCallback callback);
}
