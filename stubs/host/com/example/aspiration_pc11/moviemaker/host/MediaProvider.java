// Stands in for the device's media store (content://media): pictures and songs found on external storage.
package com.example.aspiration_pc11.moviemaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProvider extends ContentProvider {
    static final String[] IMAGE_COLUMNS = {Images.Media._ID, Images.Media.DATA, Images.Media.DISPLAY_NAME,
            Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATE_ADDED, Images.Media.MIME_TYPE,
            Images.Media.SIZE};
    static final String[] AUDIO_COLUMNS = {Audio.Media._ID, Audio.Media.DATA, Audio.Media.DISPLAY_NAME, Audio.Media.TITLE,
            Audio.Media.SIZE, Audio.Media.DURATION, Audio.Media.DATE_ADDED, Audio.Media.ALBUM, Audio.Media.ALBUM_ID,
            Audio.Media.ARTIST, Audio.Media.MIME_TYPE};
    private static final Pattern QUOTED = Pattern.compile("\\s*_data\\s*=\\s*'(.*)'\\s*", Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("\\s*_data\\s*=\\s*\\?\\s*");

    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;
    /** kind ("images", "audio", "other") -> inserted rows by path (a row without _data gets a key of its own). */
    private final Map<String, Map<String, Map<String, Object>>> inserted = new HashMap<>();
    /** kind -> paths that queries have listed. */
    private final Map<String, Set<String>> seen = new HashMap<>();
    /** kind -> paths deleted through delete(). */
    private final Map<String, Set<String>> deleted = new HashMap<>();

    @Override public boolean onCreate() { return true; }

    @Override public String getType(Uri uri) { return null; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No file at " + uri);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kind(uri);
        String[] cols = projection != null ? projection : kind.equals("images") ? IMAGE_COLUMNS : kind.equals("audio") ? AUDIO_COLUMNS : new String[]{"_id", "_data"};
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> row : rows(kind, wanted(selection, selectionArgs))) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        if (values != null) for (String key : values.keySet()) row.put(key, values.get(key));
        String path = row.get("_data") == null ? null : row.get("_data").toString();
        long id = path == null ? nextId++ : id(path);
        row.put("_id", id);
        String kind = kind(uri);
        inserted.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(path != null ? path : "\u0000" + id, row);
        if (path != null && deleted.containsKey(kind)) deleted.get(kind).remove(path);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String kind = kind(uri), wanted = wanted(selection, selectionArgs);
        Set<String> gone = deleted.computeIfAbsent(kind, k -> new HashSet<>());
        List<Map<String, Object>> rows = rows(kind, wanted);
        for (Map<String, Object> row : rows) {
            if (row.get("_data") != null) gone.add(row.get("_data").toString());
            if (inserted.containsKey(kind)) inserted.get(kind).values().remove(row);
        }
        // a row listed before whose file has vanished since: the media store still has it until it is deleted
        if (rows.isEmpty() && wanted != null && seen.getOrDefault(kind, Set.of()).contains(wanted) && gone.add(wanted)) return 1;
        return rows.size();
    }

    private static String kind(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.contains("images") ? "images" : path.contains("audio") ? "audio" : "other";
    }

    /** The one path that a selection asks for; null for all rows. */
    private static String wanted(String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return null;
        Matcher m = QUOTED.matcher(selection);
        if (m.matches()) return m.group(1).replace("''", "'");
        if (PARAM.matcher(selection).matches() && args != null && args.length == 1) return args[0];
        throw new IllegalArgumentException("MediaProvider supports only _data='PATH' and _data=? selections: " + selection);
    }

    /** Visible rows of a kind (scanned ones, then inserted ones not found by the scan), sorted by path. */
    private List<Map<String, Object>> rows(String kind, String wanted) {
        TreeMap<String, Map<String, Object>> byPath = new TreeMap<>();
        List<Map<String, Object>> pathless = new ArrayList<>();
        if (!kind.equals("other")) {
            List<File> files = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), kind.equals("images"), files);
            files.sort(null);
            for (File f : files) byPath.put(f.getAbsolutePath(), kind.equals("images") ? image(f) : audio(f));
        }
        Map<String, Map<String, Object>> mine = inserted.get(kind);
        if (mine != null) for (Map.Entry<String, Map<String, Object>> e : mine.entrySet()) {
            if (e.getKey().startsWith("\u0000")) pathless.add(e.getValue());
            else byPath.putIfAbsent(e.getKey(), e.getValue());
        }
        Set<String> gone = deleted.getOrDefault(kind, Set.of());
        seen.computeIfAbsent(kind, k -> new HashSet<>()).addAll(byPath.keySet());
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : byPath.entrySet())
            if (!gone.contains(e.getKey()) && (wanted == null || wanted.equals(e.getKey()))) result.add(e.getValue());
        if (wanted == null) result.addAll(pathless);
        return result;
    }

    private static void scan(File dir, boolean images, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) scan(f, images, out);
            } else if (mime(f, images) != null) out.add(f);
        }
    }

    private static String extension(File f) {
        int dot = f.getName().lastIndexOf('.');
        return dot < 0 ? "" : f.getName().substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mime(File f, boolean images) {
        switch (extension(f)) {
            case "jpg": case "jpeg": return images ? "image/jpeg" : null;
            case "png": return images ? "image/png" : null;
            case "mp3": return images ? null : "audio/mpeg";
            case "m4a": return images ? null : "audio/mp4";
            case "wav": return images ? null : "audio/x-wav";
            case "ogg": return images ? null : "audio/ogg";
            default: return null;
        }
    }

    private long id(String path) {
        return ids.computeIfAbsent(path, p -> nextId++);
    }

    private Map<String, Object> common(File f, boolean images) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(Images.Media._ID, id(f.getAbsolutePath()));
        row.put(Images.Media.DATA, f.getAbsolutePath());
        row.put(Images.Media.DISPLAY_NAME, f.getName());
        row.put(Images.Media.DATE_ADDED, f.lastModified() / 1000);
        row.put(Images.Media.MIME_TYPE, mime(f, images));
        row.put(Images.Media.SIZE, f.length());
        return row;
    }

    private Map<String, Object> image(File f) {
        Map<String, Object> row = common(f, true);
        File parent = f.getParentFile();
        row.put(Images.Media.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        row.put(Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
        return row;
    }

    private Map<String, Object> audio(File f) {
        Map<String, Object> row = common(f, false);
        String name = f.getName();
        row.put(Audio.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(Audio.Media.DURATION, Device.cachedDuration(f));
        row.put(Audio.Media.ALBUM, "Unknown");
        row.put(Audio.Media.ALBUM_ID, 1);
        row.put(Audio.Media.ARTIST, "Unknown");
        return row;
    }
}
