/*
 * Stores and loads single Java-serialized objects as files in the app's private internal storage,
 * using the context from App.getContext(). saveSerializable writes one object per file name and
 * replaces that file's contents. readSerializable reads the object back under the same name, and
 * removeSerializable deletes the file, so the file name is the only link between the three calls.
 * Failures are printed and swallowed rather than thrown, so a caller learns of a failed read only
 * through a null result.
 */
package com.alrobex.models;

import android.content.Context;

import com.alrobex.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseModel {

    /**
     * Opens the file with MODE_PRIVATE and no append flag, so any earlier file of that name is
     * overwritten. An I/O error or running out of memory while writing is printed, and the method
     * still returns normally.
     */
    public static <T extends Serializable> void saveSerializable(T object, String fileName) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = App.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns null when no file exists under the name or when reading or deserializing fails. The
     * cast to T is unchecked, so the caller must ask for the type that was saved under that name;
     * a mismatch shows up only where the result is used.
     */
    public static <T extends Serializable> T readSerializable(String fileName) {
        T object = null;
        // Checks for the file in getFilesDir(), the directory openFileInput reads from, so a
        // missing file gives null without an exception.
        File file = new File(App.getContext().getFilesDir(), fileName);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                fileInputStream = App.getContext().openFileInput(fileName);
                objectInputStream = new ObjectInputStream(fileInputStream);
                object = (T) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return object;
    }


    public static void removeSerializable(String filename) {
        // Deleting a name that has no file is harmless: deleteFile returns false, and the result
        // is ignored here.
        App.getContext().deleteFile(filename);
    }
}
