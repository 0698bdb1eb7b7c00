/*
 * Keeps the user's fisheries as one Java-serialized list of MyFishery objects in an app-private
 * file. Each operation first loads the whole list through getItems, which returns an empty list
 * while the file does not exist. remove and the single-item save edit that copy and hand it to the
 * list save, which overwrites the file. get does a linear lookup by id over a fresh load. All
 * methods are static, so no instance state is shared between calls; the file is the only state.
 */
package pl.evrelia.service;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.evrelia.bean.MyFishery;
import pl.evrelia.exception.ApplicationRuntimeException;

public class MyFisheryService {

	public static final String MY_FISHERY_FILE = "my-fishery.data";

	@SuppressWarnings("unchecked")
	public static List<MyFishery> getItems(Context context) {
		List<MyFishery> fisheries = new ArrayList<MyFishery>();
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(MY_FISHERY_FILE);
			ois = new ObjectInputStream(fis);

			// Unchecked cast of whatever list the list save last wrote.
			fisheries = (List<MyFishery>) ois.readObject();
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
		return fisheries;
	}

	public static void remove(Context context, Long id) {
		List<MyFishery> items = getItems(context);
		for (MyFishery fishery : items) {
			// Every stored fishery needs a non-null id. The break stops the for-each loop right
			// after the list is modified, avoiding ConcurrentModificationException.
			if (fishery.getId().equals(id)) {
				items.remove(fishery);
				break;
			}
		}
		save(context, items);
	}

	public static void save(Context context, MyFishery fishery) {
		Log.d("MyFisheryService save", "start");
		List<MyFishery> fisheries = getItems(context);
		// A non-null id means an edit: the matching entry is swapped at the same index, keeping
		// the list order. If no entry matches, the list is saved unchanged.
		if (fishery.getId() != null) {
			// edycja
			for (int i = 0; i < fisheries.size(); i++) {
				MyFishery item = fisheries.get(i);
				if (item.getId().equals(fishery.getId())) {
					fisheries.remove(i);
					fisheries.add(i, fishery);
					break;
				}
			}
		} else {
			// dodawanie nowego
			fishery.setId(System.currentTimeMillis());
			// New entries get the current time in milliseconds as their id, set on the passed
			// object, and go to the end of the list.
			fisheries.add(fishery);
		}
		save(context, fisheries);
		Log.d("MyFisheryService save", "end");
	}

	public static void save(Context context, List<MyFishery> fisheries) {
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE truncates the file, so each successful save fully replaces the stored
			// list.
			FileOutputStream fos = context.openFileOutput(MY_FISHERY_FILE,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(fisheries);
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

	public static MyFishery get(Long id, Context context) {
		Log.d("MyFishery get", "id:" + id);
		List<MyFishery> fisheries = getItems(context);
		for (MyFishery fishery : fisheries) {
			// Returns the first entry whose id equals the given one, comparing Long values with
			// equals. Returns null when none matches or the file is absent.
			if (fishery.getId().equals(id)) {
				Log.d("MyFishery get", "got");
				return fishery;
			}
		}
		Log.d("MyFishery get", "null!!");
		return null;
	}
}
