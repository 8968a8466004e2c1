/*
 * Saves objects as JSON text in the app's private files and reads them back, with Gson mapping
 * Java field names to lower-case underscore keys in both directions. readObject goes through
 * readText and writeObject goes through writeText. readObject returns null instead of throwing
 * when the context is null, the file is missing or unreadable, or the JSON does not parse;
 * writeText only prints its errors.
 */
package com.fenreria.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * File Storage.
 */

public class FileStorage {

    static public <T> T readObject(Context c, String inFilename, Class<T> classOfT) {
        if (c == null) {
            return null;
        }
        String content = readText(c, inFilename);
        if (content == null) {
            return null;
        }
        // Uses the same naming policy as writeObject, so a field named userId is looked up under
        // the key user_id.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        T result;
        try {
            result = gson.fromJson(content, classOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }
        return result;
    }

    @Nullable
    static public String readText(Context context, String filename) {
        try {
            StringBuilder ret = new StringBuilder();
            InputStream inputStream = context.openFileInput(filename);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;

                // Lines are joined with no separator, so a file holding the lines a and b reads
                // back as ab.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    ret.append(receiveString);
                }

                inputStream.close();
            }
            return ret.toString();
        } catch (FileNotFoundException e) {
            new StringBuilder().append("FileNot Found in ReadSettings filename = ").append(filename);
        } catch (IOException e) {
            new StringBuilder().append("IO Error in ReadSettings filename = ").append(filename);
        }
        // Reached only when the file is missing or reading fails; an empty file instead gives an
        // empty string.
        return null;
    }

    /**
     * write json string into file.
     */
    static public void writeObject(Context c, String outFilename, Object object) {
        if (c == null) {
            return;
        }
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String content = gson.toJson(object);
        writeText(c, content, outFilename);
    }

    static public void writeText(Context context, String content, String filename) {
        FileOutputStream outputStream = null;
        OutputStreamWriter out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out = new OutputStreamWriter(outputStream);
            out.write(content);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
