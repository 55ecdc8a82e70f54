/*
 * Stand-in for androidx.core's FileProvider, which no registry here serves: shares the files of
 * the folders that the provider's meta-data "android.support.FILE_PROVIDER_PATHS" declares
 * (cache-path, files-path) as content://<authority>/<name>/<file> URIs, and serves them to the
 * app that receives the URI. Only the members the application calls are written.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

	private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

	/** Name of each declared folder to the folder. */
	private static Map<String, File> racines(Context context, String authority) {
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("No file provider for " + authority);
		}
		Map<String, File> racines = new HashMap<>();
		try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), META_DATA)) {
			if (xml == null) {
				throw new IllegalArgumentException("No " + META_DATA + " meta-data for " + authority);
			}
			for (int t = xml.next(); t != XmlPullParser.END_DOCUMENT; t = xml.next()) {
				if (t != XmlPullParser.START_TAG) {
					continue;
				}
				// Only cache-path and files-path are read here; other tags that androidx maps,
				// such as external-path or root-path, are skipped.
				File base = "cache-path".equals(xml.getName()) ? context.getCacheDir()
						: "files-path".equals(xml.getName()) ? context.getFilesDir() : null;
				if (base != null) {
					String path = xml.getAttributeValue(null, "path");
					racines.put(xml.getAttributeValue(null, "name"), new File(base, path == null ? "" : path));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable paths of " + authority, e);
		}
		return racines;
	}

	/**
	 * The content URI of a file inside one of the provider's folders.
	 *
	 * @throws IllegalArgumentException when the file is outside them
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String chemin = file.getCanonicalPath();
			// The first matching root in HashMap order wins here, whereas androidx picks the
			// longest matching root.
			for (Map.Entry<String, File> r : racines(context, authority).entrySet()) {
				String racine = r.getValue().getCanonicalPath();
				if (chemin.startsWith(racine + File.separator)) {
					return new Uri.Builder().scheme("content").authority(authority).appendPath(r.getKey())
							.appendEncodedPath(Uri.encode(chemin.substring(racine.length() + 1), "/")).build();
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + file);
	}

	private File fichier(Uri uri) throws FileNotFoundException {
		File racine = racines(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
		if (racine == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return new File(racine, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fichier(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			File f = fichier(uri);
			// The projection is ignored and both columns are always returned; androidx returns
			// only the requested ones.
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			c.addRow(new Object[] { f.getName(), f.length() });
			return c;
		} catch (FileNotFoundException e) {
			// An unknown root gives null here; androidx throws IllegalArgumentException from
			// query.
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// androidx deletes the file and returns 1 or 0; this stub throws instead.
		throw new UnsupportedOperationException("No external deletes");
	}
}
