/*
 * Plain holder of display strings for one day. Every field defaults to empty text except the moon
 * image file name.
 */
package pl.evrelia.ryboszukacz;

class Day {

	String day_name = "";
	String day_date = "";
	String day_brania = "";
	String day_comment1 = "";
	String day_comment2 = "";
	String day_comment3 = "";
	String moon_phase = "moon_phase_24.jpg";

}
