/*
 * Declares an empty subclass of AndroidX FileProvider that adds no behaviour.
 */
package com.telverio.instamate;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
