/*
 * Wraps one named RMS record store. Each method opens the store, does one read or write, and
 * closes it again. Errors from opening or record access are swallowed and show only in the return
 * value: false, null or 0.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHelper {
	private RecordStore		store	= null;

	String							storeName;

	public RecordStoreHelper(String storeName) {
		this.storeName = storeName;
	}

	public boolean saveRecord(int recID, byte[] rec) {
		boolean result = false;
		try {
			store = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {
		}
		if (store == null) {
			return result;
		}
		try {
			// A recID above the current record count adds a new record, and its id is the one the
			// store assigns next. Otherwise record recID is overwritten. With 2 records,
			// saveRecord(3, ...) appends and saveRecord(2, ...) replaces record 2.
			if (store.getNumRecords() < recID) {
				store.addRecord(rec, 0, rec.length);
			} else {
				store.setRecord(recID, rec, 0, rec.length);
			}
			result = true;
		} catch (RecordStoreException e) {
		}

		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	public byte[] loadRecord(int recID) {
		byte[] record = null;
		boolean result = false;
		try {
			// Opened without creation, so a store that was never saved returns null here.
			store = RecordStore.openRecordStore(storeName, false);
		} catch (RecordStoreException e) {
		}
		if (store == null) {
			return record;
		}
		try {
			// recID is fetched only if it lies between 1 and the record count; any other id gives
			// null.
			for (int i = 1; i <= store.getNumRecords(); i++) {
				if (i == recID) {
					record = store.getRecord(i);
					result = true;
				}
			}
		} catch (RecordStoreException e) {
		}

		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		if (result)
			return record;
		else
			return null;
	}

	public int getRecordCount() {
		int result = 0;
		try {
			store = RecordStore.openRecordStore(storeName, false);
		} catch (RecordStoreException e) {
		}
		if (store == null) {
			return result;
		}
		try {
			result = store.getNumRecords();

		} catch (RecordStoreException e) {
		}

		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return result;
	}
}
