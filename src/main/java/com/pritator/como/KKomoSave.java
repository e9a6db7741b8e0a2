/*
 * Saves sound, vibration and high score as one 10-character string in private SharedPreferences:
 * two 'o'/'x' flags followed by the score padded with zeros to eight digits.
 */
package com.pritator.como;

import android.app.Application;

public class KKomoSave {
	private static final String defaultData = "oo00000000";
	private static final String defaultScore = "00000000";

	private static final String saveName = "KKomoSave";
	private StringBuffer saveData;

	public KKomoSave() {
	}

	public void saveData(KKomoMainCanvas mc) {
		int stringNum = 0;
		if (saveData == null)
			saveData = new StringBuffer(10);
		saveData.setLength(0);
		saveData.append(mc.sound ? "o" : "x");
		saveData.append(mc.vibration ? "o" : "x");
		if (mc.highScore != 0) {
			// Counts digits to size the padding: 1234 has 4, giving "0000" + "1234", so a record
			// with sound on and vibration off reads "ox00001234".
			for (int tempCount = mc.highScore; tempCount != 0;) {
				stringNum++;
				tempCount /= 10;
			}
			for (int i = 0; i < 8 - stringNum; i++) {
				saveData.append('0');
			}
			saveData.append(mc.highScore);
		} else {
			saveData.append(defaultScore);
		}
		mc.app.getSharedPreferences(saveName, Application.MODE_PRIVATE).edit()
				.putString(saveName, saveData.toString()).commit();

	}

	public void loadData(KKomoMainCanvas mc) {
		// With nothing saved, the default string gives sound and vibration on and a score of 0.
		String re = mc.app.getSharedPreferences(saveName, Application.MODE_PRIVATE).getString(saveName, defaultData);
		mc.sound = re.charAt(0) == 'o';
		mc.vibration = re.charAt(1) == 'o';
		mc.highScore = Integer.parseInt(re.substring(2, 10));
	}


}
