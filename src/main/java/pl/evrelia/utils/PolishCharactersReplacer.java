/*
 * Lowercases a name, then replaces each of nine given patterns, in array order, with a fixed ASCII
 * letter.
 */
package pl.evrelia.utils;

public class PolishCharactersReplacer {

	/**
	 * spolszczone must hold at least nine entries; replaceAll treats each one as a regular
	 * expression. Entries 7 and 8 both become z. The contains checks only skip replaceAll when
	 * there is nothing to replace.
	 */
	public static String replace(String nazwa, String[] spolszczone) {

		String temp = nazwa.toLowerCase();

		if (temp.contains(spolszczone[0])) {
			temp = temp.replaceAll(spolszczone[0], "a");
		}
		if (temp.contains(spolszczone[1])) {
			temp = temp.replaceAll(spolszczone[1], "c");
		}
		if (temp.contains(spolszczone[2])) {
			temp = temp.replaceAll(spolszczone[2], "e");
		}
		if (temp.contains(spolszczone[3])) {
			temp = temp.replaceAll(spolszczone[3], "l");
		}
		if (temp.contains(spolszczone[4])) {
			temp = temp.replaceAll(spolszczone[4], "n");
		}
		if (temp.contains(spolszczone[5])) {
			temp = temp.replaceAll(spolszczone[5], "o");
		}
		if (temp.contains(spolszczone[6])) {
			temp = temp.replaceAll(spolszczone[6], "s");
		}
		if (temp.contains(spolszczone[7])) {
			temp = temp.replaceAll(spolszczone[7], "z");
		}
		if (temp.contains(spolszczone[8])) {
			temp = temp.replaceAll(spolszczone[8], "z");
		}

		return temp;
	}

}
