/*
 * Keys of the tablet for its enrollment with the Prism server: the tablet's own Ed25519 key pair,
 * made with BouncyCastle on first use and kept in the application's preferences, its id derived
 * from the public key, the name last given to the tablet, and the server's public key received
 * at enrollment.
 */
package com.normetec.prismandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.normetec.prismandroid.PrismApplication;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.security.SecureRandom;

public class AndroidKeystoreManager {

	private static final String PREFERENCES = "prism_keystore";
	private static final String CLE_PRIVEE = "own_private_key";
	private static final String CLE_SERVEUR = "server_public_key";
	private static final String NOM_TABLETTE = "tablet_name";

	private SharedPreferences prefs() {
		return PrismApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private synchronized Ed25519PrivateKeyParameters getClePrivee() throws CryptoException {
		try {
			String hex = prefs().getString(CLE_PRIVEE, null);
			if (hex == null) {
				Ed25519PrivateKeyParameters cle = new Ed25519PrivateKeyParameters(new SecureRandom());
				prefs().edit().putString(CLE_PRIVEE, Hex.toHexString(cle.getEncoded())).commit();
				return cle;
			}
			return new Ed25519PrivateKeyParameters(Hex.decode(hex), 0);
		} catch (RuntimeException e) {
			throw new CryptoException("Clé de la tablette indisponible", e);
		}
	}

	public String getOwnPublicKeyHex() throws CryptoException {
		return Hex.toHexString(getClePrivee().generatePublicKey().getEncoded());
	}

	/**
	 * The first 16 bytes of the SHA-256 of the public key, in hexadecimal.
	 */
	public String getOwnId() throws CryptoException {
		byte[] cle = getClePrivee().generatePublicKey().getEncoded();
		SHA256Digest digest = new SHA256Digest();
		digest.update(cle, 0, cle.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		return Hex.toHexString(hash, 0, 16);
	}

	public String getLastTabletName() {
		return prefs().getString(NOM_TABLETTE, "");
	}

	public void storeTabletName(String name) {
		prefs().edit().putString(NOM_TABLETTE, name).commit();
	}

	public void storeServerPublicKey(String key) {
		prefs().edit().putString(CLE_SERVEUR, key).commit();
	}

	/** Null before the tablet is enrolled. */
	public String getServerPublicKey() {
		return prefs().getString(CLE_SERVEUR, null);
	}

	/** Forgets the enrollment: the server's key and the tablet's own keys. */
	public void forgetAll() {
		prefs().edit().remove(CLE_SERVEUR).remove(CLE_PRIVEE).commit();
	}
}
