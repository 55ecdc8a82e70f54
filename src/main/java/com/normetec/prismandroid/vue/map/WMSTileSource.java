/*
 * Supplies mapsforge with tile download URLs for a WMS server: getTileUrl turns a tile's
 * latitude/longitude bounding box into a GetMap query for one 256-pixel PNG image on the first
 * host name. The constructor sets the defaults (orthophoto layer, WMS 1.3.0, EPSG:4326 for both
 * srs and crs). The base path, layer, extra parameter, crs and zoom range can be changed
 * afterwards and are read again on each URL build. The static tile2* helpers convert slippy-map
 * tile indices to degrees and getBoundingBox gives a projected extent, but getTileUrl uses
 * neither.
 */
package com.normetec.prismandroid.vue.map;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.AbstractTileSource;

public class WMSTileSource extends AbstractTileSource {
	private static final String LOGCAT_TAG = "WMSTileSource";

	private static final int ORIG_X = 0;
	private static final int ORIG_Y = 1;
	protected static final int MINX = 0;
	protected static final int MINY = 2;
	protected static final int MAXX = 1;
	protected static final int MAXY = 3;

	// Google Mercator
	private static final double MAP_SIZE = 4.007501669578488E7;
	/**
	 * Upper-left corner of the projected grid: x starts at the left edge and y at the top, each
	 * half of MAP_SIZE from the centre.
	 */
	private static final double[] TILE_ORIGIN = { -MAP_SIZE / 2, MAP_SIZE / 2 };

	private boolean alpha = true;
	private float alphaValue = 1f;
	private String baseUrl = "/essentiels/geoportail/r/wms?";
	private String extension = "png";
	private String name;
	/**
	 * Reported to mapsforge as the number of tile downloads it may run at the same time.
	 */
	private int parallelRequestsLimit = 8;
	private final int mTileSizePixels;
	private String protocol = "https";
	private int tileSize = 256;
	private byte zoomLevelMax = 18;
	private byte zoomLevelMin = 0;
	/**
	 * Optional extra query parameter: when non-empty, entry 0 is the name and entry 1 the value,
	 * so the list needs at least two entries.
	 */
	private List<String> param;
	private String layer;
	private String version;
	private String srs;
	private String crs;
	private String style;
	private String service;

	public WMSTileSource(String[] hostNames, int port) {
		super(hostNames,port);
		mTileSizePixels = 256;
		param = null;
		layer = "ORTHOIMAGERY.ORTHOPHOTOS";
		version = "1.3.0";
		srs = "EPSG:4326";
		crs = "EPSG:4326";
		style = null;
		service = "WMS";
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public int getParallelRequestsLimit() {
		return parallelRequestsLimit;
	}

	public int getTileSize() {
		return tileSize;
	}

	public static BoundingBox tile2boundingBox(final int x, final int y, final int zoom) {
		return new BoundingBox(tile2lat(y + 1, zoom), tile2lon(x, zoom), tile2lat(y, zoom), tile2lon(x + 1, zoom));
	}

	public static double tile2lon(int x, int z) {
		// Tile x divided by the 2^z tiles in a row gives the fraction of the world width; for
		// example x=1 and z=1 give 0.5, so 0 degrees.
		return x / Math.pow(2.0, z) * 360.0 - 180;
	}

	public static double tile2lat(int y, int z) {
		// Inverse Web Mercator: y=0 gives n=PI and about 85.05 degrees, the top edge, and y=2^z
		// gives the bottom edge at about -85.05 degrees.
		double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public double[] getBoundingBox(int tilex, int tiley, int zoom) {

		double origin_x = TILE_ORIGIN[ORIG_X];
		double origin_y = TILE_ORIGIN[ORIG_Y];
		// Width of one tile in projected units at this zoom. At zoom 0 a single tile spans the
		// whole map, so tile (0,0) runs from -MAP_SIZE/2 to MAP_SIZE/2 on both axes; tile rows
		// count downwards, hence the subtraction from the top origin.
		double res = MAP_SIZE / Math.pow(2, zoom);

		double[] bbox = new double[4];

		// X MIN
		bbox[MINX] = origin_x + tilex * res;
		// X MAX
		bbox[MAXX] = origin_x + (tilex + 1) * res;
		// Y MIN
		bbox[MINY] = origin_y - (tiley + 1) * res;
		// Y MAX
		bbox[MAXY] = origin_y - tiley * res;

		return bbox;
	}

	@Override
	public URL getTileUrl(Tile tile) throws MalformedURLException {
		StringBuilder url = new StringBuilder(baseUrl);
		url.append("request=GetMap&width=")
				.append(getTileSizePixels())
				.append("&height=")
				.append(getTileSizePixels())
				.append("&version=")
				.append(version);

		url.append("&service=").append(service);
		url.append("&layers=").append(layer);
		url.append("&bbox=");

		if (srs.equals("EPSG:900913")) {
			throw new NullPointerException();
		}

		// Emprise de la tuile : latitude puis longitude
		url.append(tile.getBoundingBox().minLatitude).append(",");
		url.append(tile.getBoundingBox().minLongitude).append(",");
		url.append(tile.getBoundingBox().maxLatitude).append(",");
		url.append(tile.getBoundingBox().maxLongitude);

		// Both srs and crs are sent; WMS 1.3.0 servers read crs, and for EPSG:4326 that version
		// puts latitude before longitude, matching the bbox order above.
		url.append("&srs=").append(srs);
		url.append("&crs=").append(crs);
		url.append("&format=image/png");
		url.append("&transparent=true");
		url.append("&styles=");

		if (style != null) {
			url.append(style);
		}

		if (param != null && !param.isEmpty()) {
			url.append("&").append(param.get(0)).append("=").append(param.get(1));
		}

		// Only hostNames[0] is used and no port is given, so the protocol's default port applies.
		URL urls = new URL(protocol, hostNames[0], url.toString());

		Log.d(LOGCAT_TAG, urls.toString());
		return urls;
	}

	@Override
	public byte getZoomLevelMax() {
		return zoomLevelMax;
	}

	@Override
	public byte getZoomLevelMin() {
		return zoomLevelMin;
	}

	public void setZoomLevelMax(byte zoomLevelMax) {
		this.zoomLevelMax = zoomLevelMax;
	}

	public void setZoomLevelMin(byte zoomLevelMin) {
		this.zoomLevelMin = zoomLevelMin;
	}

	@Override
	public boolean hasAlpha() {
		return alpha;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Two sources whose base paths differ hash differently even when the inherited state
		// matches.
		result = prime * result + baseUrl.hashCode();
		return result;
	}

	public int getTileSizePixels() {
		return mTileSizePixels;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public List<String> getParam() {
		return param;
	}

	public void setParam(List<String> param) {
		this.param = param;
	}

	public void setCrs(String crs) {
		this.crs = crs;
	}

}
