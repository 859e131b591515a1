/*
 * A FileProvider subclass with no behaviour of its own; all file sharing comes from the androidx
 * base class.
 */
package net.lorbeno.zjmw.utils;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
