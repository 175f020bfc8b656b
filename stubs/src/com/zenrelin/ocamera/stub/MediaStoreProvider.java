/*
 * Stands in for Android's media store provider (authority "media", MediaStore.Images.Media) under
 * Robolectric: a query walks Environment.getExternalStorageDirectory() for image files and answers
 * with the columns _id, _data, _display_name, _size, date_added and mime_type. The selection may
 * be conditions "column op value" joined by AND (op one of = != <> < <= > >=, value a number, a
 * 'quoted' text or ? taken from the selection args in order); the order is "column [ASC|DESC]",
 * comma separated. A "scan_file" call (MediaScannerConnection.scanFile) answers with the file's
 * content uri in EXTRA_STREAM. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package com.zenrelin.ocamera.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rescans the storage folder on every query, so files written since the last call show up at once;
 * rows are then filtered by matches, sorted with compare and copied into the requested columns.
 * Unlike Android's media store, it keeps no table: insert, update and delete change nothing, and
 * getType gives null.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "date_added", "mime_type"};
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*(<=|>=|<>|!=|=|<|>)\\s*('[^']*'|\\?|-?[\\d.]+)\\s*");

    /** Ids stay with their file for the provider's life, new files get the next one. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), rows);
        List<Object[]> selected = new ArrayList<>();
        for (Object[] row : rows) {
            if (matches(row, selection, selectionArgs)) {
                selected.add(row);
            }
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            final String[] terms = sortOrder.split(",");
            Collections.sort(selected, (left, right) -> {
                for (String term : terms) {
                    String[] words = term.trim().split("\\s+");
                    int column = column(words[0]);
                    int result = compare(left[column], right[column]);
                    if (result != 0) {
                        return words.length > 1 && words[1].equalsIgnoreCase("DESC") ? -result : result;
                    }
                }
                return 0;
            });
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : selected) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[column(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("scan_file".equals(method)) {
            scan(Environment.getExternalStorageDirectory(), new ArrayList<>());
            Long id = ids.get(arg);
            if (id != null) {
                result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            }
        }
        return result;
    }

    private void scan(File folder, List<Object[]> rows) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, rows);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            String mimeType = extension.equals("jpg") || extension.equals("jpeg") ? "image/jpeg"
                    : extension.equals("png") ? "image/png"
                    : extension.equals("gif") ? "image/gif"
                    : extension.equals("webp") ? "image/webp"
                    : extension.equals("bmp") ? "image/bmp" : null;
            if (mimeType == null) {
                continue;
            }
            String path = file.getAbsolutePath();
            Long id = ids.get(path);
            if (id == null) {
                // Ids follow the order paths are first seen, so the third new file gets 3; entries
                // are never removed, so each id stays unique.
                id = (long) ids.size() + 1;
                ids.put(path, id);
            }
            rows.add(new Object[]{id, path, name, file.length(), file.lastModified() / 1000, mimeType});
        }
    }

    private static boolean matches(Object[] row, String selection, String[] selectionArgs) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        int arg = 0;
        for (String condition : selection.split("(?i)\\s+AND\\s+")) {
            Matcher matcher = CONDITION.matcher(condition);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            String value = matcher.group(3);
            // Each ? takes the next selection arg in order; a selection with more ? than args
            // throws ArrayIndexOutOfBoundsException.
            Object operand = value.equals("?") ? selectionArgs[arg++]
                    : value.startsWith("'") ? value.substring(1, value.length() - 1) : value;
            int result = compare(row[column(matcher.group(1))], operand);
            String op = matcher.group(2);
            boolean holds = op.equals("=") ? result == 0
                    : op.equals("!=") || op.equals("<>") ? result != 0
                    : op.equals("<") ? result < 0
                    : op.equals("<=") ? result <= 0
                    : op.equals(">") ? result > 0 : result >= 0;
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    /**
     * Numbers compare as numbers (a text operand that reads as a number too), everything else as
     * text.
     */
    private static int compare(Object left, Object right) {
        if (left instanceof Long) {
            try {
                // For example, a _size of 900 against '1000' compares 900.0 with 1000.0 and gives
                // -1, where text order would put "900" after "1000".
                return Double.compare((Long) left, Double.parseDouble(String.valueOf(right)));
            } catch (NumberFormatException e) {
                // not a number: compared as text below
            }
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    private static int column(String name) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no such column: " + name);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
