/*
 * Maps a province index to a fixed latitude and longitude pair. The pair is returned as
 * whole-number millionths of a degree in an int array, latitude first.
 */
package pl.evrelia.service;

import java.util.Arrays;
import java.util.List;

import pl.evrelia.bean.ProvinceCoordinates;

public class ProvinceCoordinatesService {

	/**
	 * The list order defines the index accepted by getProvinceCoordinates: valid indexes run from
	 * 0 to 15, and anything outside that range makes Arrays.asList's get throw
	 * IndexOutOfBoundsException.
	 */
	private static final List<ProvinceCoordinates> provinces = Arrays.asList(
			new ProvinceCoordinates("Dolno\ufffdl\ufffdskie", 51.155232, 16.468508),
			new ProvinceCoordinates("Kujawsko-pomorskie", 53.130294, 18.451538),
			new ProvinceCoordinates("Lubelskie", 51.221435, 22.900160),
			new ProvinceCoordinates("Lubuskie", 52.268157, 15.303955),
			new ProvinceCoordinates("\ufffd\ufffddzkie", 51.665741, 19.434814),
			new ProvinceCoordinates("Ma\ufffdopolskie", 49.919399, 20.104982),
			new ProvinceCoordinates("Mazowieckie", 52.345532, 21.098362),
			new ProvinceCoordinates("Opolskie", 50.648797, 17.896753),
			new ProvinceCoordinates("Podkarpackie", 50.041266, 21.989136),
			new ProvinceCoordinates("Podlaskie", 53.264277, 22.928958),
			new ProvinceCoordinates("Pomorskie", 54.245970, 17.984619),
			new ProvinceCoordinates("\ufffdl\ufffdskie", 50.333938, 18.995458),
			new ProvinceCoordinates("\ufffdwi\ufffdtokrzyskie", 50.771208, 20.703735),
			new ProvinceCoordinates("Warmi\ufffdsko-mazurskie", 53.917281, 21.005859),
			new ProvinceCoordinates("Wielkopolskie", 52.335339, 17.226563),
			new ProvinceCoordinates("Zachodniopomorskie", 53.582723, 15.677491));

	public static int[] getProvinceCoordinates(int provinceNo) {
		ProvinceCoordinates province = provinces.get(provinceNo);
		// Multiplying by 1e6 keeps six decimal places. For example, index 2 gives 51.221435 × 1e6,
		// about 51221435.
		double x = province.getLatitude() * 1e6;
		double y = province.getLongitude() * 1e6;
		// The (int) cast truncates toward zero rather than rounding, so a product that lands just
		// below a whole number loses one unit.
		int coordinates[] = { (int) x, (int) y };
		return coordinates;
	}
}
