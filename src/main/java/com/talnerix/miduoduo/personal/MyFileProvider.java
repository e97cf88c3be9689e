/*
 * Adds nothing to FileProvider and only gives it a class name of its own.
 */
package com.talnerix.miduoduo.personal;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
