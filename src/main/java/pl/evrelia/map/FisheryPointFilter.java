/*
 * Static filters that each build a new list of matching fishery points in input order and leave
 * the input list unchanged. Province matching uses exact, case-sensitive equals. Text matching is
 * a substring test after both sides pass through PolishCharactersReplacer with the same letter
 * table.
 */
package pl.evrelia.map;

import java.util.ArrayList;
import java.util.List;

import pl.evrelia.bean.FisheryPoint;
import pl.evrelia.utils.PolishCharactersReplacer;

/**
 * Filter for fishery points.
 * 
 */
public class FisheryPointFilter {

	public static List<FisheryPoint> findByProvinceName(
			List<FisheryPoint> fisheryPoints, String provinceName) {
		List<FisheryPoint> result = new ArrayList<FisheryPoint>();
		for (FisheryPoint fisheryPoint : fisheryPoints) {
			if (fisheryPoint.getProvince().equals(provinceName)) {
				result.add(fisheryPoint);
			}
		}
		return result;
	}

	public static List<FisheryPoint> findByText(List<FisheryPoint> fisheryPoints,
			String text, String[] polishLetters) {
		// The query is normalised and trimmed once, so surrounding spaces in the search text do
		// not block a match. Each point's name is normalised separately inside match.
		text = PolishCharactersReplacer.replace(text, polishLetters).trim();
		List<FisheryPoint> result = new ArrayList<FisheryPoint>();
		for (FisheryPoint fisheryPoint : fisheryPoints) {
			if (match(text, fisheryPoint.getName(), polishLetters)) {
				result.add(fisheryPoint);
			}
		}
		return result;
	}
	
	public static List<FisheryPoint> findByFishKind(List<FisheryPoint> fisheryPoints, String fishKind) {
		// The kind is lowercased because FisheryPointsParser stores each point's fish text in
		// lowercase.
		fishKind = fishKind.toLowerCase();
		List<FisheryPoint> result = new ArrayList<FisheryPoint>();
		for (FisheryPoint fisheryPoint : fisheryPoints) {
			if (fisheryPoint.getFishes().contains(fishKind)) {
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
