/*
 * Saves a set of registered stores into one private app file and reads them back from it.
 * Subclasses call register for each store. save asks every store for its bytes and writes an id,
 * length, bytes record for each, in registration order. load reads the whole file into memory,
 * walks the records and passes each payload to every store whose id matches. load and save are
 * synchronized on the registry so they never run at the same time, while clearSave is not
 * synchronized.
 */
package com.taltarix.dungeon18.packet;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Keeps the registered stores in one private file: for each store that has bytes to save, a record
 * of its id, the length and the bytes (big-endian ints).
 */
public abstract class RegistryImpl {

	/**
	 * A store that is read when its record is present.
	 */
	interface Loadable {
	}

	/**
	 * A store that may be offered to a peer.
	 */
	interface Sendable {
	}

	/**
	 * A store is identified only by its int id. The defaults do nothing and save nothing, so a
	 * subclass overrides just the parts it uses.
	 */
	static abstract class DataStore {

		final int id;

		DataStore(int id) {
			this.id = id;
		}

		void load(byte[] bytes) {
		}

		/**
		 * Null means there is nothing to write.
		 */
		byte[] save() {
			return null;
		}

		void reset() {
		}

		/**
		 * The bytes written to the buffer so far.
		 */
		final byte[] toBytes(ByteBuffer buf) {
			// flip moves the limit to the current position and the position back to zero, so the
			// limit equals the number of bytes put so far. For example, after four putInt calls
			// the limit is 16 and exactly 16 bytes are copied, even if the buffer is larger.
			buf.flip();

			byte[] bytes = new byte[buf.limit()];
			buf.get(bytes);

			return bytes;
		}
	}

	/**
	 * The order of registration is the order in which records are written to the file.
	 */
	private final ArrayList<DataStore> stores = new ArrayList<>();

	final void register(DataStore store) {
		stores.add(store);
	}

	/**
	 * A missing file leaves the stores as they are.
	 */
	public synchronized void load(Context context, String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try (InputStream in = context.openFileInput(name)) {
			byte[] chunk = new byte[4096];
			int count;

			while ((count = in.read(chunk)) != -1) {
				bytes.write(chunk, 0, count);
			}
		} catch (IOException e) {
			// no file yet (FileNotFoundException), or unreadable: keep what is in memory
			return;
		}

		// ByteBuffer reads big-endian by default, which matches the ints that DataOutputStream
		// writes in save.
		ByteBuffer buf = ByteBuffer.wrap(bytes.toByteArray());

		while (buf.hasRemaining()) {
			int id = buf.getInt();
			byte[] data = new byte[buf.getInt()];
			buf.get(data);

			// Every store with this id receives the same data. A record whose id matches no store
			// is skipped. A store that has no record keeps its in-memory state.
			for (DataStore store : stores) {
				if (store.id == id) {
					store.load(data);
				}
			}
		}
	}

	/**
	 * Returns false when the stores could not be written, e.g. because a list changed meanwhile.
	 */
	public synchronized boolean save(Context context, String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);

			for (DataStore store : stores) {
				byte[] data = store.save();

				// A store that returns null gets no record, so on the next load its load method is
				// not called.
				if (data != null) {
					out.writeInt(store.id);
					out.writeInt(data.length);
					out.write(data);
				}
			}

			// All records are built in memory before the file is opened. If a store throws while
			// saving, the existing file is left untouched. MODE_PRIVATE replaces the previous
			// contents of the file.
			try (OutputStream file = context.openFileOutput(name, Context.MODE_PRIVATE)) {
				file.write(bytes.toByteArray());
			}

			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * Deletes the saved file only; what is in memory stays and is written again by the next save.
	 */
	public void clearSave(Context context, String name) {
		context.deleteFile(name);
	}
}
