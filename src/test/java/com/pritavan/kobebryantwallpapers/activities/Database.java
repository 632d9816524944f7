package com.pritavan.kobebryantwallpapers.activities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes the database document that the Firebase stand-in reads, for one test. */
class Database {

    static void write(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.url", file.toURI().toString());
    }

    /** Collections c01..cNN, each named "2000-2001 Number N", of year 2000+N, with cover coverN. */
    static void collections(int count) throws IOException {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append(String.format("\"c%02d", i)).append("\":{\"name\":\"2000-2001 Number ")
                    .append(i).append("\",\"year\":\"").append(2000 + i).append("\",\"url\":\"cover").append(i).append("\"}");
        }
        write("{\"kobe_bryant\":{\"collections\":{" + items + "}}}");
    }

    /** Wallpapers w01..wNN of 2008 / "2007-2008 MVP Season", each with url uNN and url_mini mNN. */
    static void wallpapers(int count) throws IOException {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            String n = String.format("%02d", i);
            items.append(i > 1 ? "," : "").append("\"w").append(n).append("\":{\"url\":\"u").append(n)
                    .append("\",\"url_mini\":\"m").append(n).append("\"}");
        }
        write("{\"kobe_bryant\":{\"wallpapers\":{\"2008\":{\"2007-2008 MVP Season\":{" + items + "}}}}}");
    }
}
