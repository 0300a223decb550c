package com.evmebex.oss.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File type detection for uploads: by content (first bytes) and MIME type by extension.
 */
public class FileType {

    private FileType() {
    }

    /**
     * Type name read from the file's first bytes: "jpeg", "png", "gif", "bmp", "webp", "mp4" or
     * "mov"; null when the file can't be read or the header is not one of these.
     */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        byte[] head = new byte[12];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int read;
            while (n < head.length && (read = in.read(head, n, head.length - n)) != -1) {
                n += read;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpeg";
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && ascii(head, 1, "PNG")) {
            return "png";
        }
        if (n >= 4 && ascii(head, 0, "GIF8")) {
            return "gif";
        }
        if (n >= 2 && ascii(head, 0, "BM")) {
            return "bmp";
        }
        if (n >= 12 && ascii(head, 0, "RIFF") && ascii(head, 8, "WEBP")) {
            return "webp";
        }
        if (n >= 12 && ascii(head, 4, "ftyp")) {
            return ascii(head, 8, "qt  ") ? "mov" : "mp4";
        }
        return null;
    }

    /**
     * MIME type for the path's extension (case ignored), "*&#47;*" for an unknown or missing one.
     */
    public static String getMIMEType(String path) {
        if (path == null) {
            return "*/*";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "*/*";
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "aac":
                return "audio/aac";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            default:
                return "*/*";
        }
    }

    private static boolean ascii(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (bytes[offset + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
