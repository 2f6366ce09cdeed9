/*
 * Subclasses FileProvider with an empty constructor, adding no behavior of its own.
 */
package com.quavotia.epark.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    public MyFileProvider() {
    }
}
