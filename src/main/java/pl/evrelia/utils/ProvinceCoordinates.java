package pl.evrelia.utils;

public class ProvinceCoordinates {
}
