/*
 * Models a road as an ordered chain of sections built around one starting positioning: the
 * sections before it, the starting section, then the sections after it. Subclasses fill the two
 * neighbour vectors through initialiser. getTroncon then presents them all as one index range, 0
 * to getNbTroncons()-1. Nearly every other method walks that range to count PR and ALERTC points,
 * look up sections by idgdf, compare positions, measure distances and find crossings with another
 * chain. reinitialiser moves the start to another section of the chain by shifting entries between
 * the two vectors, so each section keeps its global index. Static helpers search candidate vectors
 * or contour files for sections that connect end to end, under DF and idgdf constraints.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses supply construction (initialiser, trier, getTronconsSuivant/Precedent) and decide
 * estBretelle. Everything else here works only through the fields below and getTroncon.
 */
public abstract class Tri {
	/**
	 * Starting position. Its section is the pivot at global index listeTronconPrecedent.size(),
	 * and the index-based methods treat the chain as absent while it is null.
	 */
	protected GeoPositionnement geoPositionnement = null;
	protected String nomRoute = null;
	/**
	 * Sections before the start, stored nearest first: element 0 touches the starting section, so
	 * getTroncon reads this vector backwards.
	 */
	protected Vector<InfoTroncon> listeTronconPrecedent = null;
	/**
	 * Sections after the start, stored nearest first and read forwards by getTroncon.
	 */
	protected Vector<InfoTroncon> listeTronconSuivant = null;

	public GeoPositionnement getGeoPositionnement() {
		return geoPositionnement;
	}

	public void setGeoPositionnement(GeoPositionnement geoPositionnement) {
		this.geoPositionnement = geoPositionnement;
	}

	/**
	 * The starting section's global index equals the number of preceding sections, because
	 * getTroncon places all of them before it. Returns -1 when the chain is not built.
	 */
	public int getIndiceTronconDepart() {
		if (listeTronconPrecedent != null && listeTronconSuivant != null && geoPositionnement != null) {
			return listeTronconPrecedent.size();
		}
		return -1;
	}

	/**
	 * Collects the idgdf values of the following sections in chain order. Returns an empty vector,
	 * never null, when there are none.
	 */
	public Vector<String> getListeIdgdfSuivant() {
		Vector<String> res = new Vector<String>();
		if (!GLS.estVide(listeTronconSuivant)) {
			for (InfoTroncon troncon : listeTronconSuivant) {
				res.add(troncon.getIdgdf());
			}
		}
		return res;
	}

	/**
	 * Delegates to Geometry, which receives the whole chain rather than a single section.
	 */
	public boolean getSensCirculation() {
		return (Geometry.getSensCirculation(this));
	}

	/**
	 * Ordering step left to subclasses; nothing in this class calls it.
	 */
	protected abstract void trier();

	public abstract boolean estBretelle();

	/**
	 * Tries each section of this chain in index order and returns the first crossing point
	 * Geometry finds with pTroncon. An exception from one section is ignored so the scan can go
	 * on.
	 */
	public GeoPoint getIntersectionPoint(InfoTroncon pTroncon) throws Exception {
		GeoPoint res = null;
		boolean continuer = false, continuer2 = false;
		int i = 0;
		// continuer becomes true once a point is found, continuer2 once the index passes the last
		// section. The body always runs at least once with index 0, so on an unbuilt chain
		// getTroncon(0) throws, is swallowed, and the method ends with the exception below.
		while (continuer == false && continuer2 == false) {
			try {
				res = Geometry.getIntersectionPoint(this.getTroncon(i), pTroncon);
			} catch (Exception exc) {
			}
			i++;
			continuer2 = true;
			continuer = res != null;
			if (i < this.getNbTroncons()) {
				continuer2 = false;
			}
		}
		if (res != null) {
			return res;
		}
		throw new Exception("AUCUNE INTERSECTION AVEC LE TRI");
	}

	public boolean estDedans(GeoPositionnement pLocalisant) {
		if (pLocalisant != null) {
			return estDedans(pLocalisant.getTroncon());
		}
		return false;
	}

	/**
	 * Membership is decided by idgdf equality through getIndiceTronconAtIdgdf, not by object
	 * identity.
	 */
	public boolean estDedans(InfoTroncon pTroncon) {
		return getIndiceTroncon(pTroncon) != -1;
	}

	/**
	 * Both vectors plus the starting section, so a built chain always counts at least 1. -1 means
	 * either vector is missing, which makes every for loop bounded by i < getNbTroncons() run zero
	 * times.
	 */
	public int getNbTroncons() {
		if (listeTronconPrecedent == null || listeTronconSuivant == null) {
			return -1;
		}
		return listeTronconPrecedent.size() + listeTronconSuivant.size() + 1;
	}

	/**
	 * Sums PR counts section by section. A section that fails is logged and adds nothing, so the
	 * total only covers readable sections.
	 */
	public int getNbPr() {
		int res = 0;
		for (int i = 0; i < this.getNbTroncons(); i++)
			try {
				res += getTroncon(i).getPR().size();
			} catch (Exception e) {
				GLS.getLogs().error(e.getMessage(), e);
			}
		return res;
	}

	/**
	 * Concatenates PR lists in chain order, from the farthest preceding section to the last
	 * following one.
	 */
	public List<LocalisantPr> getPr() {
		List<LocalisantPr> res = new ArrayList<LocalisantPr>();
		for (int i = 0; i < this.getNbTroncons(); i++)
			try {
				res.addAll(getTroncon(i).getPR());
			} catch (Exception e) {
				GLS.getLogs().error(e.getMessage(), e);
			}
		return res;
	}

	/**
	 * Stops at the first section whose getPR(pPr) is non-null. Failures are logged and the scan
	 * continues.
	 */
	public boolean aPr(LocalisantPr pPr) {
		for (int i = 0; i < this.getNbTroncons(); i++)
			try {
				if (getTroncon(i).getPR(pPr) != null) {
					return true;
				}
			} catch (Exception e) {
				GLS.getLogs().error(e.getMessage(), e);
			}
		return false;
	}

	/**
	 * Same accumulation as getNbPr, over ALERTC lists.
	 */
	public int getNbAlertc() {
		int res = 0;
		for (int i = 0; i < this.getNbTroncons(); i++)
			try {
				res += getTroncon(i).getAlertc().size();
			} catch (Exception e) {
				GLS.getLogs().error(e.getMessage(), e);
			}
		return res;
	}

	/**
	 * True only when getNbTroncons returns exactly 0.
	 */
	public boolean estVide() {
		return (getNbTroncons() == 0);
	}

	/**
	 * Resolves the idgdf to a global index, checks it with LocalisationInfo.estNulle, then fetches
	 * the section. Returns null when getTroncon fails.
	 */
	public InfoTroncon getTronconAtIdgdf(String pIdgdf) {
		int indice = getIndiceTronconAtIdgdf(pIdgdf);
		if (!LocalisationInfo.estNulle(indice)) {
			try {
				return getTroncon(indice);
			} catch (Exception exc) {
			}
		}
		return null;
	}

	/**
	 * Orders two positions along the chain. On different sections the lower global index wins:
	 * indices 2 and 5 give true. On the same section distances are compared; when the inversion
	 * flags differ, the first position's distance from start is set against the second's distance
	 * from end, as they are measured from opposite ends. Ties give true. A position outside the
	 * chain has index -1, so it counts as before every chained one.
	 */
	public boolean estApres(GeoPositionnement localisant1, GeoPositionnement localisant2) throws Exception {
		if (localisant1 != null && localisant2 != null) {
			int ind1 = getIndiceTroncon(localisant1), ind2 = getIndiceTroncon(localisant2);
			if (ind1 == ind2) {
				if (localisant1.getTroncon().estInverse() == (localisant2.getTroncon()).estInverse()) {
					return localisant1.getDistanceDebut() <= localisant2.getDistanceDebut();
				} else {
					return localisant1.getDistanceDebut() <= localisant2.getDistanceFin();
				}
			} else {
				return ind1 < ind2;
			}
		}
		throw new Exception("#--> SENS IMPOSSIBLE A DETERMINER # LOCALISANTS NULS");
	}

	/**
	 * Compares the chain's own starting position with the given one.
	 */
	public boolean estApres(GeoPositionnement localisant) throws Exception {

		return estApres(this.geoPositionnement, localisant);
	}

	/**
	 * Mirror of estApres with >= and >. Ties are true here too, so two identical positions are
	 * both before and after each other. Null input throws ErreurPR instead of a plain Exception.
	 */
	public boolean estAvant(GeoPositionnement localisant1, GeoPositionnement localisant2) throws Exception {

		if (localisant1 != null && localisant2 != null) {
			int ind1 = getIndiceTroncon(localisant1), ind2 = getIndiceTroncon(localisant2);
			if (ind1 == ind2) {
				if (localisant1.getTroncon().estInverse() == (localisant2.getTroncon()).estInverse()) {
					return localisant1.getDistanceDebut() >= localisant2.getDistanceDebut();
				} else {
					return localisant1.getDistanceDebut() >= localisant2.getDistanceFin();
				}
			} else {
				return ind1 > ind2;
			}
		}
		throw new ErreurPR("SENS DE LA ROUTE IMPOSSIBLE A DETERMINER");
	}

	public boolean estAvant(GeoPositionnement localisant) throws Exception {
		return estAvant(this.geoPositionnement, localisant);

	}

	/**
	 * A null positioning gives -1 without looking at any section.
	 */
	public int getIndiceTroncon(GeoPositionnement pLocalisant) {
		if (pLocalisant != null) {
			return getIndiceTroncon(pLocalisant.getTroncon());
		}
		return -1;
	}

	public int getIndiceTroncon(InfoTroncon pTroncon) {
		if (pTroncon != null) {
			return getIndiceTronconAtIdgdf(pTroncon.getIdgdf());
		}
		return -1;
	}

	/**
	 * Linear scan from index 0 that returns the first index whose section idgdf equals pIdgdf.
	 * Returns -1 when nothing matches or pIdgdf is null. Sections getTroncon cannot return are
	 * treated as non-matching, and with a repeated idgdf the lowest index wins.
	 */
	public int getIndiceTronconAtIdgdf(String pIdgdf) {
		if (pIdgdf != null) {
			int i = 0;
			boolean fini = (getNbTroncons() == 0);
			boolean trouve = false;
			while (!trouve) {
				if (fini) {
					return -1;
				}
				InfoTroncon troncon = null;
				try {
					troncon = this.getTroncon(i);
				} catch (Exception exc) {
				}
				if (troncon != null && troncon.getIdgdf().equals(pIdgdf)) {
					trouve = true;
				} else {
					i++;
				}
				// With 3 sections and no match at index 2, i reaches 3, fini is set and the next
				// pass returns -1. A match at index 2 exits the loop before fini matters.
				if (i >= this.getNbTroncons()) {
					fini = true;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * Same search run backwards from the last index, so for an idgdf that occurs more than once it
	 * yields the highest index. The search ends below index 0 and then returns -1.
	 */
	public int getIndiceTronconPrecedentRocadeAtIdgdf(String pIdgdf) {
		if (pIdgdf != null) {
			boolean fini = estVide();
			int i = getNbTroncons() - 1;
			boolean trouve = false;
			while (!trouve) {
				if (fini) {
					return -1;
				}
				InfoTroncon troncon = null;
				try {
					troncon = this.getTroncon(i);
				} catch (Exception exc) {
				}
				if (troncon != null && troncon.getIdgdf().equals(pIdgdf)) {
					trouve = true;
				} else {
					i--;
				}
				if (i < 0) {
					fini = true;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * Turns the forward index into its negative equivalent. With 5 sections, an idgdf at index 2
	 * gives -3, which getTroncon maps back to 2 on a rocade. An idgdf that is not found gives -1 -
	 * getNbTroncons().
	 */
	public int getIndiceTronconPrecedentRocadeAtIdgdfSensInverse(String pIdgdf) {
		int res = this.getIndiceTronconAtIdgdf(pIdgdf);
		return res - this.getNbTroncons();
	}

	public LocalisantPr getPrMax() {
		return getPrMax(null);
	}

	/**
	 * Walks from the last section to the first and returns the first non-null getPrMax(pPr), the
	 * answer from the highest-index section that has one. Returns null when no section answers or
	 * there are no sections. Exceptions from a section are ignored.
	 */
	public LocalisantPr getPrMax(LocalisantPr pPr) {
		int troncIndice = getNbTroncons() - 1;
		boolean fini = troncIndice == -1;
		LocalisantPr res = null;
		boolean trouve = false;

		while (!trouve && !fini) {
			try {
				res = getTroncon(troncIndice).getPrMax(pPr);
			} catch (Exception exc) {
			}

			if (res != null) {
				trouve = true;
			}
			troncIndice--;
			if (troncIndice < 0) {
				fini = true;
			}
		}
		return res;
	}

	public LocalisantPr getPrMin() {
		return getPrMin(null);
	}

	/**
	 * Forward counterpart of getPrMax: the first section from index 0 whose getPrMin(pPr) is
	 * non-null supplies the result.
	 */
	public LocalisantPr getPrMin(LocalisantPr pPr) {
		int i = 0;
		boolean fini = (getNbTroncons() == 0);
		LocalisantPr res = null;
		boolean trouve = false;
		while (!trouve && !fini) {
			try {
				res = getTroncon(i).getPrMin(pPr);
			} catch (Exception exc) {
			}
			if (res != null) {
				trouve = true;
			}
			i++;
			if (i >= this.getNbTroncons()) {
				fini = true;
			}
		}
		return res;
	}

	/**
	 * Dit si l'origine du tri a des ALERTC. <br>
	 * 
	 * @return <b>true</b> si l'origine a des ALERTC <br>
	 *         <b>false</b> sinon
	 */
	public boolean aAlertcDebut() {

		// Requires a built chain: getPremierTroncon returns null otherwise, and this dereference
		// then throws NullPointerException.
		InfoTroncon t = getPremierTroncon();
		return t.aAlertcDebut();
	} // fin boolean aAlertcDebut()

	/**
	 * Dit si la fin du tri a des ALERTC. <br>
	 * 
	 * @return <b>true</b> si la fin a des ALERTC <br>
	 *         <b>false</b> sinon
	 */
	public boolean aAlertcFin() {

		// Same precondition, through getDernierTroncon.
		InfoTroncon t = getDernierTroncon();
		return t.aAlertcFin();
	} // fin boolean aAlertcFin()

	/**
	 * Dit si l'origine du tri a des PR. <br>
	 * 
	 * @return <b>true</b> si l'origine a des PR <br>
	 *         <b>false</b> sinon
	 */
	public boolean aPrDebut() {

		InfoTroncon t = getPremierTroncon();
		return t.aPrDebut();
	} // fin boolean aPrDebut()

	/**
	 * Dit si la fin du tri a des PR. <br>
	 * 
	 * @return <b>true</b> si la fin a des PR <br>
	 *         <b>false</b> sinon
	 */
	public boolean aPrFin() {

		InfoTroncon t = getDernierTroncon();
		return t.aPrFin();
	} // fin boolean aPrFin()

	public LocalisantAlertc getAlertcMax() {
		return getAlertcMax(null);
	}

	/**
	 * Backward scan like getPrMax, over ALERTC points of each section.
	 */
	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertc) {
		int troncIndice = getNbTroncons() - 1;
		boolean fini = troncIndice == -1;
		LocalisantAlertc res = null;
		boolean trouve = false;

		while (!trouve && !fini) {
			try {
				res = getTroncon(troncIndice).getAlertcMax(alertc);
			} catch (Exception exc) {
			}

			if (res != null) {
				trouve = true;
			}
			troncIndice--;
			if (troncIndice < 0) {
				fini = true;
			}
		}
		return res;
	}

	public LocalisantAlertc getAlertcMin() {
		return getAlertcMin(null);
	}

	/**
	 * Forward scan like getPrMin, over ALERTC points.
	 */
	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertc) {
		int i = 0;
		boolean fini = (this.getNbTroncons() == 0);
		LocalisantAlertc res = null;
		boolean trouve = false;
		while (!trouve && !fini) {
			try {
				res = this.getTroncon(i).getAlertcMin(alertc);
			} catch (Exception exc) {
			}
			if (res != null) {
				trouve = true;
			}
			i++;
			if (i >= this.getNbTroncons()) {
				fini = true;
			}
		}
		return res;
	}

	/**
	 * Returns the first section from index 0 flagged estAlertc, and throws when none is. Unlike
	 * the Min/Max searches, an exception from getTroncon propagates.
	 */
	public InfoTroncon getPremierTronconAlertc() throws Exception {
		int i = 0;
		boolean fini = (this.getNbTroncons() == 0);
		InfoTroncon res = null;
		boolean trouve = false;
		while (!trouve) {
			if (fini) {
				throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
			}
			res = getTroncon(i);
			if (res.estAlertc()) {
				trouve = true;
			}
			i++;
			fini = (i >= this.getNbTroncons());
		}
		return res;
	}

	/**
	 * Same forward search for the first section flagged estPR.
	 */
	public InfoTroncon getPremierTronconPr() throws Exception {
		int i = 0;
		boolean fini = (this.getNbTroncons() == 0);
		InfoTroncon res = null;
		boolean trouve = false;
		while (!trouve) {
			if (fini) {
				throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
			}
			res = getTroncon(i);
			if (res.estPR()) {
				trouve = true;
			}
			i++;
			fini = (i >= this.getNbTroncons());
		}
		return res;
	}

	/**
	 * Backward scan returning the highest-index section flagged estAlertc.
	 */
	public InfoTroncon getDernierTronconAlertc() throws Exception {
		int troncIndice = getNbTroncons() - 1;
		boolean fini = troncIndice == -1;
		InfoTroncon res = null;
		boolean trouve = false;
		while (!trouve) {
			if (fini) {
				throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
			}
			res = getTroncon(troncIndice);
			if (res.estAlertc()) {
				trouve = true;
			}
			troncIndice--;
			fini = (troncIndice < 0);
		}
		return res;
	}

	/**
	 * Backward scan returning the highest-index section flagged estPR.
	 */
	public InfoTroncon getDernierTronconPr() throws Exception {
		int troncIndice = getNbTroncons() - 1;
		boolean fini = troncIndice == -1;
		InfoTroncon res = null;
		boolean trouve = false;
		while (!trouve) {
			if (fini) {
				throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
			}
			res = getTroncon(troncIndice);
			if (res.estPR()) {
				trouve = true;
			}
			troncIndice--;
			fini = (troncIndice < 0);
		}
		return res;
	}

	// fonctions méthodes de recherche du tronçon précédent, suivant et précédent
	// dans une liste
	// Chaine à la chaîne
	// idgdf
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		// Every search helper below shares this loop: scan the vector in order and return the
		// first element meeting the condition, or null when the vector is empty or nothing
		// matches. Elements must be InfoTroncon, since each is cast. Points are compared with
		// GeoPoint.equals, so a connection means an exactly shared end point.
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Following section: one that starts where libtroncon ends. Sections with libtroncon's
			// own idgdf are excluded, so the reference is never returned as its own neighbour.
			if (ti.getPointDebut().equals(libtroncon.getPointFin()) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Inverse following: a candidate drawn the other way, whose end meets libtroncon's
			// end.
			if (ti.getPointFin().equals(libtroncon.getPointFin()) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding: a candidate that ends where libtroncon starts.
			if (ti.getPointFin().equals(libtroncon.getPointDebut()) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Inverse preceding: a candidate that starts where libtroncon starts.
			if (ti.getPointDebut().equals(libtroncon.getPointDebut()) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// idgdf et df
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// DF decides which end of the candidate must touch libtroncon's end: a DF "3"
			// candidate must start there, a DF "2" candidate must end there. Any other DF value
			// never matches.
			if (((ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF().equals("3")) || (ti
					.getPointFin().equals(libtroncon.getPointFin()) && (ti.getDF()
							.equals("2")))) && !ti.getIdgdf()
									.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Same DF rule applied at libtroncon's start point instead of its end.
			if (((ti.getPointDebut().equals(libtroncon.getPointDebut()) && ti.getDF().equals("3")) || (ti
					.getPointFin().equals(libtroncon.getPointDebut()) && (ti.getDF()
							.equals("2")))) && !ti.getIdgdf()
									.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding with DF: a DF "3" candidate must end at libtroncon's start, a DF "2"
			// candidate must start there.
			if (((ti.getPointFin().equals(libtroncon.getPointDebut()) && ti.getDF().equals("3")) || (ti.getPointDebut().equals(libtroncon.getPointDebut()) && (ti.getDF().equals("2")))) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Same rule applied at libtroncon's end point.
			if (((ti.getPointFin().equals(libtroncon.getPointFin()) && ti.getDF().equals("3")) || (ti.getPointDebut().equals(libtroncon.getPointFin()) && (ti.getDF().equals("2")))) && !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdfCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Adds a same-road test: the two sections must share one of their idgdfDeb/idgdfFin
			// values in any pairing, for instance libtroncon's idgdfFin equal to the candidate's
			// idgdfDeb.
			if (((ti.getPointDebut().equals(libtroncon.getPointFin())
					&& ti.getDF().equals("3")) || (ti.getPointFin()
							.equals(libtroncon.getPointFin()) && (ti
									.getDF().equals("2"))))
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdfCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding DF rule plus the same-road test and the idgdf exclusion.
			if (((ti.getPointFin().equals(libtroncon.getPointDebut())
					&& ti.getDF().equals("3")) || (ti.getPointDebut()
							.equals(libtroncon.getPointDebut()) && (ti
									.getDF().equals("2"))))
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// DF sans se moquer de l'appartenance à la même route
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// DF rule alone, with no idgdf exclusion and no same-road test.
			if ((ti.getPointDebut().equals(libtroncon.getPointFin())
					&& ti.getDF().equals("3")) || (ti.getPointFin()
							.equals(libtroncon.getPointFin()) && (ti.getDF().equals("2")))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding DF rule alone, tested at libtroncon's start.
			if ((ti.getPointFin().equals(libtroncon.getPointDebut())
					&& ti.getDF().equals("3")) || (ti.getPointDebut()
							.equals(libtroncon.getPointDebut()) && (ti.getDF().equals("2")))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Inverse following with DF, tested at libtroncon's start point.
			if ((ti.getPointDebut().equals(libtroncon.getPointDebut())
					&& ti.getDF().equals("3")) || (ti.getPointFin()
							.equals(libtroncon.getPointDebut()) && (ti.getDF().equals("2")))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// The DF codes here are paired the other way round from the neighbouring helpers: a DF
			// "2" candidate must start at libtroncon's end, a DF "3" candidate must end there.
			if ((ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF().equals("2"))
					|| (ti.getPointFin().equals(libtroncon.getPointFin()) && (ti.getDF().equals("3")))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// Chaine à la cellule
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographique(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Purely geometric: the first section starting at libtroncon's end, whatever its DF or
			// idgdf. libtroncon itself is not excluded.
			if (ti.getPointDebut().equals(libtroncon.getPointFin())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographique(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// First section whose end equals libtroncon's end.
			if (ti.getPointFin().equals(libtroncon.getPointFin())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographique(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// First section whose end equals libtroncon's start.
			if (ti.getPointFin().equals(libtroncon.getPointDebut())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographique(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// First section whose start equals libtroncon's start.
			if (ti.getPointDebut().equals(libtroncon.getPointDebut())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// DF
	// avec appartenance à la même route : une des chaines doit partager
	// un idgdf de début ou de fin avec l'autre
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// DF rule plus the same-road idgdfDeb/idgdfFin test, but with no exclusion of
			// libtroncon's idgdf.
			if (((ti.getPointDebut().equals(libtroncon.getPointFin())
					&& ti.getDF().equals("3")) || (ti.getPointFin()
							.equals(libtroncon.getPointFin()) && (ti
									.getDF().equals("2"))))
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding counterpart, tested at libtroncon's start point.
			if (((ti.getPointFin().equals(libtroncon.getPointDebut())
					&& ti.getDF().equals("3")) || (ti.getPointDebut()
							.equals(libtroncon.getPointDebut()) && (ti
									.getDF().equals("2"))))
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb()) || libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// sans DF
	// idgdf
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Candidates must have an empty DF string; any DF value skips them. Geometry and idgdf
			// exclusion are as in the Idgdf family.
			if (ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF()
					.equals("") && !ti.getIdgdf()
							.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Ends at libtroncon's start, empty DF, different idgdf.
			if (ti.getPointFin().equals(libtroncon.getPointDebut()) && ti.getDF()
					.equals("") && !ti.getIdgdf()
							.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdf(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Ends at libtroncon's end, empty DF, different idgdf.
			if (ti.getPointFin().equals(libtroncon.getPointFin()) && ti.getDF()
					.equals("") && !ti.getIdgdf()
							.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdf(
			Vector troncons, InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Starts at libtroncon's start, empty DF, different idgdf.
			if (ti.getPointDebut().equals(libtroncon.getPointDebut()) && ti.getDF()
					.equals("") && !ti.getIdgdf()
							.equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF, a shared idgdfDeb/idgdfFin value with libtroncon, and a different idgdf
			// are all required.
			if (ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding variant of the same three conditions, tested at libtroncon's start.
			if (ti.getPointFin().equals(libtroncon.getPointDebut()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
			Vector troncons, InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Inverse following variant, with the candidate's end on libtroncon's end.
			if (ti.getPointFin().equals(libtroncon.getPointFin()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
			Vector troncons, InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Inverse preceding variant, with the candidate's start on libtroncon's start.
			if (ti.getPointDebut().equals(libtroncon.getPointDebut()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))
					&& !ti.getIdgdf().equals(libtroncon.getIdgdf())) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// cellule
	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF and end-to-start contact only; libtroncon's idgdf is not excluded.
			if (ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF()
					.equals("")) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF, and the candidate's end on libtroncon's start.
			if (ti.getPointFin().equals(libtroncon.getPointDebut()) && ti.getDF()
					.equals("")) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF, and both ends meeting at libtroncon's end.
			if (ti.getPointFin().equals(libtroncon.getPointFin()) && ti.getDF()
					.equals("")) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDF(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF, and both starts meeting at libtroncon's start.
			if (ti.getPointDebut().equals(libtroncon.getPointDebut()) && ti.getDF()
					.equals("")) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Empty DF plus the same-road test, without idgdf exclusion.
			if (ti.getPointDebut().equals(libtroncon.getPointFin()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			// Preceding counterpart, tested at libtroncon's start.
			if (ti.getPointFin().equals(libtroncon.getPointDebut()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFCouche(Vector troncons,
			InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			if (ti.getPointFin().equals(libtroncon.getPointFin()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFCouche(
			Vector troncons, InfoTroncon libtroncon) {
		InfoTroncon ret = null;
		int i = 0;
		int taille = troncons.size();
		boolean termine = (taille == 0);
		while (!termine) {
			InfoTroncon ti = (InfoTroncon) troncons.get(i);
			if (ti.getPointDebut().equals(libtroncon.getPointDebut()) && ti.getDF().equals("")
					&& (libtroncon.getIdgdfDeb().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfDeb().equals(ti.getIdgdfFin())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfDeb())
							|| libtroncon.getIdgdfFin().equals(ti.getIdgdfFin()))) {
				ret = ti;
				break;
			}
			i++;
			termine = (i == taille);
		}
		return ret;
	}

	// Géographiques
	protected abstract void initialiser(GeoPositionnement localisant);

	/**
	 * Subclass hook giving the candidate sections after record tronc of layer couche.
	 */
	protected abstract Vector getTronconsSuivant(Enregistrement tronc, ICouche couche);

	/**
	 * Subclass hook giving the candidate sections before record tronc of layer couche.
	 */
	protected abstract Vector getTronconsPrecedent(Enregistrement tronc, ICouche couche);

	// Fonctions générales
	/**
	 * Vrai si le sens du tri est imposé : tronçon de départ en rond-point ou
	 * bretelle.
	 */
	public boolean estSensFixe() {
		// Throws NullPointerException when there is no starting section, because getTronconDepart
		// then returns null.
		return getTronconDepart().estUnRondPoint() || estBretelle();
	}

	/**
	 * Vrai si le dernier tronçon se raccorde au premier (route en boucle).
	 */
	public boolean estRocade() {
		// Requires at least one section. First and last are compared with InfoTroncon.equals, so a
		// one-section chain never counts as a rocade here even when its own ends meet.
		if (!estVide()) {
			LocalisationInfo.log.debug("ROCADE TRONCON DEBUT " + getDernierTroncon().getIdgdf() + " -- "
					+ getDernierTroncon().getPremierPoint() + " -- " + getDernierTroncon().getDernierPoint());
			LocalisationInfo.log.debug("ROCADE TRONCON FIN " + getPremierTroncon().getIdgdf() + " -- "
					+ getPremierTroncon().getPremierPoint() + " -- " + getPremierTroncon().getDernierPoint());
			if (!getDernierTroncon().equals(getPremierTroncon())
					&& getDernierTroncon().getDernierPoint().equals(getPremierTroncon().getPremierPoint())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renvoie la longueur de la route.<br>
	 */
	public int getLongueur() {
		// Sums the lengths of all sections. A section getTroncon cannot return adds 0.
		int res = 0;
		for (int i = 0; i < getNbTroncons(); i++) {
			try {
				res += getTroncon(i).getLongueur();
			} catch (Exception e) {
			}
		}
		return res;
	}

	/**
	 * Distance from the start of the whole chain: the position's offset in the starting section
	 * plus the full length of every section before it. With preceding lengths 100 and 200 and an
	 * offset of 30, the result is 330. Requires geoPositionnement.
	 */
	public int getDistanceDebut() {
		int res = geoPositionnement.getDistanceDebut();
		for (int i = 0; i < getIndiceTronconDepart(); i++) {
			try {
				res += getTroncon(i).getLongueur();
			} catch (Exception exc) {
			}
		}
		return res;
	}

	/**
	 * Symmetric: the offset to the end of the starting section plus the length of every following
	 * section.
	 */
	public int getDistanceFin() {
		int res = geoPositionnement.getDistanceFin();
		for (int i = getIndiceTronconDepart() + 1; i < getNbTroncons(); i++) {
			try {
				res += getTroncon(i).getLongueur();
			} catch (Exception exc) {
			}
		}
		return res;
	}

	/**
	 * Index 0 is the farthest preceding section, or the starting section when nothing precedes it.
	 * Returns null when the chain is not built.
	 */
	public InfoTroncon getPremierTroncon() {
		try {
			return getTroncon(0);
		} catch (Exception exc) {
			return null;
		}
	}

	public InfoTroncon getDernierTroncon() {
		try {
			return getTroncon(this.getNbTroncons() - 1);
		} catch (Exception exc) {
			return null;
		}
	}

	/**
	 * Builds a fresh positioning at the first point of the first section and tags it with chain
	 * index 0. getDernierPositionnement does the same at the other end with the last index.
	 */
	public GeoPositionnement getPremierPositionnement() {
		GeoPositionnement res = new GeoPositionnement();
		res.repositionnerPremierPoint(getPremierTroncon());
		res.setIndiceTri(0);
		return res;
	}

	/**
	 * Fails with NullPointerException when the chain is not built.
	 */
	public GeoPoint getPremierPoint() {
		return getPremierTroncon().getPremierPoint();
	}

	public GeoPoint getDernierPoint() {
		return getDernierTroncon().getDernierPoint();
	}

	public GeoPositionnement getDernierPositionnement() {
		GeoPositionnement res = new GeoPositionnement();
		res.repositionnerDernierPoint(getDernierTroncon());
		res.setIndiceTri(getNbTroncons() - 1);
		return res;
	}

	public InfoTroncon getTronconSansException(int indice) {
		try {
			return getTroncon(indice);
		} catch (Exception exc) {
			return null;
		}
	}

	/**
	 * When pSensCirculation is "t", an empty preceding vector is replaced by the following one;
	 * otherwise an empty following vector is replaced by the preceding one. Both fields then refer
	 * to the same Vector, so a change through either shows through both. getNbTroncons then counts
	 * its entries twice: 4 shared entries give 9.
	 */
	public void reinitialiserTriRocade(String pSensCirculation) {
		if (pSensCirculation.equals("t")) {
			if (GLS.estVide(this.listeTronconPrecedent)) {
				this.listeTronconPrecedent = this.listeTronconSuivant;
			}
		} else {
			if (GLS.estVide(this.listeTronconSuivant)) {
				this.listeTronconSuivant = this.listeTronconPrecedent;
			}
		}
	}

	/**
	 * Maps a global index to a section. With P preceding and S following sections, 0..P-1 read the
	 * preceding vector backwards, P is the start, and P+1..P+S read the following vector forwards.
	 * For P=3, S=2: index 0 gives listeTronconPrecedent.get(2), 3 the start, 5
	 * listeTronconSuivant.get(1). It never returns null; a missing section throws.
	 */
	public InfoTroncon getTroncon(int pIndice) throws Exception {
		InfoTroncon res;
		if (listeTronconPrecedent != null && listeTronconSuivant != null && geoPositionnement != null) {
			if (pIndice >= 0 && pIndice < getNbTroncons()) {
				if (pIndice == listeTronconPrecedent.size()) {
					res = geoPositionnement.getTroncon();
				} else if (pIndice < listeTronconPrecedent.size()) {
					res = listeTronconPrecedent.get(listeTronconPrecedent.size() - 1 - pIndice);
				} else {
					res = listeTronconSuivant.get(pIndice - (listeTronconPrecedent.size() + 1));
				}
			} else {
				// On a rocade, indices from -(n-1) to -1 wrap round: with 6 sections, -2 becomes
				// 4. Index -n and below still throw.
				if (estRocade() && pIndice < 0 && pIndice >= ((getNbTroncons() * -1) + 1)) {
					return getTroncon(pIndice + getNbTroncons());
				} else {
					res = null;
				}
			}
		} else {
			res = null;
		}
		if (res != null) {
			return res;
		} else {
			throw new Exception("ERREUR AUCUN TRONCON A L'INDICE DEMANDE " + pIndice);
		}
	}

	/**
	 * Raw access to the preceding vector in its nearest-first order, not by global index. Returns
	 * null instead of throwing when out of range.
	 */
	public InfoTroncon getTronconPrecedent(int pIndice) {
		if (listeTronconPrecedent != null && pIndice >= 0 && pIndice < listeTronconPrecedent.size()) {
			return listeTronconPrecedent.get(pIndice);
		} else {
			return null;
		}
	}

	/**
	 * Raw access to the following vector. Index 0 here is global index P+1.
	 */
	public InfoTroncon getTronconSuivant(int pIndice) {
		if (listeTronconSuivant != null && pIndice >= 0 && pIndice < listeTronconSuivant.size()) {
			return listeTronconSuivant.get(pIndice);
		} else {
			return null;
		}
	}

	/**
	 * Returns the live vector, not a copy. Adding or removing entries shifts this chain's global
	 * indices.
	 */
	public Vector getTronconsSuivant() {
		return listeTronconSuivant;
	}

	public Vector getTronconsPrecedent() {
		return listeTronconPrecedent;
	}

	public InfoTroncon getTronconDepart() {
		if (geoPositionnement != null && geoPositionnement.getTroncon() != null) {
			return geoPositionnement.getTroncon();
		} else {
			return null;
		}
	}

	public String getRoute() {
		return nomRoute;
	}


	/**
	 * Looks up the ALERTC point's positioning through Recherche, moves the start there and returns
	 * the new start. A lookup failure is logged and yields null.
	 */
	public GeoPositionnement reinitialiser(LocalisantAlertc pAlertc) {
		try {
			reinitialiser(getPositionnementAtAlertc(pAlertc));
			return geoPositionnement;
		} catch (Exception exc) {
			LocalisationInfo.ecrireLogErreur("POINT ALERTC " + pAlertc + " INTROUVABLE");
			return null;
		}
	}

	/**
	 * Uses pNouveauSens = true.
	 */
	public void reinitialiser(GeoPositionnement pGeoPositionnement) {
		reinitialiser(pGeoPositionnement, true);
	}

	/**
	 * For a chained section, true when it is not inverted. A section outside the chain is reported
	 * as true.
	 */
	public boolean getSensTroncon(InfoTroncon pTroncon) throws Exception {
		if (!LocalisationInfo.estNulle(getIndiceTroncon(pTroncon))) {
			return !pTroncon.estInverse();
		} else {
			return true;
		}
	}

	public GeoPositionnement getPositionnementAtAlertc(LocalisantAlertc pAlertc) throws Exception {
		return Recherche.getPositionnementAtAlertc(this, pAlertc);
	}

	/**
	 * Moves the start to pGrandTri's section without rebuilding when that section already belongs
	 * to the chain. Otherwise, or when there is no current start, the subclass initialiser
	 * rebuilds everything. Sections move between the two vectors so every section keeps its global
	 * index; only the boundary shifts.
	 */
	public void reinitialiser(GeoPositionnement pGrandTri, boolean pNouveauSens) {
		LocalisationInfo.ecrireLogInfo("Reinitialisation du tri");
		int i, indice, indice1;
		if (pGrandTri != null) {
			if (geoPositionnement != null) {
				indice = getIndiceTroncon(pGrandTri.getTroncon());
				if (!LocalisationInfo.estNulle(indice)) {
					InfoTroncon t = null;
					try {
						t = getTroncon(indice);
					} catch (Exception exc) {
					}
					// Replaces pGrandTri's section with the one the chain holds at that index.
					pGrandTri.setTroncon(t);
					if (indice < listeTronconPrecedent.size()) {
						// New start lies before the old one; indice1 counts the preceding entries
						// strictly between them. Example: P=4, indice=1 gives indice1=2. The old
						// start, then preceding[0] and [1], are pushed to the front of the
						// following vector. Removing preceding[2] (the new start), [1] and [0]
						// then leaves P=1, equal to indice.
						indice1 = listeTronconPrecedent.size() - indice - 1;
						listeTronconSuivant.add(0, geoPositionnement.getTroncon());
						for (i = 0; i < indice1; i++) {
							listeTronconSuivant.add(0, listeTronconPrecedent.get(i));
						}
						// Removal goes from high to low index, so each removal leaves the
						// positions still to be removed unchanged.
						for (i = indice1; i >= 0; i--) {
							listeTronconPrecedent.removeElementAt(i);
						}
					} else if (indice > listeTronconPrecedent.size()) {
						// New start lies after the old one: the mirror move. Example: P=1 with
						// three following sections and indice=3 gives indice1=1. The preceding
						// vector gets the old start and following[0] in front; following[1] (the
						// new start) and following[0] are removed, so P becomes 3.
						indice1 = indice - (listeTronconPrecedent.size() + 1);

						listeTronconPrecedent.add(0, geoPositionnement.getTroncon());
						for (i = 0; i < indice1; i++) {
							listeTronconPrecedent.add(0, listeTronconSuivant.get(i));
						}
						for (i = indice1; i >= 0; i--) {
							listeTronconSuivant.removeElementAt(i);
						}
					}
					// The new start is now in neither vector and lives only in geoPositionnement,
					// matching getTroncon's layout.
					geoPositionnement = pGrandTri;
					geoPositionnement.repositionner();

				} else {
					initialiser(pGrandTri);
				}
			} else {
				initialiser(pGrandTri);
			}
		}
	}

	// Fonctions propres au Tri
	public static boolean tronconDepartInverse(InfoTroncon pTroncon, boolean pNouveauSens) {
		boolean res = false;
		if (pTroncon.estASensUnique() || pTroncon.estUnRondPoint()) {
			if (pTroncon.getDF().equals("2")) {
				res = true;
			}
		} else if (pTroncon.estADoubleSens()) {
			res = !pNouveauSens;
		}
		return res;
	}

	/**
	 * Applies that flag to the starting section and, when a positioning exists, has it
	 * repositionner against the updated section.
	 */
	public void initialiserInversionTronconDepart(boolean pNouveauSens) {
		if (getTronconDepart() != null) {
			getTronconDepart().setInverse(tronconDepartInverse(getTronconDepart(), pNouveauSens));
			if (geoPositionnement != null) {
				getTronconDepart().setInverse(getTronconDepart().estInverse());
				geoPositionnement.repositionner();
			}
		}
	}

	/**
	 * Two nearest-point lookups with no distance limit: the point of ptri nearest to this start,
	 * then the point of this chain nearest to that one. The second positioning is returned.
	 * Requires a starting positioning.
	 */
	public GeoPositionnement intersectionRapide(Tri ptri) {
		GeoPositionnement procheAutreTri = Recherche.getPositionnementProcheAtPoint(ptri, geoPositionnement.getPoint(),
				Double.MAX_VALUE);
		GeoPositionnement res = Recherche.getPositionnementProcheAtPoint(this, procheAutreTri.getPoint(),
				Double.MAX_VALUE);
		try {
			Geometry.getIntersectionPoint(res.getTroncon(), procheAutreTri.getTroncon());
		} catch (Exception exc) {
		}
		procheAutreTri.getPoint().distance(res.getPoint());
		return res;
	}

	/**
	 * No reference positioning is passed, so no distance filter applies and -1 is never used as a
	 * limit.
	 */
	public static GeoPositionnement intersection(Tri pTri1, Tri pTri2) {
		return pTri1.intersection(pTri2, null, -1);
	}

	/**
	 * Tries this chain's sections in the order start, following sections, then preceding ones from
	 * index 0: with P=2 and 5 sections the order is 2, 3, 4, 0, 1. The first section that meets
	 * pTri within the limit gives the result; null when none does.
	 */
	public GeoPositionnement intersection(Tri pTri, GeoPositionnement pPositionnement, int pdistanceMax) {
		int i = getIndiceTronconDepart(), nbtroncons = getNbTroncons(), j;
		GeoPositionnement res = null;
		boolean trouve = false;
		boolean fini = false;

		j = i;
		// on teste les tronçons suivants
		while (!trouve && !fini) {
			try {
				res = intersection(pTri, getTroncon(j), pPositionnement, pdistanceMax);
				if (res != null) {
					trouve = true;

				}
			} catch (Exception exc2) {
			}
			j++;
			if (j >= nbtroncons)
				fini = true;
		}

		// The second pass is skipped when there are no preceding sections.
		fini = (i == 0);
		j = 0;
		// on teste les tronçons précédents
		while (!trouve && !fini) {
			try {
				res = intersection(pTri, getTroncon(j), pPositionnement, pdistanceMax);
				if (res != null) {
					trouve = true;

				}
			} catch (Exception exc2) {
			}
			j++;
			if (j >= i)
				fini = true;
		}

		return res;
	}

	/**
	 * Finds where pTroncon crosses a section of pTri1, trying pTri1's sections in index order. The
	 * result is placed on pTroncon, with pTri1's crossing section attached as its object. When
	 * pPositionnement is set, a crossing is kept only when its distance from that positioning's
	 * point is strictly below pDistanceMax.
	 */
	public static GeoPositionnement intersection(Tri pTri1, InfoTroncon pTroncon, GeoPositionnement pPositionnement,
			int pDistanceMax) {
		boolean trouve = false;
		boolean fini = false;
		GeoPoint point;
		int i = 0;
		GeoPositionnement res = null;
		while (!trouve && !fini) {
			// fini is reset below while indices remain, so it stays true only after the last
			// index.
			fini = true;
			traitement: {
				InfoTroncon troncon;
				try {
					troncon = pTri1.getTroncon(i);
					point = Geometry.getIntersectionPoint(pTroncon, troncon);
					if (point == null) {
						break traitement;
					}
					res = new GeoPositionnement(point, pTroncon);
				} catch (Exception exc) {
					break traitement;
				}
				// si la distance ne peut être calculée, le tronçon n'est pas retenu
				// mais la recherche continue
				controleDistance: {
					if (pPositionnement != null) {
						if (pPositionnement != null) {
							double distance;
							try {
								distance = pPositionnement.getPoint().distance(point);
							} catch (Exception exc) {
								res = null;
								break controleDistance;
							}
							// The negated test also rejects a NaN distance.
							if (!(distance < pDistanceMax)) {
								res = null;
								break traitement;
							}
						} else {
							res = null;
							break traitement;
						}

					}
					try {
						res.setObjet(troncon);
					} catch (Exception e) {
					}
					trouve = true;
				}
			}
			i++;
			if (i < pTri1.getNbTroncons())
				fini = false;
		}
		return res;
	}

	// Recherches de troncons par contrainte de DF
	/**
	 * Cherche les tronçons précédents à un point, selon leur DF.
	 * 
	 * @param pTronconsPrecedents
	 *            le fichier des contours des tronçons dans lequel la méthode fait
	 *            les recherches.
	 * @param pFichierAttributsTroncons
	 *            le fichier des attributs des tronçons.
	 * @param pPoint
	 *            le point de raccordement.
	 * @return un vecteur d'enregistrements correspondant aux tronçons précédents.
	 **/
	public static Vector rechercherTronconsChainesPrecedentAtPointContrainteDF(IFichierCont pTronconsPrecedents,
																			   IFichierDon pFichierAttributsTroncons, GeoPoint pPoint) {
		// Scans every entity of the contour file, reading entity j's DF from column 10 of the
		// attribute file, so both files must list sections in the same order. A section starting
		// at pPoint is kept when its DF is "2" or the first double-sense code; one ending there
		// when its DF is "3" or that code. Returns the attribute records of the kept sections.
		int nb = pTronconsPrecedents.getNbent(), j;
		float[] x, y;
		String[] ldf = pFichierAttributsTroncons.getColonne(10).getValeursToString();
		Vector res = new Vector();
		int taille;
		String sdf;
		for (j = 0; j < nb; j++) {
			x = pTronconsPrecedents.getX(j);
			y = pTronconsPrecedents.getY(j);
			taille = x.length - 1;
			sdf = ldf[j];
			// A section whose first point matches is never tested at its last point, so a closed
			// section touching pPoint at both ends is judged by its start only.
			if (pPoint.equals(x[0], y[0])) {
				if (sdf.equals("2") || sdf
						.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
					res.add(pFichierAttributsTroncons.getEnreg(j));
				}
			} else {
				if (pPoint.equals(x[taille], y[taille])) {
					if (sdf.equals("3") || sdf
							.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
						res.add(pFichierAttributsTroncons.getEnreg(j));
					}
				}
			}
		}
		return res;
	}

	/**
	 * Same scan with the DF codes swapped: a section starting at pPoint needs DF "3", one ending
	 * there needs DF "2". The first double-sense code is accepted at either end.
	 */
	public static Vector rechercherTronconsChainesSuivantAtPointContrainteDF(IFichierCont pTronconsSuivants,
			IFichierDon pFichierAttributsTroncons, GeoPoint pPoint) {
		int nb = pTronconsSuivants.getNbent(), j;
		float[] x, y;
		String[] ldf = pFichierAttributsTroncons.getColonne(10).getValeursToString();
		Vector res = new Vector();
		int taille;
		String sdf;
		for (j = 0; j < nb; j++) {
			x = pTronconsSuivants.getX(j);
			y = pTronconsSuivants.getY(j);
			taille = x.length - 1;
			sdf = ldf[j];
			if (pPoint.equals(x[0], y[0])) {
				if (sdf.equals("3") || sdf
						.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
					res.add(pFichierAttributsTroncons.getEnreg(j));
				}
			} else {
				if (pPoint.equals(x[taille], y[taille])) {
					if (sdf.equals("2") || sdf
							.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
						res.add(pFichierAttributsTroncons.getEnreg(j));
					}
				}
			}
		}
		return res;
	}
}
