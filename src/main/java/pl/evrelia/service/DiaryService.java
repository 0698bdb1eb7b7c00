/*
 * Keeps the diary as one Java-serialized list of DiaryItem objects in an app-private file. The
 * whole list is read and rewritten on every change. getItems loads the list, or an empty one if
 * the file does not exist yet. remove and the single-item save change that in-memory copy. The
 * list save then writes the copy back, replacing the file's contents.
 */
package pl.evrelia.service;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.exception.ApplicationRuntimeException;

public class DiaryService {

	/**
	 * File name in the app's private storage, shared by the reading and writing methods.
	 */
	public static final String DIARY_FILE = "diary.data";

	@SuppressWarnings("unchecked")
	public List<DiaryItem> getItems(Context context) {
		// Returned as-is when the file is missing, so callers get an empty list instead of an
		// error on first use.
		List<DiaryItem> diaryItems = new ArrayList<DiaryItem>();
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(DIARY_FILE);
			ois = new ObjectInputStream(fis);

			// Unchecked cast: the file holds whatever list the list save last wrote.
			diaryItems = (List<DiaryItem>) ois.readObject();
		} catch (FileNotFoundException fnfe) {
			// do nothing bez problemu
		} catch (Exception e) {
			throw new ApplicationRuntimeException("problem with reading file", e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return diaryItems;
	}

	public void remove(Context context, Long id) {
		List<DiaryItem> items = getItems(context);
		for (DiaryItem diaryItem : items) {
			// Every stored item needs a non-null id here. The break right after removal stops the
			// for-each loop from advancing over a list it has just changed, which would throw
			// ConcurrentModificationException.
			if (diaryItem.getId().equals(id)) {
				items.remove(diaryItem);
				break;
			}
		}
		save(context, items);
	}

	public void save(Context context, DiaryItem diaryItem) {
		List<DiaryItem> diaryItems = getItems(context);
		// An item that already has an id replaces the stored item with that id at the same index,
		// so the order is kept. If no stored id matches, the list is written back unchanged.
		if (diaryItem.getId() != null) {
			// edycja
			for (int i = 0; i < diaryItems.size(); i++) {
				DiaryItem item = diaryItems.get(i);
				if (item.getId().equals(diaryItem.getId())) {
					diaryItems.remove(i);
					diaryItems.add(i, diaryItem);
					break;
				}
			}
		} else {
			// dodawanie nowego
			diaryItem.setId(System.currentTimeMillis());
			// The new id (the current time in milliseconds) is set on the caller's object before
			// it is appended at the end.
			diaryItems.add(diaryItem);
		}
		save(context, diaryItems);
	}

	public void save(Context context, List<DiaryItem> diaryItems) {
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE overwrites rather than appends, so after a successful write the file
			// holds exactly the list passed in.
			FileOutputStream fos = context.openFileOutput(DIARY_FILE,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(diaryItems);
		} catch (Exception e) {
			throw new ApplicationRuntimeException("problem with saving file", e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
