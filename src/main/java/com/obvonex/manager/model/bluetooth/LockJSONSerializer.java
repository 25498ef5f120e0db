/*
 * Reads and writes one JSON text file in the app's private storage, named by the file name given
 * at construction and opened through the given Context. loadJson returns the file's whole text for
 * the caller to parse. saveLockInfo turns each LockInfo into JSON with toJSON, collects the
 * results in a JSONArray and overwrites the file with it.
 */
package com.obvonex.manager.model.bluetooth;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LockJSONSerializer {

	private Context mContext;
	private String mFilename;

	public LockJSONSerializer(Context c, String s) {
		mContext = c;
		mFilename = s;
	}

	/**
	 * When the file does not exist yet, this returns the four-character text "null" instead of
	 * throwing; other read errors propagate after the reader is closed in finally.
	 */
	public String loadJson() throws IOException, JSONException {
		BufferedReader reader = null;
		try {
			// Open and read the file into a StringBuffer
			InputStream in = mContext.openFileInput(mFilename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer jsonString = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Line breaks are omitted and irrelevant
				jsonString.append(line);
			}
			return jsonString.toString();
		} catch (FileNotFoundException e) {
			return "null";
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public void saveLockInfo(ArrayList<LockInfo> Lockinfos)
			throws JSONException, IOException {

		// Every entry is converted before the file is opened, so a JSONException from toJSON
		// leaves the old file untouched.
		JSONArray array = new JSONArray();
		for (LockInfo ct : Lockinfos) {
			array.put(ct.toJSON());
		}

		Writer writer = null;

		try {
			// MODE_PRIVATE replaces any earlier content, so after a successful write the file
			// holds just the list passed in this call.
			OutputStream out = mContext.openFileOutput(mFilename,
					Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			writer.write(array.toString());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

}
