/*
 * Declares the permanent-action contract: action kinds with numeric states, initialisation,
 * notifications carrying a type, state, label and payload, and the button being driven.
 */
package com.normetec.prismandroid.vue;

import android.widget.Button;

public interface IActionPermanente {

	enum ACTION_ETAT {
		FAUCHAGE_PLANTES_INVASIVES(303),
		FAUCHAGE_AMBROISIES(304),
		FAUCHAGE_OBSTACLE(305),
		ACTIVE(1),
		DESACTIVE(0);
		private final int value;
		private ACTION_ETAT(final int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}

	enum ACTION_TYPE{
		SPEED,
		ZONE_FAUCHAGE,
		POINT_PASSAGE,
		SALAGE,
		EN_INTERVENTION
	}

	void init();

	void notifyAction(ACTION_TYPE type, int etat, String label, Object obj);

	void setActionPermanente(Button action);	
}
