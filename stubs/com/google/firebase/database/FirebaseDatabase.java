/*
 * Stands in for the Firebase Realtime Database client, which is not served here. See FirebaseDatabase.
 */
package com.google.firebase.database;

/**
 * The database is one JSON document, shaped as a Realtime Database export, read anew for each
 * listener from the URL in the system property firebase.database.url (a file: URL or a server on
 * this machine). With no property set the database is empty.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
