/*
 * Stands in for the Firebase Realtime Database client, which is not served here. See FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
