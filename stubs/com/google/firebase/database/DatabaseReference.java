// Stand-in for the Firebase Realtime Database reference: reads its node from the JSON file that the
// system property "firebase.database.file" names, and answers on the main thread as the real service does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * The real client throws on path names holding characters such as '.', '#', '$', '[' or ']';
     * here any string is joined unchecked.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String file = System.getProperty("firebase.database.file");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                    node = JsonParser.parseReader(reader);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("Can't read database " + file + ": " + e));
                    return;
                }
                String key = null;
                for (String part : path.split("/")) {
                    if (part.isEmpty()) continue;
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
                    key = part;
                }
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }
}
