/*
 * Returns a per-installation id. The first call writes a random UUID to a file, and later calls
 * read it back; the method is synchronized so concurrent first calls in one process write only one
 * id.
 */
package com.weltario.play.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * An id of this installation, kept in a file of the app.
 */
public class Installations {

    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), "INSTALLATION");
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes());
            }
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
