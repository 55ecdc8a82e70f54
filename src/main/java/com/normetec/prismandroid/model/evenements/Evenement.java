package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.evenements.champs.Champ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An event entered on the tablet: its nature and its fields. Saved events are kept in a folder of
 * the application until the events are re-initialised.
 */
public class Evenement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id = UUID.randomUUID().toString();
	private final String nature;
	private final String libelle;
	private final String sins;
	private final List<Champ> champs = new ArrayList<>();

	public Evenement(NatureOuRaccourci nature, String sins) {
		this.nature = nature.getCode();
		this.libelle = nature.getLabel();
		this.sins = sins;
		for (Champ c : nature.getChamps()) {
			champs.add(c.copier());
		}
	}

	public String getId() {
		return id;
	}

	public String getNature() {
		return nature;
	}

	public String getLibelle() {
		return libelle;
	}

	public List<Champ> getChamps() {
		return champs;
	}

	/** The file of the event's photo, in the temporary folder shared with other apps. */
	public File getFichierPhoto(String repertoire) {
		return new File(repertoire, "photo-" + id + ".jpg");
	}

	public static File getRepertoire() {
		File rep = new File(PrismApplication.getContext().getFilesDir(), "evenements");
		rep.mkdirs();
		return rep;
	}

	public void sauvegarder() throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getRepertoire(), id)))) {
			out.writeObject(this);
		}
	}

	@Override
	public String toString() {
		return libelle + " " + id;
	}
}
