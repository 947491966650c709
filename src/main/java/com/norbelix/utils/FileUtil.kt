package com.norbelix.utils

import android.content.ContentResolver
import android.net.Uri
import com.norbelix.NorbeLixApplication
import java.io.File

/**
 * Copies what [uri] points at into a new file in the cache directory, or returns null when it
 * cannot be read. The caller deletes the copy.
 */
fun copyFileToCacheDir(resolver: ContentResolver, uri: Uri): File? {
    val input = resolver.openInputStream(uri) ?: return null
    val file = File.createTempFile("upload", null, NorbeLixApplication.getContext().cacheDir)
    input.use { source -> file.outputStream().use { source.copyTo(it) } }
    return file
}
