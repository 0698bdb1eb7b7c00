/*
 * Looks up a fish by exact name, ignoring case. It returns the first match in list order, or null
 * when nothing matches.
 */
package pl.evrelia.fish;

import java.util.List;

import pl.evrelia.bean.Fish;

public class FishFilter {

	public static Fish findByFishName(List<Fish> fishes, String fishName) {
		fishName = fishName.toLowerCase();
		for (Fish fish : fishes) {
			if (fish.getName().toLowerCase().equals(fishName)) {
				return fish;
			}
		}
		return null;
	}
}
