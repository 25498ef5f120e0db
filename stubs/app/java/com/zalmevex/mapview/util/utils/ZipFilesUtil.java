// Stand-in for the indoor-map renderer (com.zalmevex.mapview): unpacks a zip stream into a folder.
package com.zalmevex.mapview.util.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFilesUtil {
	public static void unzipToPath(ZipInputStream zis, String dir) throws IOException {
		byte[] buf = new byte[4096];
		for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
			File f = new File(dir, e.getName());
			if (e.isDirectory()) {
				f.mkdirs();
				continue;
			}
			f.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(f);
			for (int n; (n = zis.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			os.close();
		}
	}
}
