/*
 * Appends the position handed in at construction as one timestamped line to a file in the
 * application's private files directory, and returns false with nothing written when there is no
 * position or the write fails.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records a captured GPS position: one line "time;latitude;longitude" in a file of the
 * application.
 */
public class ActionEnCoursCaptureGPS extends ActionEnCoursImpl {

	public static final String FICHIER = "captures_gps.txt";
	private final Position position;

	public ActionEnCoursCaptureGPS(Position position) {
		this.position = position;
	}

	@Override
	public boolean action(int numAction, Object tagAction) {
		if (position == null) {
			AfficheMessage.affiche(PrismUtils.getPrismContext(), null, "Aucune position GPS");
			return false;
		}
		// Append mode keeps the earlier captures, and the file is created on the first write; the
		// rest of the line is whatever Position gives as text.
		try (FileWriter w = new FileWriter(new File(PrismUtils.getPrismContext().getFilesDir(), FICHIER), true)) {
			w.write(System.currentTimeMillis() + ";" + position + "\n");
			return true;
		} catch (IOException e) {
			// A write failure is only logged, with no message to the user, unlike a missing
			// position.
			PrismLogs.log("CAPTURE GPS", e);
			return false;
		}
	}
}
