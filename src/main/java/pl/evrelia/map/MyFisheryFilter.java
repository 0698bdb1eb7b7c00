/*
 * Applies the same province and text filtering as FisheryPointFilter, but to MyFishery entries.
 * Entries with a null province or name are skipped rather than dereferenced.
 */
package pl.evrelia.map;

import java.util.ArrayList;
import java.util.List;

import pl.evrelia.bean.MyFishery;
import pl.evrelia.utils.PolishCharactersReplacer;

public class MyFisheryFilter {

	public static List<MyFishery> findByProvinceName(List<MyFishery> fisheryPoints,
			String provinceName) {
		List<MyFishery> result = new ArrayList<MyFishery>();
		for (MyFishery fisheryPoint : fisheryPoints) {
			// The null check runs first, so equals is never called on a missing province. A null
			// provinceName matches no entry.
			if (fisheryPoint.getProvince() != null && fisheryPoint.getProvince().equals(provinceName)) {
				result.add(fisheryPoint);
			}
		}
		return result;
	}

	public static List<MyFishery> findByText(List<MyFishery> fisheryPoints,
			String text, String[] polishLetters) {
		// Only the query is trimmed. Names keep their own spacing after normalisation when the
		// substring test runs.
		text = PolishCharactersReplacer.replace(text, polishLetters).trim();
		List<MyFishery> result = new ArrayList<MyFishery>();
		for (MyFishery fisheryPoint : fisheryPoints) {
			if ((fisheryPoint.getName() != null) && match(text, fisheryPoint.getName(), polishLetters)) {
				result.add(fisheryPoint);
			}
		}
		return result;
	}

	private static boolean match(String text, String name, String[] polishLetters) {
		name = PolishCharactersReplacer.replace(name, polishLetters);
		return name.contains(text);
	}
}
