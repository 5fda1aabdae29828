/*
 * Extends the AndroidX FileProvider with a static reverse lookup from a content URI back to a
 * File. getFileForUri splits the URI path into a root tag and a relative path. getRoots rebuilds
 * the tag-to-directory map by reading the provider's paths XML from the manifest meta-data. The
 * joined path is then made canonical and checked to stay under its root. Every call reads the XML
 * again; nothing is cached.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The app's file provider: shares files with other apps (camera output, downloaded documents,
 * exports) as content URIs. It is declared in the manifest with the authorities
 * "package name + .provider" and "com.elneza.mosaic365.provider" and the paths resource
 * xml/file_provider_paths. getUriForFile comes from the base class; getFileForUri turns a URI this
 * provider gave out back into the file, so a camera result can be read from its path.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * Meta-data key under which the manifest points the provider at its paths resource; the base
     * class reads the same key.
     */
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /**
     * Reverses getUriForFile for the same authority: the first path segment names the root from
     * the paths resource, the rest is the path below it.
     */
    public static File getFileForUri(Context context, String authority, Uri uri) {
        HashMap<String, File> roots = getRoots(context, authority);

        String path = uri.getEncodedPath();
        // Searching from index 1 skips the leading slash: for /camera/IMG_1.jpg, splitIndex is 7,
        // the tag is camera and the remaining path is IMG_1.jpg. A path with no second slash makes
        // indexOf return -1, and substring then throws.
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));

        File root = roots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }

        File file = new File(root, path);
        try {
            // Making the file canonical resolves .. segments and symbolic links, so the prefix
            // check below compares the real location with the root, which getRoots also stored in
            // canonical form.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // A path that resolves outside its root, such as ../../x, ends here with a
        // SecurityException instead of being returned.
        if (!file.getPath().startsWith(root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    /**
     * Reads the roots named in the provider's paths resource, the same tags the base class knows.
     */
    private static HashMap<String, File> getRoots(Context context, String authority) {
        HashMap<String, File> roots = new HashMap<>();
        // Fails at once if no installed provider declares this authority, or if it carries no
        // paths resource.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        try {
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = in.getName();
                String name = in.getAttributeValue(null, "name");
                String path = in.getAttributeValue(null, "path");

                // Tags other than the six below leave target null, and entries without a name
                // attribute are skipped, so neither ever becomes a root. A later entry with the
                // same name replaces an earlier one.
                File target = null;
                if ("root-path".equals(tag)) {
                    target = new File("/");
                } else if ("files-path".equals(tag)) {
                    target = context.getFilesDir();
                } else if ("cache-path".equals(tag)) {
                    target = context.getCacheDir();
                } else if ("external-path".equals(tag)) {
                    target = Environment.getExternalStorageDirectory();
                } else if ("external-files-path".equals(tag)) {
                    // Only the first directory, the primary external volume, is used; an empty
                    // array leaves this root out.
                    File[] dirs = context.getExternalFilesDirs(null);
                    if (dirs.length > 0) target = dirs[0];
                } else if ("external-cache-path".equals(tag)) {
                    File[] dirs = context.getExternalCacheDirs();
                    if (dirs.length > 0) target = dirs[0];
                }

                if (target != null && name != null) {
                    File root = path != null ? new File(target, path) : target;
                    roots.put(name, root.getCanonicalFile());
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure, including one from getCanonicalFile, is rethrown as
            // IllegalArgumentException with the cause kept. The finally block closes the parser in
            // every case.
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
        } finally {
            in.close();
        }
        return roots;
    }
}
