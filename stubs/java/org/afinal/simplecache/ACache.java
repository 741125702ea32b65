// Stand-in for ASimpleCache's ACache (org.afinal.simplecache, not on Maven Central): a file cache
// in the app's cache dir ("ACache"), one file per key, each with an optional time to live.
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ACache {
    private static final Map<String, ACache> caches = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = caches.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            caches.put(dir.getPath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    /** saveTime: seconds to live; 0 keeps the entry until cleared. */
    public void put(String key, String value, int saveTime) {
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return;
        }
        write(key, bytes.toByteArray(), saveTime);
    }

    public void put(String key, Bitmap value) {
        put(key, value, 0);
    }

    public void put(String key, Bitmap value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        write(key, bytes.toByteArray(), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Deletes every entry; subfolders (such as Glide's disk cache) are left to their owners. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Entry files are named by the key's MD5 here. The library names them by the key's hashCode
     * and marks expiry as a text prefix, so neither reads the other's files.
     */
    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes here have no size or count limit, unlike the library's cache, which drops its least
     * recently used files once those limits are passed.
     */
    private synchronized void write(String key, byte[] data, int saveTime) {
        dir.mkdirs();
        long expiresAt = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)))) {
            out.writeLong(expiresAt);
            out.write(data);
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                in.close();
                file.delete();
                return null;
            }
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
